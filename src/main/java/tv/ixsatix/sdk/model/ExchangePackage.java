/*
 * One exchange option pairing a diamond amount with a coin amount, filled by Gson; both are long,
 * so values above the int range parse without overflow.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExchangePackage implements Serializable {
    @SerializedName("id")
    private long id;
    @SerializedName("diamonds")
    private long diamonds;
    @SerializedName("coins")
    private long coins;

    public long getId() {
        return id;
    }

    public long getDiamonds() {
        return diamonds;
    }

    public long getCoins() {
        return coins;
    }
}
