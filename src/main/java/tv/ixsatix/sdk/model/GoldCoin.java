/*
 * Binds a coin package entry with three int values, package_id, coin_quantity and payment_id,
 * which Gson reads or writes under those same keys.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GoldCoin implements Serializable {
    @SerializedName("package_id")
    private int package_id;

    @SerializedName("coin_quantity")
    private int coin_quantity;

    /**
     * Refers to a payment entry only by number; nothing here resolves or checks it.
     */
    @SerializedName("payment_id")
    private int payment_id;

    public int getPackage_id() {
        return package_id;
    }

    public void setPackage_id(int package_id) {
        this.package_id = package_id;
    }

    public int getCoin_quantity() {
        return coin_quantity;
    }

    public void setCoin_quantity(int coin_quantity) {
        this.coin_quantity = coin_quantity;
    }

    public int getPayment_id() {
        return payment_id;
    }

    public void setPayment_id(int payment_id) {
        this.payment_id = payment_id;
    }
}
