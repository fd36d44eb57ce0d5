/*
 * Receives one payment transaction record, with DOKU host and merchant settings, amounts, fee
 * breakdown, status and currency, all mapped by Gson from keys equal to the field names. It
 * carries no logic: getters and setters expose the fields. There are two setNet_amount overloads,
 * and getType widens the stored short to int.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DOKUWalletResponse implements Serializable{

    @SerializedName("user_id")
    private long user_id;
    @SerializedName("id")
    private long id;
    @SerializedName("channel_id")
    private short channel_id;
    @SerializedName("doku_host")
    private String doku_host;
    @SerializedName("doku_android_mall_id")
    private String doku_android_mall_id;
    @SerializedName("doku_android_shared_key")
    private String doku_android_shared_key;
    @SerializedName("transaction_number")
    private String transaction_number;
    @SerializedName("payment_id")
    private long payment_id;
    /**
     * Amounts are float, which holds about seven significant digits, so 12345678.9 reads back as
     * 12345679.0; totals and fees here are not exact decimals.
     */
    @SerializedName("total_amount")
    private float total_amount;
    @SerializedName("tax_fee_amount")
    private float tax_fee_amount;
    @SerializedName("payment_fee_amount")
    private float payment_fee_amount;
    @SerializedName("net_amount")
    private float net_amount;
    @SerializedName("type")
    private short type;
    @SerializedName("transaction_time")
    private long transaction_time;
    /**
     * Stored as a short, like channel_id and type. The setters take short, so setStatus((short) 2)
     * needs the cast because an int argument does not narrow automatically.
     */
    @SerializedName("status")
    private short status;
    @SerializedName("currency")
    private String currency;

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getTransaction_number() {
        return transaction_number;
    }

    public void setTransaction_number(String transaction_number) {
        this.transaction_number = transaction_number;
    }

    /**
     * Long overload of setNet_amount; the value widens to float, so precision is lost above
     * 16777216, and 16777217 is stored as 16777216.0. An int argument such as setNet_amount(5)
     * selects this overload, because long is more specific than float.
     */
    public void setNet_amount(long net_amount) {
        this.net_amount = net_amount;
    }

    public long getPayment_id() {
        return payment_id;
    }

    public float getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(float total_amount) {
        this.total_amount = total_amount;
    }

    public float getTax_fee_amount() {
        return tax_fee_amount;
    }

    public void setTax_fee_amount(float tax_fee_amount) {
        this.tax_fee_amount = tax_fee_amount;
    }

    public float getPayment_fee_amount() {
        return payment_fee_amount;
    }

    public void setPayment_fee_amount(float payment_fee_amount) {
        this.payment_fee_amount = payment_fee_amount;
    }

    public float getNet_amount() {
        return net_amount;
    }

    public void setNet_amount(float net_amount) {
        this.net_amount = net_amount;
    }

    public void setPayment_id(long payment_id) {
        this.payment_id = payment_id;
    }

    /**
     * Widens the stored short to int on return, while setType still takes a short, so the getter
     * and setter types differ.
     */
    public int getType() {
        return type;
    }

    public void setType(short type) {
        this.type = type;
    }

    public long getTransaction_time() {
        return transaction_time;
    }

    public void setTransaction_time(long transaction_time) {
        this.transaction_time = transaction_time;
    }

    public short getStatus() {
        return status;
    }

    public void setStatus(short status) {
        this.status = status;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public short getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(short channel_id) {
        this.channel_id = channel_id;
    }

    public String getDoku_host() {
        return doku_host;
    }

    public void setDoku_host(String doku_host) {
        this.doku_host = doku_host;
    }

    public String getDoku_android_mall_id() {
        return doku_android_mall_id;
    }

    public void setDoku_android_mall_id(String doku_android_mall_id) {
        this.doku_android_mall_id = doku_android_mall_id;
    }

    public String getDoku_android_shared_key() {
        return doku_android_shared_key;
    }

    public void setDoku_android_shared_key(String doku_android_shared_key) {
        this.doku_android_shared_key = doku_android_shared_key;
    }
}
