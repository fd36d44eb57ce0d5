/*
 * Read-only fields filled by Gson: a token string, the numeric user id, the im_user_id string also
 * carried by ChatContact, a login count and a first-sign-in flag.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer of login and register.
 */
public class CustomerToken implements Serializable {
    @SerializedName("token")
    private String token;
    @SerializedName("user_id")
    private long userId;
    @SerializedName("im_user_id")
    private String imUserId;
    @SerializedName("login_times")
    private int loginTimes;
    /**
     * The key is_user_first_sign_in maps to userFirstSignIn, read through isUserFirstSignIn; when
     * absent it is false.
     */
    @SerializedName("is_user_first_sign_in")
    private boolean userFirstSignIn;

    public String getToken() {
        return token;
    }

    public long getUserId() {
        return userId;
    }

    public String getImUserId() {
        return imUserId;
    }

    public int getLoginTimes() {
        return loginTimes;
    }

    public boolean isUserFirstSignIn() {
        return userFirstSignIn;
    }
}
