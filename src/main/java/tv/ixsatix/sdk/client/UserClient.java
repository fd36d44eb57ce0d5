package tv.ixsatix.sdk.client;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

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

/**
 * Describe user http api
 * <p>
 * Hold the HTTP api link to interact with the customer
 * When you need to use a request to retrofit
 */
public interface UserClient {

    /**
     * Needs no X-Auth-Token, so it can run before sign-in. The caller's version goes out as the
     * current_version query value.
     */
    @GET("v1/version/check")
    Call<CheckVersion> checkVersion(@Query("current_version") String current_version);

    /**
     * According to user access to user information
     *
     * @param token  user identifier
     * @param userId userID
     * @return user information
     */
    @GET("v1/users/{user_id}/info")
    Call<User> getUserInfo(@Header("X-Auth-Token") String token, @Path("user_id") Long userId);

    /**
     * Obtain their profile information
     *
     * @param token Login access tokens
     * @return Personal details
     */
    @GET("v1/users/me/info")
    Call<UserInfo> getMyInfo(@Header("X-Auth-Token") String token);

    /**
     * Get own gold coins
     *
     * @param token  Log In Tokens
     * @return Return results
     */
    @GET("/v1/users/me/coins")
    Call<UserInfo> getMyCoins(@Header("X-Auth-Token") String token);

    /**
     * Log off your account
     *
     * @param token
     * @return
     */

    @DELETE("v1/users/sign_out")
    Call<Void> signOut(@Header("X-Auth-Token") String token);

    /**
     * Send a code
     *
     * @param body
     * @return
     */
    @POST("v1/users/verification_code")
    Call<Void> getCode(@Body RequestBody body);

    /**
     * User registration
     *
     * @param body Data sent
     * @return
     */
    @POST("v1/users/sign_up")
    Call<CustomerToken> register(@Body RequestBody body);

    /**
     * User login
     *
     * @param body Data sent
     * @return
     */
    @POST("v1/users/sign_in")
    Call<CustomerToken> login(@Body RequestBody body);

    /**
     * Self-reported
     *
     * @param token
     * @param body
     * @return
     */
    @POST("/v1/report")
    Call<Void> doReport(@Header("X-Auth-Token") String token, @Body RequestBody body);

    /**
     * upload
     * Host authentication
     *
     * @param token
     * @param body
     * @return
     */
    @POST("v1/users/auth_host")
    Call<Void> uploadAuth(@Header("X-Auth-Token") String token, @Body RequestBody body);

    /**
     * Get the host authentication information
     *
     * @param token
     * @return
     */
    @GET("v1/users/auth_host")
    Call<UserHostAuthInfo> getUserAuthInfo(@Header("X-Auth-Token") String token);

    /**
     * Tell the system who ur push token
     *
     * @param token
     * @param body
     * @return
     */
    @POST("v1/users/notification_token")
    Call<Void> uploadNotificationToken(@Header("X-Auth-Token") String token, @Body RequestBody body);

    /**
     * Modify password
     * This modification requires a token
     *
     * @param token
     * @param body
     * @return
     */
    @PUT("v1/users/change_password")
    Call<Void> correctPwd(@Header("X-Auth-Token") String token, @Body RequestBody body);

    /**
     * Forgot password
     *
     * @param body
     * @return
     */
    @PUT("v1/users/forget_password")
    Call<Void> correctPwd(@Body RequestBody body);

    /**
     * Confirm the verification code sent to the mobile phone
     *
     * @param token
     * @param body
     * @return
     */
    @POST("v1/users/confirm_verification_code")
    Call<Void> identifyMobile(@Header("X-Auth-Token") String token, @Body RequestBody body);

    /**
     * Report the reasons given below
     *
     * @param token
     * @return
     */
    @GET("v1/report/reasons")
    Call<ReportReason> getReportReason(@Header("X-Auth-Token") String token);

    @POST("v1/users/upload_profile")
    @Multipart
    Call<Void> uploadProfileImage(@Header("X-Auth-Token") String token, @Part MultipartBody.Part file);

    /**
     * Upload ID picture (used for host authentication)
     *
     * @param token
     * @param file  id card image
     * @param type  Kind
     * @return
     */
    @POST("v1/users/id_card_image")
    @Multipart
    Call<Void> uploadUserIDCardImage(@Header("X-Auth-Token") String token, @Part MultipartBody.Part file, @Part("type") int type);

    /**
     * Get the user billboard
     *
     * @param token
     * @param billboard_type Ranking type
     * @param period_type    Period type
     * @return
     */
    @GET("v1/users/billboard")
    Call<List<User>> getUserBillboard(@Header("X-Auth-Token") String token, @Query("billboard_type") int billboard_type, @Query("period_type") int period_type, @Query("offset") int offset, @Query("limit") int limit);

    /**
     * Get the contribution list
     *
     * @param token
     * @param offset
     * @param length
     * @return
     */
    @GET("v1/millionaires")
    Call<ContributionResult> getContributionResult(@Header("X-Auth-Token") String token, @Query("offset") int offset, @Query("length") int length);

    @GET("v1/millionaires/{user_id}")
    Call<ContributionResult> getOthersContributionResult(@Header("X-Auth-Token") String token, @Path("user_id") Long user_id, @Query("offset") int offset, @Query("length") int length);

    /**
     * Modify profile information
     *
     * @param token Log In Tokens
     * @param body  RequestBody required to upload
     * @return result
     */
    @PUT("v1/users/me/profile")
    Call<Void> uploadProfile(@Header("X-Auth-Token") String token, @Body RequestBody body);

    /**
     * Gets the user profile profile, which includes user information content values
     *
     * @param token
     * @return
     */
    @GET("v1/users/me/profile")
    Call<ProfileInfo> getMyProfile(@Header("X-Auth-Token") String token);

    /**
     * Get international area code
     *
     * @return
     */
    @GET("v1/users/national_code_list")
    Call<List<InternationalAreaCode>> listCode();

    /**
     * Users pay attention to someone
     *
     * @param token
     * @param user_id
     * @return
     */
    @POST("v1/users/{user_id}/follow")
    Call<Void> follow(@Header("X-Auth-Token") String token, @Path("user_id") String user_id);

    /**
     * Users pay attention to someone
     *
     * @param token
     * @param user_id
     * @param stream_id
     * @return
     */
    @FormUrlEncoded
    @POST("v1/users/{user_id}/follow")
    Call<Void> follow(@Header("X-Auth-Token") String token, @Path("user_id") String user_id, @Field("stream_id") long stream_id);

    /**
     * Users stop paying attention to someone
     *
     * @param token
     * @param user_id the followed user's ID
     * @return
     */
    @DELETE("v1/users/{user_id}/follow")
    Call<Void> unFollow(@Header("X-Auth-Token") String token, @Path("user_id") String user_id);

    /**
     * Users see their interests list
     *
     * @param token
     * @return
     */
    @GET("v1/users/followees")
    Call<List<AttentionFans>> getAttentionList(@Header("X-Auth-Token") String token, @Query("offset") int offset, @Query("limit") int limit);

    @GET("v1/users/others_followees")
    Call<List<AttentionFans>> getOtherAttentionList(@Header("X-Auth-Token") String token, @Query("user_id") Long userId, @Query("offset") int offset, @Query("limit") int limit);

    /**
     * Users see their followers
     *
     * @param token
     * @return
     */
    @GET("v1/users/followers")
    Call<List<AttentionFans>> getFansList(@Header("X-Auth-Token") String token, @Query("offset") int offset, @Query("limit") int limit);

    /**
     * Same contract as getOtherAttentionList, but it lists that user's followers. A null userId
     * drops the user_id query.
     */
    @GET("v1/users/others_followers")
    Call<List<AttentionFans>> getOtherFansList(@Header("X-Auth-Token") String token, @Query("user_id") Long userId, @Query("offset") int offset, @Query("limit") int limit);

    /**
     * This is a v2 route, while most of this interface is v1. user_id is a primitive long, so it
     * is always sent, and 0 goes out as "0".
     */
    @GET("v2/hosts/recommended")
    Call<RecommendedHosts> getRecommendedHosts(@Header("X-Auth-Token") String token, @Query("user_id") long user_id);

    /**
     * A null keyword is dropped from the query. type, offset and limit are ints, so they are
     * always present.
     */
    @GET("v1/users/search_results")
    Call<List<User>> getUserSearchResults(@Header("X-Auth-Token") String token, @Query("keyword") String keyword,
                                          @Query("type") int type,
                                          @Query("offset") int offset,
                                          @Query("limit") int limit);

    /**
     * Search is v2 and returns a StreamCluster, not a list. Paging uses length where user search
     * uses limit.
     */
    @GET("v2/streams/search_results")
    Call<StreamCluster> getStreamSearchResults(@Header("X-Auth-Token") String token,
                                            @Query("keyword") String keywords,
                                            @Query("offset") int offset,
                                            @Query("length") int length);

    /**
     * This lists the payment methods that can be used for withdrawal. Only the auth token is sent.
     */
    @GET("v1/withdraw_payments")
    Call<List<WithdrawPayment>> getWithdrawPayment(@Header("X-Auth-Token") String token);

    /**
     * Withdrawal details come from "v1/withdraw", while applications go to "v1/withdraw/apply".
     */
    @GET("v1/withdraw")
    Call<WithdrawInfo> getWithdrawInfo(@Header("X-Auth-Token") String token);

    /**
     * Card details go in the JSON body. Its shape is set by whoever builds the RequestBody.
     */
    @POST("v1/users/bank_card")
    Call<Void> bindCard(@Header("X-Auth-Token") String token, @Body RequestBody body);

    /**
     * The withdrawal request is POSTed as a caller-built body. The result carries no payload
     * (Void).
     */
    @POST("v1/withdraw/apply")
    Call<Void> sendWithdrawInfo(@Header("X-Auth-Token") String token, @Body RequestBody body);

    /**
     * Get user level information
     *
     * @param token
     * @return
     */
    @GET("v1/users/me/level")
    Call<LevelInfo> getMyLevel(@Header("X-Auth-Token") String token);

    @PUT("v1/stream/grant/moderator/{user_id}")
    Call<Void> grantModerator(@Header("X-Auth-Token") String token, @Path("user_id") long user_id);

    /**
     * Mirrors grantModerator on the "cancel" path. It also sends an empty PUT body.
     */
    @PUT("v1/stream/cancel/moderator/{user_id}")
    Call<Void> cancelGrantModerator(@Header("X-Auth-Token") String token, @Path("user_id") long user_id);

    /**
     * @Description: Get manager list
     */
    @GET("v1/host/moderators")
    Call<List<User>> listModerators(@Header("X-Auth-Token") String token);

    /**
     * The leading slash makes Retrofit resolve this from the host root. Any path part of the base
     * URL is dropped, unlike the relative "v1/..." routes.
     */
    @GET("/v1/referral")
    Call<String> getReferralLink(@Header("X-Auth-Token") String token);

    /**
     * This is also root-relative because of the leading slash. Paging uses offset/length.
     */
    @GET("/v1/streams/me")
    Call<MyStream> getMyStream(@Header("X-Auth-Token") String token,
                               @Query("offset") int offset,
                               @Query("length") int length);
}
