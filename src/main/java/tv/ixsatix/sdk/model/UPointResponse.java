/*
 * Carries one transaction record read from JSON through Gson's @SerializedName bindings, with
 * getters and setters that store and return values unchanged and a toString that prints every
 * field. Amounts are floats, so each JSON value is kept as the nearest float. type, status and
 * channel_id are shorts, and transaction_time is a long with no conversion here.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Missing keys leave 0, 0.0 or null, since Gson sets only the fields present in the JSON.
 */
public class UPointResponse implements Serializable {
    @SerializedName("id")
    private long id;
    @SerializedName("type")
    private short type;
    @SerializedName("user_id")
    private long userId;
    @SerializedName("transaction_number")
    private String transactionNumber;
    /**
     * This class neither computes nor enforces any relation among total_amount, the two fee
     * amounts and net_amount; each is read as sent.
     */
    @SerializedName("total_amount")
    private float totalAmount;
    @SerializedName("tax_fee_amount")
    private float taxFeeAmount;
    @SerializedName("payment_fee_amount")
    private float paymentFeeAmount;
    @SerializedName("net_amount")
    private float netAmount;
    @SerializedName("payment_id")
    private long paymentId;
    @SerializedName("transaction_time")
    private long transactionTime;
    /**
     * status and type are plain shorts; no constants or checks in this class give the codes
     * meaning.
     */
    @SerializedName("status")
    private short status;
    @SerializedName("channel_id")
    private short channelId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public short getType() {
        return type;
    }

    public void setType(short type) {
        this.type = type;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getTransactionNumber() {
        return transactionNumber;
    }

    public void setTransactionNumber(String transactionNumber) {
        this.transactionNumber = transactionNumber;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public float getTaxFeeAmount() {
        return taxFeeAmount;
    }

    public void setTaxFeeAmount(float taxFeeAmount) {
        this.taxFeeAmount = taxFeeAmount;
    }

    public float getPaymentFeeAmount() {
        return paymentFeeAmount;
    }

    public void setPaymentFeeAmount(float paymentFeeAmount) {
        this.paymentFeeAmount = paymentFeeAmount;
    }

    public float getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(float netAmount) {
        this.netAmount = netAmount;
    }

    public long getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(long paymentId) {
        this.paymentId = paymentId;
    }

    public long getTransactionTime() {
        return transactionTime;
    }

    public void setTransactionTime(long transactionTime) {
        this.transactionTime = transactionTime;
    }

    public short getStatus() {
        return status;
    }

    public void setStatus(short status) {
        this.status = status;
    }

    public short getChannelId() {
        return channelId;
    }

    public void setChannelId(short channelId) {
        this.channelId = channelId;
    }

    @Override
    public String toString() {
        // Labels use the JSON key names rather than the Java field names, for example user_id=42,
        // and a null transaction number prints as the text null. Floats print via Float.toString,
        // so 12.5 shows as 12.5 and 3 as 3.0.
        return "UPointResponse{" +
                "id=" + id +
                ", type=" + type +
                ", user_id=" + userId +
                ", transaction_number=" + transactionNumber +
                ", total_amount=" + totalAmount +
                ", tax_fee_amount=" + taxFeeAmount +
                ", payment_fee_amount=" + paymentFeeAmount +
                ", net_amount=" + netAmount +
                ", payment_id=" + paymentId +
                ", transaction_time=" + transactionTime +
                ", status=" + status +
                ", channel_id=" + channelId +
                '}';
    }
}
