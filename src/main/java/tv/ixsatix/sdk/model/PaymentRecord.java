/*
 * One coin payment parsed by Gson: a coin total, a created time and a status int, each read-only
 * after parsing and 0 when its key is missing.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * status 0..4.
 */
public class PaymentRecord implements Serializable {
    @SerializedName("coin_total")
    private long coin_total;
    @SerializedName("created")
    private long created;
    @SerializedName("status")
    private int status;

    public long getCoin_total() {
        return coin_total;
    }

    public long getCreated() {
        return created;
    }

    public int getStatus() {
        return status;
    }
}
