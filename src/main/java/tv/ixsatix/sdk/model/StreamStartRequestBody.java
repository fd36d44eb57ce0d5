/*
 * Request body filled through setters and serialized with the field names as JSON keys.
 * setChannels stores the caller's list itself, so later changes to that list show up in the body.
 */
package tv.ixsatix.sdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * The field name is the JSON key.
 */
public class StreamStartRequestBody implements Serializable {
    private String subject;
    private List<String> channels;
    private String device_id;
    private String device_platform;

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setChannels(List<String> channels) {
        this.channels = channels;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setDevice_platform(String device_platform) {
        this.device_platform = device_platform;
    }
}
