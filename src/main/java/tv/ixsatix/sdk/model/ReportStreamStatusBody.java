/*
 * Request body filled through setters and serialized with the field names as keys. An unset field
 * goes out as 0.
 */
package tv.ixsatix.sdk.model;

import java.io.Serializable;

/**
 * The field name is the JSON key.
 */
public class ReportStreamStatusBody implements Serializable {
    private long stream_id;
    private int event_type;

    public void setStream_id(long stream_id) {
        this.stream_id = stream_id;
    }

    public void setEvent_type(int event_type) {
        this.event_type = event_type;
    }
}
