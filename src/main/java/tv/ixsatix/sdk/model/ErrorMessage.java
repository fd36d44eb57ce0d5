/*
 * Parsed error body of a failed call: a numeric error code, a message and an optional nested User
 * under host, which stays null when the key is missing.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of a failed API call.
 */
public class ErrorMessage implements Serializable {
    @SerializedName("error_code")
    private long errorCode;
    @SerializedName("message")
    private String message;
    @SerializedName("host")
    private User host;

    public long getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public User getHost() {
        return host;
    }
}
