/*
 * Share details parsed by Gson: a type int, a url, an image url and a description, all read-only.
 * A missing type reads 0 and a missing string reads null.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShareResponse implements Serializable {
    @SerializedName("type")
    private int type;
    @SerializedName("url")
    private String url;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("description")
    private String description;

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }
}
