/*
 * One payout method parsed by Gson: a numeric id and its payment_name string, both read-only.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WithdrawPayment implements Serializable {
    @SerializedName("id")
    private long id;
    @SerializedName("payment_name")
    private String payment_name;

    public long getId() {
        return id;
    }

    public String getPayment_name() {
        return payment_name;
    }
}
