/*
 * One withdrawal parsed by Gson: three money amounts, two times and a status.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * status 0..5; times are in seconds.
 */
public class WithdrawRecord implements Serializable {
    /**
     * The amounts are boxed Doubles, so a missing key reads null and unboxing it throws. The times
     * are primitives and read 0 instead; for example, into_account_time is 0 when absent.
     */
    @SerializedName("amount")
    private Double amount;
    @SerializedName("real_amount")
    private Double real_amount;
    @SerializedName("inter_bank_fee")
    private Double inter_bank_fee;
    @SerializedName("apply_time")
    private long apply_time;
    @SerializedName("into_account_time")
    private long into_account_time;
    @SerializedName("status")
    private int status;

    public Double getAmount() {
        return amount;
    }

    public Double getReal_amount() {
        return real_amount;
    }

    public Double getInter_bank_fee() {
        return inter_bank_fee;
    }

    public long getApply_time() {
        return apply_time;
    }

    public long getInto_account_time() {
        return into_account_time;
    }

    public int getStatus() {
        return status;
    }
}
