/*
 * Packs a registration token, a user id and an int platform code into a request body.
 */
package tv.ixsatix.sdk.model;

import java.io.Serializable;

public class NotificationRequestBody implements Serializable {
    /**
     * There are no annotations, so the JSON keys come from Gson's naming policy, which by default
     * uses these snake_case field names.
     */
    private String registration_token;

    private String im_user_id;

    private int platform;

    public String getRegistration_token() {
        return registration_token;
    }

    public void setRegistration_token(String registration_token) {
        this.registration_token = registration_token;
    }

    public String getIm_user_id() {
        return im_user_id;
    }

    public void setIm_user_id(String im_user_id) {
        this.im_user_id = im_user_id;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }
}
