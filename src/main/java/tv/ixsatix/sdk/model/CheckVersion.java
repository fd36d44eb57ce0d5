/*
 * Read-only result of a version check, filled by Gson from the annotated keys; a missing
 * force_upgrade reads as 0, and a missing latest_version or url stays null.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * forceUpgrade: 0 none, 1 optional, 2 forced.
 */
public class CheckVersion implements Serializable {
    @SerializedName("force_upgrade")
    private int forceUpgrade;
    @SerializedName("latest_version")
    private String latestVersion;
    @SerializedName("url")
    private String url;

    public int getForceUpgrade() {
        return forceUpgrade;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public String getUrl() {
        return url;
    }
}
