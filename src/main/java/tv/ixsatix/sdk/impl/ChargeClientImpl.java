/*
 * Wraps two Retrofit proxies of ChargeClient so that callers get one object whose calls reach
 * either the main API server or the payment server. The constructor builds a single OkHttpClient
 * whose interceptor stamps fixed headers on every request, then binds that client to two Retrofit
 * instances that differ only in base URL. Every method forwards its arguments unchanged to one of
 * the two proxies and returns the Call without running it. The DOKU wallet and ATM callbacks, the
 * Unipin callback and the UPoint SMS code go to the payment server, and all other methods go to
 * the API server.
 */
package tv.ixsatix.sdk.impl;

import android.content.Context;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Query;

import tv.ixsatix.sdk.Constants;
import tv.ixsatix.sdk.client.ChargeClient;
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
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;

public class ChargeClientImpl implements ChargeClient {
    /**
     * Prefix for the log lines written while the two proxies are built.
     */
    private static String LOG_TAG = "ChargeClientImpl";
    /**
     * Proxy bound to Constants.mAPIServerUrl, used by every method except the four payment-server
     * calls, including both buy methods for DOKU wallet and UPoint.
     */
    private ChargeClient chargeClient;
    // Client bound to the payment server for the payment callbacks
    private ChargeClient chargeClientForPayment;

    /**
     * The context is captured by the interceptor for the life of this object and is read for the
     * user agent on each request. Both base URLs are read once here, so changing the Constants
     * values later does not affect an existing instance; Retrofit also rejects a base URL whose
     * path does not end in a slash.
     */
    public ChargeClientImpl(final Context context) {

        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        // Runs for every request made through either proxy, so the user agent and
                        // locale language are fetched per call rather than cached, and a locale
                        // change shows up on the next request.
                        Request original = chain.request();

                        // addHeader appends, so a same-named header already present on the request
                        // is sent alongside these values instead of being replaced.
                        Request request = original.newBuilder()
                                .addHeader("Content-Type", "application/json;charset=UTF-8")
                                .addHeader("X-User-Agent", Utils.getUserAgent(context))
                                .addHeader("Accept-Language", Utils.getLocaleLanguage())
                                .addHeader("Cache-Control", "no-cache")
                                .build();

                        // Only the rebuilt request is passed down the chain, which is what makes
                        // the added headers reach the server.
                        return chain.proceed(request);
                    }
                })
                .build();
        // Gson turns the JSON responses into the model types that ChargeClient declares as return
        // types.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.mAPIServerUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();
        this.chargeClient = retrofit.create(ChargeClient.class);
        L.i(LOG_TAG + " Constants.mAPIServerUrl:" + Constants.mAPIServerUrl);

        // Reuses httpClient, so requests to the payment server carry the same headers and share
        // the same connection pool as the API server.
        Retrofit retrofit2 = new Retrofit.Builder()
                .baseUrl(Constants.mPaymentServerUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();
        this.chargeClientForPayment = retrofit2.create(ChargeClient.class);
        L.i(LOG_TAG + " Constants.mPaymentServerUrl:" + Constants.mPaymentServerUrl);
    }


    /**
     * Each override below returns an unexecuted Call, which the caller must execute or enqueue,
     * and only once. Retrofit builds the request from the annotations on the ChargeClient
     * interface method the proxy implements, so the annotations repeated on these overrides do not
     * change what is sent.
     */
    @Override
    public Call<DOKUWalletResponse> buyGoldCoinsForDOKUWallet(@Header("X-Auth-Token") String token, @Query("package_id") long packageId, @Query("diamond_quantity") long diamondQuantity, @Query("payment_id") long paymentId) {
        return chargeClient.buyGoldCoinsForDOKUWallet(token, packageId, diamondQuantity,paymentId);
    }

    @Override
    public Call<List<CoinPackage>> getCoinPackage(@Header("X-Auth-Token") String token) {
        return chargeClient.getCoinPackage(token);
    }

    @Override
    public Call<List<PaymentCoinPackage>> getPaymentCoinPackage(@Header("X-Auth-Token") String token) {
        return chargeClient.getPaymentCoinPackage(token);
    }

    @Override
    public Call<List<PaymentChannel>> getPaymentChannel(@Header("X-Auth-Token") String token,@Query("payment_id") int payment_id) {
        return chargeClient.getPaymentChannel(token,payment_id);
    }

    @Override
    public Call<ExchangePackageList> getExchangePackageList(@Header("X-Auth-Token") String token) {
        return chargeClient.getExchangePackageList(token);
    }

    @Override
    public Call<Void> exchangeDiamondToCoin(@Header("X-Auth-Token") String token, @Query("package_id") long packageId, @Query("diamond_quantity") long diamondQuantity) {
        return chargeClient.exchangeDiamondToCoin(token,packageId,diamondQuantity);
    }

    @Override
    public Call<PaymentRecordList> getPaymentRecord(@Header("X-Auth-Token") String token, @Query("offset") int offset, @Query("length") int length) {
        return chargeClient.getPaymentRecord(token,offset,length);
    }

    @Override
    public Call<ExchangeRecordList> getExchangeRecord(@Header("X-Auth-Token") String token, @Query("offset") int offset, @Query("length") int length) {
        return chargeClient.getExchangeRecord(token,offset,length);
    }

    @Override
    public Call<GiftSendInfo> getGiftSendRecord(@Header("X-Auth-Token") String token, @Query("offset") int offset, @Query("length") int length) {
        return chargeClient.getGiftSendRecord(token,offset,length);
    }

    @Override
    public Call<List<WithdrawRecord>> getWithdrawRecord(@Header("X-Auth-Token") String token, @Query("offset") int offset, @Query("length") int length) {
        return chargeClient.getWithdrawRecord(token,offset,length);
    }

    @Override
    public Call<GiftReceiveInfo> getGiftReceiveRecord(@Header("X-Auth-Token") String token, @Query("offset") int offset, @Query("length") int length) {
        return chargeClient.getGiftReceiveRecord(token,offset,length);
    }

    @Override
    public Call<Void> getGooglePlayInAppPurchaseCallback(@Header("X-Auth-Token") String token, @Body RequestBody body) {
        return chargeClient.getGooglePlayInAppPurchaseCallback(token,body);
    }

    @Override
    public Call<DiamondInfo> getWalletBalance(@Header("X-Auth-Token") String token) {
        return chargeClient.getWalletBalance(token);
    }

    /**
     * This method and the ones after it that call chargeClientForPayment hit the payment server,
     * while the matching buy methods above use the API server.
     */
    @Override
    public Call<DOKUResponse> getDOKUWalletPurchaseCallback(@Header("X-Auth-Token") String token, @Body RequestBody body) {
        return chargeClientForPayment.getDOKUWalletPurchaseCallback(token,body);
    }

    @Override
    public Call<DOKUResponse> getDOKUATMPurchaseCallback(@Header("X-Auth-Token") String token, @Body RequestBody body) {
        return chargeClientForPayment.getDOKUATMPurchaseCallback(token,body);
    }

    @Override
    public Call<Void> getUnipinPaymentCallbck(@Header("X-Auth-Token") String token, @Query("txId") String txId, @Query("amount") double cardValue, @Query("orderNames") String orderNames, @Query("payer") String payer, @Query("paymentChannel") String channel, @Query("currency") String currency, @Query("payMethod") int type) {
        // cardValue fills the amount slot and type fills the pay-method slot, in the positional
        // order the interface declares.
        return chargeClientForPayment.getUnipinPaymentCallbck(token,txId, cardValue, orderNames, payer, channel, currency, type);
    }

    @Override
    public Call<UPointResponse> buyGoldCoinsWithUPoint(@Header("X-Auth-Token") String token, @Query("package_id") long packageId, @Query("coin_quantity") long diamondQuantity, @Query("payment_id") long paymentId) {
        return chargeClient.buyGoldCoinsWithUPoint(token,packageId,diamondQuantity,paymentId);
    }

    @Override
    public Call<JsonObject> getUPointSmsCode(@Header("X-Auth-Token") String authToken, @Query("trx_id") String trxId, @Query("phone_number") String phoneNumber, @Query("amount") String amount, @Query("item") String item, @Query("user_id") String userId) {
        return chargeClientForPayment.getUPointSmsCode(authToken,trxId,phoneNumber,amount,item,userId);
    }
}
