/*
 * Request body that callers fill through setters only. With no @SerializedName, a JSON serializer
 * writes each field under its own name.
 */
package tv.ixsatix.sdk.model;

import java.io.Serializable;

/**
 * Login body (account/password or SNS). The field name is the JSON key.
 */
public class LoginUserInfo implements Serializable {
    private String account;
    private String password;
    private String nickname;
    /**
     * sns and channel stay 0 when their setters are not called, and as ints they are then written
     * as 0 rather than left out.
     */
    private int sns;
    private int channel;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSns(int sns) {
        this.sns = sns;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }
}
