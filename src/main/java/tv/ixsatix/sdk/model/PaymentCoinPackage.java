/*
 * Pairs one payment channel with the list of coin packages offered through it, which Gson reads
 * from the keys payment and coin_package_list.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PaymentCoinPackage implements Serializable {
    @SerializedName("payment")
    private PaymentChannel payment_channel;

    /**
     * The field name differs from its key, coin_package_list. The field stays null when the key is
     * missing.
     */
    @SerializedName("coin_package_list")
    private List<CoinPackageInfo> coin_package_info_list;

    public List<CoinPackageInfo> getCoin_package_info_list() {
        return coin_package_info_list;
    }

    public void setCoin_package_info_list(List<CoinPackageInfo> coin_package_info_list) {
        this.coin_package_info_list = coin_package_info_list;
    }

    public PaymentChannel getPayment_channel() {
        return payment_channel;
    }

    public void setPayment_channel(PaymentChannel payment_channel) {
        this.payment_channel = payment_channel;
    }
}
