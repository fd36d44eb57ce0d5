package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer of v2/users/upload_feedback: where the uploaded picture is kept (sent on as pic_list).
 */
public class UploadAttachmentResponse implements Serializable {
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
