/*
 * Response of a DOKU payment request: a response code kept as a string, not a number, and the pay
 * code, each null when its key is absent.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DOKUResponse implements Serializable {
    @SerializedName("response_code")
    private String responseCode;
    @SerializedName("pay_code")
    private String payCode;

    public String getResponseCode() {
        return responseCode;
    }

    public String getPayCode() {
        return payCode;
    }
}
