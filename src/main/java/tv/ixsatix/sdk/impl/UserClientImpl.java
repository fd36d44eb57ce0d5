/*
 * Builds one Retrofit proxy for the UserClient interface and forwards every interface method to it
 * unchanged, so each method here only returns an unexecuted Call that the caller must execute or
 * enqueue. The constructor sets up an OkHttp client whose single interceptor adds fixed and
 * device-derived headers to every outgoing request. It then binds Retrofit to the API base URL,
 * with Gson converting bodies. All methods read the userClient field set in the constructor, and
 * the class holds no other per-call state and adds no checks, defaults or retries of its own.
 */
package tv.ixsatix.sdk.impl;

import android.content.Context;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.Header;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import tv.ixsatix.sdk.Constants;
import tv.ixsatix.sdk.client.UserClient;
import tv.ixsatix.sdk.model.AttentionFans;
import tv.ixsatix.sdk.model.CheckVersion;
import tv.ixsatix.sdk.model.ContributionResult;
import tv.ixsatix.sdk.model.CustomerToken;
import tv.ixsatix.sdk.model.InternationalAreaCode;
import tv.ixsatix.sdk.model.LevelInfo;
import tv.ixsatix.sdk.model.MyStream;
import tv.ixsatix.sdk.model.ProfileInfo;
import tv.ixsatix.sdk.model.RecommendedHosts;
import tv.ixsatix.sdk.model.ReportReason;
import tv.ixsatix.sdk.model.StreamCluster;
import tv.ixsatix.sdk.model.User;
import tv.ixsatix.sdk.model.UserHostAuthInfo;
import tv.ixsatix.sdk.model.UserInfo;
import tv.ixsatix.sdk.model.WithdrawInfo;
import tv.ixsatix.sdk.model.WithdrawPayment;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;

public class UserClientImpl implements UserClient {
    /**
     * Prefix for the constructor's log line, taken from the simple class name.
     */
    private static String LOG_TAG = UserClientImpl.class.getSimpleName();
    /**
     * Retrofit instance configured in the constructor; the proxy in userClient is created from it
     * and carries its base URL, Gson converter and OkHttp client.
     */
    private Retrofit retrofit;
    /**
     * Retrofit-generated proxy that every overriding method delegates to. Retrofit builds each
     * request from the annotations on UserClient's own methods, so the annotations repeated on the
     * overrides in this class do not change what is sent.
     */
    private UserClient userClient;

    public UserClientImpl(final Context context) {
        // The anonymous interceptor captures context and keeps a reference to it for as long as
        // this OkHttp client lives. It is registered with addInterceptor as an application
        // interceptor, so it runs once per call rather than once per redirect or retry.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {

                        // Rebuilds the request with four extra headers. addHeader appends rather
                        // than replaces, so a header of the same name already on the request is
                        // kept alongside the added one. The user agent and the locale language are
                        // evaluated again for every request rather than once at construction.
                        Request request = chain.request().newBuilder()
                                .addHeader("Content-Type", "application/json;charset=UTF-8")
                                .addHeader("X-User-Agent", Utils.getUserAgent(context))
                                .addHeader("Accept-Language",Utils.getLocaleLanguage())
                                .addHeader("Cache-Control", "no-cache")
                                .build();
                        // Passes the rebuilt request down the chain and returns the server
                        // response unmodified; a network failure surfaces as the IOException this
                        // method declares.
                        return chain.proceed(request);
                    }
                }).build();
        // Constants.mAPIServerUrl is read once here, so a later change to it does not affect this
        // instance. Retrofit throws IllegalArgumentException if the base URL's path does not end
        // in a slash.
        retrofit = new Retrofit.Builder()
                .baseUrl(Constants.mAPIServerUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        // Creates the dynamic proxy; Retrofit parses each interface method's annotations lazily on
        // its first call, so an annotation mistake surfaces then rather than here.
        userClient = retrofit.create(UserClient.class);
        L.i(LOG_TAG + " Constants.mAPIServerUrl:" + Constants.mAPIServerUrl);
    }

    /**
     * Returns the Call without sending anything; a Retrofit Call can run only once, so a retry
     * needs clone(). Gson converts the response body into CustomerToken.
     */
    @Override
    public Call<CustomerToken> login(@Body RequestBody requestBody) {
        return userClient.login(requestBody);
    }

    @Override
    public Call<Void> correctPwd(@Body RequestBody requestBody) {
        return userClient.correctPwd(requestBody);
    }

    /**
     * Overload of correctPwd that also passes an auth token; it reaches a separate interface
     * method, whose own annotations shape the request.
     */
    @Override
    public Call<Void> correctPwd(@Header("X-Auth-Token") String authorization, @Body RequestBody requestBody) {
        return userClient.correctPwd(authorization, requestBody);
    }

    @Override
    public Call<Void> identifyMobile(@Header("X-Auth-Token") String authorization, @Body RequestBody requestBody) {
        return userClient.identifyMobile(authorization, requestBody);
    }

    @Override
    public Call<Void> sendWithdrawInfo(@Header("X-Auth-Token") String authorization, @Body RequestBody requestBody) {
        return userClient.sendWithdrawInfo(authorization, requestBody);
    }

    @Override
    public Call<Void> bindCard(@Header("X-Auth-Token") String authorization, @Body RequestBody requestBody) {
        return userClient.bindCard(authorization, requestBody);
    }

    @Override
    public Call<CustomerToken> register(@Body RequestBody requestBody) {
        return userClient.register(requestBody);
    }

    @Override
    public Call<Void> getCode(@Body RequestBody requestBody) {
        return userClient.getCode(requestBody);
    }

    @Override
    public Call<Void> uploadAuth(@Header("X-Auth-Token") String authorization, @Body RequestBody requestBody) {
        return userClient.uploadAuth(authorization, requestBody);
    }

    @Override
    public Call<UserInfo> getMyInfo(@Header("X-Auth-Token") String authorization) {
        return userClient.getMyInfo(authorization);
    }

    @Override
    public Call<UserInfo> getMyCoins(@Header("X-Auth-Token") String authorization) {
        return userClient.getMyCoins(authorization);
    }

    @Override
    public Call<UserHostAuthInfo> getUserAuthInfo(@Header("X-Auth-Token") String authorization) {
        return userClient.getUserAuthInfo(authorization);
    }

    @Override
    public Call<WithdrawInfo> getWithdrawInfo(@Header("X-Auth-Token") String authorization) {
        return userClient.getWithdrawInfo(authorization);
    }

    @Override
    public Call<LevelInfo> getMyLevel(@Header("X-Auth-Token") String authorization) {
        return userClient.getMyLevel(authorization);
    }

    @Override
    public Call<ProfileInfo> getMyProfile(@Header("X-Auth-Token") String authorization) {
        return userClient.getMyProfile(authorization);
    }

    @Override
    public Call<Void> signOut(@Header("X-Auth-Token") String authorization) {
        return userClient.signOut(authorization);
    }

    /**
     * Passes the prepared multipart part through as is; building it, including its form name and
     * media type, is left to the caller.
     */
    @Override
    public Call<Void> uploadProfileImage(@Header("X-Auth-Token") String authorization, @Part MultipartBody.Part file) {
        return userClient.uploadProfileImage(authorization, file);
    }

    /**
     * type is forwarded in the same delegated call as the image; the interface method decides how
     * it is encoded.
     */
    @Override
    public Call<Void> uploadUserIDCardImage(@Header("X-Auth-Token") String authorization, @Part MultipartBody.Part file, @Part("type") int type) {
        return userClient.uploadUserIDCardImage(authorization, file, type);
    }

    @Override
    public Call<Void> uploadProfile(@Header("X-Auth-Token") String authorization, @Body RequestBody requestBody) {
        return userClient.uploadProfile(authorization, requestBody);
    }

    /**
     * Unlike most methods here, it takes no auth token argument.
     */
    @Override
    public Call<List<InternationalAreaCode>> listCode() {
        return userClient.listCode();
    }

    @Override
    public Call<User> getUserInfo(@Header("X-Auth-Token") String authorization, @Path("user_id") Long user_id) {
        return userClient.getUserInfo(authorization, user_id);
    }

    /**
     * offset and length are forwarded untouched, with no default, lower bound or upper bound
     * applied on this side.
     */
    @Override
    public Call<ContributionResult> getContributionResult(@Header("X-Auth-Token") String authorization, @Query("offset") int offset, @Query("length") int length) {
        return userClient.getContributionResult(authorization, offset, length);
    }

    @Override
    public Call<ContributionResult> getOthersContributionResult(@Header("X-Auth-Token") String authorization, @Path("user_id") Long user_id, @Query("offset") int offset, @Query("length") int length) {
        return userClient.getOthersContributionResult(authorization, user_id, offset, length);
    }

    @Override
    public Call<List<AttentionFans>> getAttentionList(@Header("X-Auth-Token") String authorization, @Query("offset") int offset, @Query("length") int length) {
        return userClient.getAttentionList(authorization, offset, length);
    }

    @Override
    public Call<List<AttentionFans>> getOtherAttentionList(@Header("X-Auth-Token") String authorization, @Query("user_id") Long user_id, @Query("offset") int offset, @Query("limit") int length) {
        return userClient.getOtherAttentionList(authorization, user_id, offset, length);
    }

    @Override
    public Call<List<AttentionFans>> getFansList(@Header("X-Auth-Token") String authorization, @Query("offset") int offset, @Query("limit") int length) {
        return userClient.getFansList(authorization, offset, length);
    }

    @Override
    public Call<List<AttentionFans>> getOtherFansList(@Header("X-Auth-Token") String authorization, @Query("user_id") Long user_id, @Query("offset") int offset, @Query("limit") int length) {
        return userClient.getOtherFansList(authorization, user_id, offset, length);
    }

    @Override
    public Call<List<WithdrawPayment>> getWithdrawPayment(@Header("X-Auth-Token") String authorization) {
        return userClient.getWithdrawPayment(authorization);
    }

    @Override
    public Call<ReportReason> getReportReason(@Header("X-Auth-Token") String authorization) {
        return userClient.getReportReason(authorization);
    }

    @Override
    public Call<Void> doReport(@Header("X-Auth-Token") String authorization, @Body RequestBody requestBody) {
        return userClient.doReport(authorization, requestBody);
    }

    /**
     * Of the two follow overloads, this one sends no stream id, and the next one adds it as a
     * long.
     */
    @Override
    public Call<Void> follow(@Header("X-Auth-Token") String authorization, @Path("user_id") String user_id) {
        return userClient.follow(authorization, user_id);
    }

    @Override
    public Call<Void> follow(@Header("X-Auth-Token") String authorization, @Path("user_id") String user_id, @Field("stream_id") long streamId) {
        return userClient.follow(authorization, user_id, streamId);
    }

    @Override
    public Call<Void> unFollow(@Header("X-Auth-Token") String authorization, @Path("user_id") String user_id) {
        return userClient.unFollow(authorization, user_id);
    }

    @Override
    public Call<List<User>> getUserSearchResults(@Header("X-Auth-Token") String authToken, @Query("keyword") String keyword, @Query("type") int type,
                                                 @Query("offset") int offset, @Query("limit") int limit) {
        return userClient.getUserSearchResults(authToken, keyword, type, offset, limit);
    }

    @Override
    public Call<List<User>> getUserBillboard(@Header("X-Auth-Token") String authToken, @Query("billboard_type") int billboard_type, @Query("period_type") int period_type,
                                             @Query("offset") int offset, @Query("limit") int limit) {
        return userClient.getUserBillboard(authToken, billboard_type, period_type, offset, limit);
    }

    /**
     * 列出我授权的管理人员
     */
    @Override
    public Call<List<User>> listModerators(@Header("X-Auth-Token") String authToken) {
        return userClient.listModerators(authToken);
    }

    /**
     * 取消授权某人为管理员
     */
    @Override
    public Call<Void> cancelGrantModerator(@Header("X-Auth-Token") String authToken, @Path("user_id") long user_id) {
        return userClient.cancelGrantModerator(authToken, user_id);
    }

    /**
     * 授权某人为管理员
     */
    @Override
    public Call<Void> grantModerator(@Header("X-Auth-Token") String authToken, @Path("user_id") long user_id) {
        return userClient.grantModerator(authToken, user_id);
    }

    @Override
    public Call<MyStream> getMyStream(@Header("X-Auth-Token") String authorization, @Query("offset") int offset, @Query("limit") int limit) {
        return userClient.getMyStream(authorization, offset, limit);
    }

    @Override
    public Call<Void> uploadNotificationToken(@Header("X-Auth-Token") String authorization, @Body RequestBody requestBody) {
        return userClient.uploadNotificationToken(authorization, requestBody);
    }

    /**
     * Takes no auth token; current_version is forwarded exactly as given.
     */
    @Override
    public Call<CheckVersion> checkVersion(@Query("current_version") String current_version) {
        return userClient.checkVersion(current_version);
    }

    /**
     * The String result passes through the Gson converter, the only converter registered in the
     * constructor, rather than through a plain-text converter.
     */
    @Override
    public Call<String> getReferralLink(@Header("X-Auth-Token") String authorization) {
        return userClient.getReferralLink(authorization);
    }

    @Override
    public Call<StreamCluster> getStreamSearchResults(@Header("X-Auth-Token") String authorization, @Query("keyword") String keyword, @Query("offset") int offset, @Query("length") int length) {
        return userClient.getStreamSearchResults(authorization, keyword, offset, length);
    }

    @Override
    public Call<RecommendedHosts> getRecommendedHosts(@Header("X-Auth-Token") String authorization, @Query("user_id") long user_id) {
        return userClient.getRecommendedHosts(authorization, user_id);
    }
}
