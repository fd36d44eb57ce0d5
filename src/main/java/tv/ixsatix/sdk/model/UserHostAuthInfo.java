/*
 * A verification status code and its failure reason, parsed by Gson. A missing status reads 0,
 * which the field's code table calls not verified, and a missing reason reads null.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserHostAuthInfo implements Serializable {
    /**
     * 0 not verified, 1 under review, 2 approved, 3 rejected (as WithdrawInfo.auth_status).
     */
    @SerializedName("user_auth_status")
    private int user_auth_status;
    @SerializedName("user_auth_fail_reason")
    private String user_auth_fail_reason;

    public int getUser_auth_status() {
        return user_auth_status;
    }

    public String getUser_auth_fail_reason() {
        return user_auth_fail_reason;
    }
}
