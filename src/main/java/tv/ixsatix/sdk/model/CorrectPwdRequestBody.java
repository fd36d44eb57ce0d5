/*
 * Request body for a password change, written through setters only: the current password and the
 * new one, each under its field name.
 */
package tv.ixsatix.sdk.model;

import java.io.Serializable;

/**
 * The field name is the JSON key.
 */
public class CorrectPwdRequestBody implements Serializable {
    private String password;
    private String new_password;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setNew_password(String new_password) {
        this.new_password = new_password;
    }
}
