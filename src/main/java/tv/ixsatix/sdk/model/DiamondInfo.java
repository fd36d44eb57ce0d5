/*
 * Holds two diamond counts as longs, which Gson reads from wallet_diamonds and
 * total_diamonds_received; either one stays 0 when its key is missing.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DiamondInfo implements Serializable {
    @SerializedName("wallet_diamonds")
    long wallet_diamonds; // 钱包钻石
    @SerializedName("total_diamonds_received")
    long total_diamonds_received; // 直播收益钻石

    public long getWallet_diamonds() {
        return wallet_diamonds;
    }

    public void setWallet_diamonds(long wallet_diamonds) {
        this.wallet_diamonds = wallet_diamonds;
    }

    public long getTotal_diamonds_received() {
        return total_diamonds_received;
    }

    public void setTotal_diamonds_received(long total_diamonds_received) {
        this.total_diamonds_received = total_diamonds_received;
    }
}
