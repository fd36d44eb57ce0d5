/*
 * Wraps the stream_details list. Gson leaves it null when the key is absent, so handle null as
 * well as empty.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MyStream implements Serializable {
    @SerializedName("stream_details")
    private List<StreamDetail> streamDetails;

    public List<StreamDetail> getStreamDetails() {
        return streamDetails;
    }
}
