/*
 * Title, message text, host id and stream id of one notification. It can be parsed by Gson from
 * the snake_case keys or filled by hand through the setters, and it is Serializable for Java
 * serialization.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A live notification from a push message.
 */
public class NotificationMsg implements Serializable {
    @SerializedName("title")
    private String title;
    @SerializedName("message")
    private String message;
    /**
     * Both ids are kept as strings, so a caller that needs numbers must parse them and handle text
     * that is not a number.
     */
    @SerializedName("host_id")
    private String hostId;
    @SerializedName("stream_id")
    private String streamId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }
}
