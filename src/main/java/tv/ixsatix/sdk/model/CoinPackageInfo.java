/*
 * One coin package offered for sale, filled by Gson and read through getters only. price is a
 * float, so a decimal price such as 0.99 is held as the nearest binary value and needs rounding
 * when shown.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CoinPackageInfo implements Serializable {
    @SerializedName("id")
    private long id;
    @SerializedName("coins")
    private int coins;
    @SerializedName("price")
    private float price;
    @SerializedName("package_name")
    private String package_name;
    @SerializedName("product_code")
    private String product_code;

    public long getId() {
        return id;
    }

    public int getCoins() {
        return coins;
    }

    public float getPrice() {
        return price;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getProduct_code() {
        return product_code;
    }
}
