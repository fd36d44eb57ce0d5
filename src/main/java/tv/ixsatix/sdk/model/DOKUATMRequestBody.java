/*
 * Carries the fields of an outgoing payment request as a plain getter/setter bean that Gson turns
 * into JSON. Each field is written under the key in its @SerializedName annotation. Callers fill
 * it through the setters before serializing, and nothing is validated or derived here.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DOKUATMRequestBody implements Serializable {
    /**
     * Each key matches its field name, but the annotation fixes the key, so renaming a field alone
     * leaves the JSON unchanged.
     */
    @SerializedName("txId")
    private String txId;

    /**
     * A double, so it is written as a JSON number with any fraction kept. Left unset it goes out
     * as 0.0 rather than being omitted, since a primitive has no null.
     */
    @SerializedName("amount")
    private double amount;

    @SerializedName("orderNames")
    private String orderNames;

    @SerializedName("payer")
    private String payer;

    @SerializedName("paymentChannel")
    private String paymentChannel;

    @SerializedName("currency")
    private String currency;

    /**
     * Both URL fields are stored exactly as set; an unset one stays null.
     */
    @SerializedName("businessReturnURL")
    private String businessReturnURL;

    @SerializedName("businessCallbackURL")
    private String businessCallbackURL;

    public String getTxId() {
        return txId;
    }

    public void setTxId(String txId) {
        this.txId = txId;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getOrderNames() {
        return orderNames;
    }

    public void setOrderNames(String orderNames) {
        this.orderNames = orderNames;
    }

    public String getPayer() {
        return payer;
    }

    public void setPayer(String payer) {
        this.payer = payer;
    }

    public String getPaymentChannel() {
        return paymentChannel;
    }

    public void setPaymentChannel(String paymentChannel) {
        this.paymentChannel = paymentChannel;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getBusinessReturnURL() {
        return businessReturnURL;
    }

    public void setBusinessReturnURL(String businessReturnURL) {
        this.businessReturnURL = businessReturnURL;
    }

    public String getBusinessCallbackURL() {
        return businessCallbackURL;
    }

    public void setBusinessCallbackURL(String businessCallbackURL) {
        this.businessCallbackURL = businessCallbackURL;
    }
}
