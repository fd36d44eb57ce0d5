package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The gift catalogue; also kept as a local JSON file.
 */
public class GiftCluster implements Serializable {
    @SerializedName("current_version")
    private String currentVersion;
    @SerializedName("gifts")
    private List<GiftEntity> gifts;

    public String getCurrentVersion() {
        return currentVersion;
    }

    public List<GiftEntity> getGifts() {
        return gifts;
    }
}
