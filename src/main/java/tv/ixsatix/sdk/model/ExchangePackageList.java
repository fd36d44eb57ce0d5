/*
 * Pairs a list of ExchangePackage entries with a WalletVO, both filled by Gson. The list key is
 * snake_case ending in lst, while the wallet key is the camel-case walletInfo.
 */
package tv.ixsatix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ExchangePackageList implements Serializable{

    @SerializedName("exchange_package_lst")
    List<ExchangePackage> exchange_package_lst;
    @SerializedName("walletInfo")
    WalletVO walletInfo;

    public List<ExchangePackage> getExchange_package_lst() {
        return exchange_package_lst;
    }

    public void setExchange_package_lst(List<ExchangePackage> exchange_package_lst) {
        this.exchange_package_lst = exchange_package_lst;
    }

    public WalletVO getWalletInfo() {
        return walletInfo;
    }

    public void setWalletInfo(WalletVO walletInfo) {
        this.walletInfo = walletInfo;
    }
}
