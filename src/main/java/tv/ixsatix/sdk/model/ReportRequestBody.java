package tv.ixsatix.sdk.model;

import java.io.Serializable;

/**
 * The field name is the JSON key.
 */
public class ReportRequestBody implements Serializable {
    private long user_id;
    private String reason;

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
