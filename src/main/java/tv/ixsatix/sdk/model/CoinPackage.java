/*
 * Groups one purchasable coin package: its id, a nested CoinPackageInfo, and the PaymentChannel
 * list it can be paid through. Gson fills all three from the keys package_id, coin_package_info
 * and payment_list.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CoinPackage implements Serializable {
    @SerializedName("package_id")
    private int package_id;
    @SerializedName("coin_package_info")
    private CoinPackageInfo coin_package_info;
    @SerializedName("payment_list")
    private List<PaymentChannel> payment_list;

    public int getPackage_id() {
        return package_id;
    }

    public void setPackage_id(int package_id) {
        this.package_id = package_id;
    }

    public CoinPackageInfo getCoin_package_info() {
        return coin_package_info;
    }

    public void setCoin_package_info(CoinPackageInfo coin_package_info) {
        this.coin_package_info = coin_package_info;
    }

    public List<PaymentChannel> getPayment_list() {
        return payment_list;
    }

    public void setPayment_list(List<PaymentChannel> payment_list) {
        this.payment_list = payment_list;
    }
}
