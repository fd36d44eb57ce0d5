/*
 * Holds a mobile number, a national code and a code-type number behind plain accessors.
 */
package tv.ixsatix.sdk.model;

import java.io.Serializable;

public class VerificationCode implements Serializable {
    private String mobile;
    private String national_code;
    private int verification_code_type;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNational_code() {
        return national_code;
    }

    public void setNational_code(String national_code) {
        this.national_code = national_code;
    }

    public int getVerification_code_type() {
        return verification_code_type;
    }

    public void setVerification_code_type(int verification_code_type) {
        this.verification_code_type = verification_code_type;
    }
}
