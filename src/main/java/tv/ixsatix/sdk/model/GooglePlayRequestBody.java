/*
 * Carries purchase data and its signature as two strings.
 */
package tv.ixsatix.sdk.model;

import java.io.Serializable;

public class GooglePlayRequestBody implements Serializable {
    private String purchase_data;

    private String signature;

    public String getPurchase_data() {
        return purchase_data;
    }

    public void setPurchase_data(String purchase_data) {
        this.purchase_data = purchase_data;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
