/*
 * Collects the fields of a register or reset-password request through setters only; Gson writes
 * each field under its own name, and a field never set is left out because Gson skips nulls by
 * default.
 */
package tv.ixsatix.sdk.model;

import java.io.Serializable;

/**
 * Register / reset-password body. The field name is the JSON key.
 */
public class AccountRequestBody implements Serializable {
    private String mobile;
    private String national_code;
    private String password;
    private String verification_code;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNational_code(String national_code) {
        this.national_code = national_code;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVerification_code(String verification_code) {
        this.verification_code = verification_code;
    }
}
