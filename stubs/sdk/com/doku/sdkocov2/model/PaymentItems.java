// Stands in for the DOKU SDK's PaymentItems: the payment request the app fills in.
package com.doku.sdkocov2.model;

/**
 * Holds the payment request fields the app fills in; this stub offers only setters, so nothing
 * reads the values back.
 */
public class PaymentItems {

    private String dataAmount;
    private String dataBasket;
    private String dataCurrency;
    private String dataWords;
    private String dataMerchantChain;
    private String dataSessionID;
    private String dataTransactionID;
    private String dataMerchantCode;
    private String dataImei;
    private String mobilePhone;
    private String publicKey;
    private boolean production;

    public void setDataAmount(String dataAmount) {
        this.dataAmount = dataAmount;
    }

    public void setDataBasket(String dataBasket) {
        this.dataBasket = dataBasket;
    }

    public void setDataCurrency(String dataCurrency) {
        this.dataCurrency = dataCurrency;
    }

    public void setDataWords(String dataWords) {
        this.dataWords = dataWords;
    }

    public void setDataMerchantChain(String dataMerchantChain) {
        this.dataMerchantChain = dataMerchantChain;
    }

    public void setDataSessionID(String dataSessionID) {
        this.dataSessionID = dataSessionID;
    }

    public void setDataTransactionID(String dataTransactionID) {
        this.dataTransactionID = dataTransactionID;
    }

    public void setDataMerchantCode(String dataMerchantCode) {
        this.dataMerchantCode = dataMerchantCode;
    }

    public void setDataImei(String dataImei) {
        this.dataImei = dataImei;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void isProduction(boolean production) {
        this.production = production;
    }
}
