/*
 * Holds one playback preset: its name, a description and two stream addresses, one RTMP and one
 * HTTP-FLV, each read by Gson from the matching key.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlayUrlList implements Serializable {
    @SerializedName("preset_name")
    private String preset_name;

    @SerializedName("preset_description")
    private String preset_description;

    /**
     * The two URL fields are independent strings. Either may be null if the JSON omits it, and no
     * format check happens here.
     */
    @SerializedName("rtmp_play_url")
    private String rtmp_play_url;

    @SerializedName("http_flv_url")
    private String http_flv_url;

    public String getPreset_name() {
        return preset_name;
    }

    public void setPreset_name(String preset_name) {
        this.preset_name = preset_name;
    }

    public String getPreset_description() {
        return preset_description;
    }

    public void setPreset_description(String preset_description) {
        this.preset_description = preset_description;
    }

    public String getRtmp_play_url() {
        return rtmp_play_url;
    }

    public void setRtmp_play_url(String rtmp_play_url) {
        this.rtmp_play_url = rtmp_play_url;
    }

    public String getHttp_flv_url() {
        return http_flv_url;
    }

    public void setHttp_flv_url(String http_flv_url) {
        this.http_flv_url = http_flv_url;
    }
}
