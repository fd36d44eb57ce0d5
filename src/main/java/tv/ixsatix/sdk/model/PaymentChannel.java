/*
 * Describes a payment channel with its id, type name, percentage fee and fee mode as Gson reads
 * them, and renders all four through toString.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentChannel implements Serializable {
    @SerializedName("id")
    private int id;

    @SerializedName("payment_type")
    private String payment_type;

    /**
     * A float, so a fee such as 2.5 is held in float precision; toString prints it with Java's
     * float formatting, for example 2.5.
     */
    @SerializedName("percentage_fee")
    private float percentage_fee;

    @SerializedName("fee_mode")
    private int fee_mode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public float getPercentage_fee() {
        return percentage_fee;
    }

    public void setPercentage_fee(float percentage_fee) {
        this.percentage_fee = percentage_fee;
    }

    public int getFee_mode() {
        return fee_mode;
    }

    public void setFee_mode(int fee_mode) {
        this.fee_mode = fee_mode;
    }

    @Override
    public String toString() {
        // Builds text such as PaymentChannel{id=3, payment_type=VA, percentage_fee=2.5,
        // fee_mode=1}. A null payment_type prints as null, and the string is not quoted.
        return "PaymentChannel{" +
                "id=" + id +
                ", payment_type=" + payment_type +
                ", percentage_fee=" + percentage_fee +
                ", fee_mode=" + fee_mode +
                '}';
    }
}
