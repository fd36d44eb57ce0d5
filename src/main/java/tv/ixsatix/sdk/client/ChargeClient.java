/*
 * Retrofit service interface for the coin and diamond wallet: balance, coin packages and payment
 * channels, purchase and exchange history, diamond-to-coin exchange, gift records, withdrawals and
 * calls into several payment gateways. Every method sends the access token in the X-Auth-Token
 * header and returns a Retrofit Call that does no network work until it is executed or enqueued.
 * History endpoints page with offset and length query values. All paths here are relative, so they
 * resolve under the path of the base URL the Retrofit instance is built with.
 */
package tv.ixsatix.sdk.client;

import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.ixsatix.sdk.model.CoinPackage;
import tv.ixsatix.sdk.model.DOKUResponse;
import tv.ixsatix.sdk.model.DOKUWalletResponse;
import tv.ixsatix.sdk.model.DiamondInfo;
import tv.ixsatix.sdk.model.ExchangePackageList;
import tv.ixsatix.sdk.model.ExchangeRecordList;
import tv.ixsatix.sdk.model.GiftReceiveInfo;
import tv.ixsatix.sdk.model.GiftSendInfo;
import tv.ixsatix.sdk.model.PaymentChannel;
import tv.ixsatix.sdk.model.PaymentCoinPackage;
import tv.ixsatix.sdk.model.PaymentRecordList;
import tv.ixsatix.sdk.model.UPointResponse;
import tv.ixsatix.sdk.model.WithdrawRecord;

/**
 * Client for wallet/balance and purchase.
 */
public interface ChargeClient {

    /**
     * get user balance
     */
    @POST("v1/users/balance")
    Call<DiamondInfo> getWalletBalance(@Header("X-Auth-Token") String accessToken);

    /**
     * buy coin package
     */
    @GET("v1/subscriptions/payment")
    Call<List<PaymentChannel>> getPaymentChannel(@Header("X-Auth-Token") String access_token,
                                                 @Query("payment_id") int payment_id);

    /**
     * Takes only the token and returns the coin packages as a list, parsed by the converter the
     * Retrofit instance is built with.
     */
    @GET("v1/subscriptions/coin_packages")
    Call<List<CoinPackage>> getCoinPackage(@Header("X-Auth-Token") String accessToken);

    /**
     * A separate endpoint from getCoinPackage that returns PaymentCoinPackage items, and it also
     * takes only the token.
     */
    @GET("v1/subscriptions/payments_coin_packages")
    Call<List<PaymentCoinPackage>> getPaymentCoinPackage(@Header("X-Auth-Token") String accessToken);

    /**
     * Pages through purchase history. Offset and length are primitives, so both are always sent:
     * offset 20 and length 10 give ?offset=20&length=10, the third page of ten.
     */
    @GET("v1/subscriptions/load_history")
    Call<PaymentRecordList> getPaymentRecord(@Header("X-Auth-Token") String accessToken,
                                             @Query("offset") int offset,
                                             @Query("length") int length);

    /**
     * exchange packages
     */
    @GET("v1/transactions/conversion_packages")
    Call<ExchangePackageList> getExchangePackageList(@Header("X-Auth-Token") String accessToken);

    /**
     * Exchange history, paged the same way as getPaymentRecord.
     */
    @GET("v1/transactions/exchange_history")
    Call<ExchangeRecordList> getExchangeRecord(@Header("X-Auth-Token") String accessToken,
                                               @Query("offset") int offset,
                                               @Query("length") int length);

    /**
     * A POST with no body, so package_id and diamond_quantity travel as query parameters: package
     * 3 and 500 diamonds give ?package_id=3&diamond_quantity=500. Because the result type is Void,
     * only the HTTP status shows whether it succeeded.
     */
    @POST("v1/transactions/exchange")
    Call<Void> exchangeDiamondToCoin(@Header("X-Auth-Token") String accessToken,
                                     @Query("package_id") long package_id,
                                     @Query("diamond_quantity") long quantity);

    /**
     * gift records
     */
    @GET("v1/gifts/received")
    Call<GiftReceiveInfo> getGiftReceiveRecord(@Header("X-Auth-Token") String accessToken,
                                               @Query("offset") int offset,
                                               @Query("length") int length);

    /**
     * Sent-gift history, paged like getGiftReceiveRecord with the same offset and length pair.
     */
    @GET("v1/gifts/sent")
    Call<GiftSendInfo> getGiftSendRecord(@Header("X-Auth-Token") String accessToken,
                                         @Query("offset") int offset,
                                         @Query("length") int length);

    /**
     * send request to our GooglePlayInAppPurchaseCallback
     */
    @POST("v1/payment/google_callback")
    Call<Void> getGooglePlayInAppPurchaseCallback(@Header("X-Auth-Token") String accessToken, @Body RequestBody requestBody);

    /**
     * send request to DOKUWallet backend
     */
    @POST("payment/pay/doku_wallet/android")
    Call<DOKUResponse> getDOKUWalletPurchaseCallback(@Header("X-Auth-Token") String accessToken, @Body RequestBody requestBody);

    /**
     * A GET that carries the whole payment report as query values. Retrofit turns amount into text
     * with toString, so 15000.0 is sent as 15000.0, while values from ten million up take exponent
     * form, such as 1.0E7. String parameters passed as null are left out of the URL, while
     * payMethod, being primitive, is always present.
     */
    @GET("payment/pay")
    Call<Void> getUnipinPaymentCallbck(@Header("X-Auth-Token") String accessToken,
                                       @Query("txId") String txId,
                                       @Query("amount") double amount,
                                       @Query("orderNames") String orderNames,
                                       @Query("payer") String payer,
                                       @Query("paymentChannel") String paymentChannel,
                                       @Query("currency") String currency,
                                       @Query("payMethod") int payMethod);

    /**
     * send request to DOKUATM backend
     */
    @POST("doku_atm/generate_code")
    Call<DOKUResponse> getDOKUATMPurchaseCallback(@Header("X-Auth-Token") String accessToken, @Body RequestBody requestBody);

    /**
     * send request to upoint backend to get the sms code
     */
    @GET("payment/upoint/generate_smscode")
    Call<JsonObject> getUPointSmsCode(@Header("X-Auth-Token") String accessToken,
                                @Query("trx_id") String trx_id,
                                @Query("phone_number") String phone_number,
                                @Query("amount") String amount,
                                @Query("item") String item,
                                @Query("user_id") String user_id);

    /**
     * Buy goldcoins for DOKU wallet
     */
    @POST("v1/subscriptions/load")
    Call<DOKUWalletResponse> buyGoldCoinsForDOKUWallet(@Header("X-Auth-Token") String accessToken,
                                                       @Query("package_id") long package_id,
                                                       @Query("coin_quantity") long coin_quantity,
                                                       @Query("payment_id") long payment_id
    );

    /**
     * Buy goldcoins with UPoint
     */
    @POST("v2/subscriptions/upoint_load")
    Call<UPointResponse> buyGoldCoinsWithUPoint(@Header("X-Auth-Token") String accessToken,
                                                @Query("package_id") long package_id,
                                                @Query("coin_quantity") long coin_quantity,
                                                @Query("payment_id") long payment_id
    );

    /**
     * Withdrawal history comes back as a bare list rather than a wrapper object, paged by offset
     * and length.
     */
    @GET("v1/withdraw_record/list")
    Call<List<WithdrawRecord>> getWithdrawRecord(@Header("X-Auth-Token") String accessToken,
                                                 @Query("offset") int offset,
                                                 @Query("length") int length);

}
