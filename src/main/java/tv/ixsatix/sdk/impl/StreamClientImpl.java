/*
 * Wraps the Retrofit proxy for StreamClient in a concrete class. The constructor builds an OkHttp
 * client whose interceptor adds a JSON content type, a user-agent string, the device locale and
 * no-cache to each outgoing request. It binds that client to a Retrofit instance rooted at
 * Constants.mAPIServerUrl with a Gson converter, then creates the proxy. Each override below
 * forwards its arguments unchanged to the proxy and returns the proxy's Call, so paths, query
 * names and bodies all come from the annotations on the StreamClient interface. The only state is
 * the proxy, which is fixed once the constructor finishes.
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
import retrofit2.http.Header;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import tv.ixsatix.sdk.Constants;
import tv.ixsatix.sdk.client.StreamClient;
import tv.ixsatix.sdk.model.ChatMessage;
import tv.ixsatix.sdk.model.GiftCluster;
import tv.ixsatix.sdk.model.Organization;
import tv.ixsatix.sdk.model.Poster;
import tv.ixsatix.sdk.model.ShareResponse;
import tv.ixsatix.sdk.model.StreamCluster;
import tv.ixsatix.sdk.model.StreamDetail;
import tv.ixsatix.sdk.model.Topic;
import tv.ixsatix.sdk.model.TopicCluster;
import tv.ixsatix.sdk.model.WatchRewardRecord;
import tv.ixsatix.sdk.model.WatcherCluster;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;

/**
 * Every method returns an unexecuted Retrofit Call that the caller must run with execute or
 * enqueue. A Call can run only once, so retrying needs clone.
 */
public class StreamClientImpl implements StreamClient{

    /**
     * Proxy that does the real HTTP work. It is assigned only in the constructor, and every method
     * below depends on that assignment having completed.
     */
    private StreamClient streamClient;
    private static String LOG_TAG = "StreamClientImpl";

    /**
     * The interceptor captures the context and reads it on each request to build the user agent,
     * so the context stays referenced for as long as this OkHttp client lives.
     */
    public StreamClientImpl(final Context context) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // newBuilder copies the original request, and addHeader appends rather than
                // replaces, so a same-named header already on the request is kept alongside the
                // added one. The user agent and locale are fetched per request, so the next call
                // picks up a locale change without the client being rebuilt.
                request = request.newBuilder().addHeader("Content-Type", "application/json;charset=UTF-8")
                        .addHeader("X-User-Agent", Utils.getUserAgent(context))
                        .addHeader("Accept-Language", Utils.getLocaleLanguage())
                        .addHeader("Cache-Control","no-cache")
                        .build();
                // The added headers reach the network only because the rebuilt request is passed
                // on here; proceeding with chain.request() would drop them.
                return chain.proceed(request);
            }
        }).build();

        // The base URL is read once, here, so changing Constants.mAPIServerUrl later does not
        // redirect an existing instance. Retrofit's baseUrl throws if the URL path lacks a
        // trailing slash, so a malformed value makes construction fail immediately.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.mAPIServerUrl).addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient).build();
        // The proxy is generated from the interface, so requests are formed from the interface's
        // annotations; the annotations repeated on the overrides below do not shape any request.
        streamClient = retrofit.create(StreamClient.class);

        L.i(LOG_TAG + " Constants.mAPIServerUrl:" + Constants.mAPIServerUrl);
    }

    /**
     * This is the only call in this class made without an auth token argument.
     */
    @Override
    public Call<List<Poster>> showSplashPosters() {
        return streamClient.showSplashPosters();
    }

    @Override
    public Call<List<Poster>> showPosters(@Header("X-Auth-Token")String token) {
        return streamClient.showPosters(token);
    }

    /**
     * offset and length are forwarded as-is with no range checks, so a negative or zero length
     * reaches the proxy unchanged; the same holds for every paged call below.
     */
    @Override
    public Call<StreamCluster> listHotStreams(@Header("X-Auth-Token") String token, @Query("offset") int offset, @Query("length") int length) {
        return streamClient.listHotStreams(token, offset, length);
    }

    @Override
    public Call<StreamCluster> listStarStreams(@Header("X-Auth-Token") String token, @Query("offset") int offset, @Query("length") int length) {
        return streamClient.listStarStreams(token, offset, length);
    }

    /**
     * dvr is passed through as a plain int, and this class gives it no meaning of its own.
     */
    @Override
    public Call<StreamCluster> listLatestStreams(@Header("X-Auth-Token") String token, @Query("offset") int offset, @Query("length") int length, @Query("dvr") int dvr) {
        return streamClient.listLatestStreams(token, offset, length, dvr);
    }

    @Override
    public Call<StreamCluster> listFollowStreams(@Header("X-Auth-Token") String token, @Query("offset") int offset, @Query("length") int length) {
        return streamClient.listFollowStreams(token, offset, length);
    }

    @Override
    public Call<StreamCluster> listOtherStreams(@Header("X-Auth-Token") String token, @Path("user_id") long user_id, @Query("offset") int offset, @Query("length") int length) {
        return streamClient.listOtherStreams(token, user_id, offset, length);
    }

    @Override
    public Call<StreamCluster> listRecommendStreams(@Header("X-Auth-Token") String token) {
        return streamClient.listRecommendStreams(token);
    }

    /**
     * streamClose, recordVodWatchers and getStreamById take the stream id as a String, while the
     * other stream calls take a long. The value is handed over without conversion either way.
     */
    @Override
    public Call<StreamDetail> streamClose(@Header("X-Auth-Token") String token, @Path("streamId") String streamId) {
        return streamClient.streamClose(token, streamId);
    }

    @Override
    public Call<TopicCluster> listTopics(@Header("X-Auth-Token") String token, @Query("offset") int offset, @Query("length") int length) {
        return streamClient.listTopics(token, offset, length);
    }

    /**
     * This overload has no paging arguments. It delegates to the proxy's matching no-paging
     * overload, not to the paged form with default values.
     */
    @Override
    public Call<TopicCluster> listTopics(@Header("X-Auth-Token") String token) {
        return streamClient.listTopics(token);
    }

    @Override
    public Call<StreamCluster> listStreamByTopicId(@Header("X-Auth-Token") String token, @Path("topicId") long topicId, @Query("offset") int offset, @Query("length") int length) {
        return streamClient.listStreamByTopicId(token, topicId, offset, length);
    }

    @Override
    public Call<GiftCluster> getGiftList(@Header("X-Auth-Token") String token) {
        return streamClient.getGiftList(token);
    }

    /**
     * This form adds a version argument to the single-token form and forwards it untouched to the
     * proxy's two-argument overload.
     */
    @Override
    public Call<GiftCluster> getGiftList(@Header("X-Auth-Token") String token, @Query("version") String version) {
        return streamClient.getGiftList(token, version);
    }

    /**
     * Arguments go to the proxy in its own order: token, giftId, streamId, combo count. giftId is
     * an int and streamId a long, so the two ids cannot be silently swapped without a type change.
     */
    @Override
    public Call<ChatMessage> sendGiftInStream(@Header("X-Auth-Token") String token, @Path("giftId") int giftId,
                                        @Path("streamId") long streamId, @Query("gift_combo_count") int gift_combo_count) {
        return streamClient.sendGiftInStream(token, giftId, streamId, gift_combo_count);
    }

    @Override
    public Call<WatcherCluster> listMembers(@Header("X-Auth-Token") String authToken, @Path("streamId") long streamId,
                                     @Query("offset") int offset, @Query("length") int length) {
        return streamClient.listMembers(authToken, streamId, offset, length);
    }

    /**
     * This unpaged overload maps onto the proxy's two-argument listMembers, not the paged one.
     */
    @Override
    public Call<WatcherCluster> listMembers(@Header("X-Auth-Token")String token, @Path("streamId") long streamId) {
        return streamClient.listMembers(token, streamId);
    }

    /**
     * likes is a long count forwarded without checks, so zero or negative values pass straight
     * through.
     */
    @Override
    public Call<Void> addLikes(@Header("X-Auth-Token") String authToken, @Path("streamId") long streamId,
                               @Path("likes") long likes) {
        return streamClient.addLikes(authToken, streamId, likes);
    }

    /**
     * The caller builds the RequestBody and its media type; this class neither serializes nor
     * inspects the message.
     */
    @Override
    public Call<ChatMessage> sendBulletIn(@Header("X-Auth-Token") String authorization, @Path("streamId") long streamId,
                                          @Body RequestBody message) {
        return streamClient.sendBulletIn(authorization, streamId, message);
    }

    @Override
    public Call<ShareResponse> shareStream(@Header("X-Auth-Token") String authToken, @Path("streamId") long streamId,
                                        @Path("shareType") int shareType) {
        return streamClient.shareStream(authToken, streamId, shareType);
    }

    /**
     * A Call of Void yields no parsed payload, so callers judge success from the response status
     * alone.
     */
    @Override
    public Call<Void> deleteVod(@Header("X-Auth-Token") String authToken, @Path("streamId") long streamId) {
        return streamClient.deleteVod(authToken, streamId);
    }

    /**
     * The three ids are forwarded in the proxy's order: star user, share type, poster. share_type
     * is the only int among them.
     */
    @Override
    public Call<ShareResponse> shareHtml(@Header("X-Auth-Token") String authToken, @Path("star_user_id") long star_user_id,
                                         @Path("share_type") int share_type, @Path("poster_id") long poster_id) {
        return streamClient.shareHtml(authToken, star_user_id, share_type, poster_id);
    }

    @Override
    public Call<Void> reportStreamStatus(@Header("X-Auth-Token") String authToken, @Body RequestBody jsonBody) {
        return streamClient.reportStreamStatus(authToken, jsonBody);
    }

    @Override
    public Call<WatchRewardRecord> listWatchRewardRecord(@Header("X-Auth-Token") String authToken) {
        return streamClient.listWatchRewardRecord(authToken);
    }

    @Override
    public Call<WatchRewardRecord> receiveWatchReward(@Header("X-Auth-Token") String authToken) {
        return streamClient.receiveWatchReward(authToken);
    }

    @Override
    public Call<Void> recordVodWatchers(@Header("X-Auth-Token") String authToken, @Path("streamId") String streamId) {
        return streamClient.recordVodWatchers(authToken, streamId);
    }

    @Override
    public Call<Void> sharedStreamDone(@Header("X-Auth-Token") String authToken, @Path("streamId") long streamId,
                                @Path("shareType") int shareType) {
        return streamClient.sharedStreamDone(authToken, streamId, shareType);
    }

    @Override
    public Call<StreamDetail> getStreamById(@Header("X-Auth-Token") String authToken, @Path("streamId") String streamId) {
        return streamClient.getStreamById(authToken, streamId);
    }

    @Override
    public Call<StreamCluster> listTrendingStreams(@Header("X-Auth-Token") String authToken, @Query("offset") int offset,
                                                   @Query("length") int length) {
        return streamClient.listTrendingStreams(authToken, offset, length);
    }

    @Override
    public Call<StreamCluster> listJoinStreams(@Header("X-Auth-Token") String authToken, @Query("offset") int offset,
                                               @Query("length") int length) {
        return streamClient.listJoinStreams(authToken, offset, length);
    }

    @Override
    public Call<StreamCluster> listFeaturedStreams(@Header("X-Auth-Token") String authToken, @Query("offset") int offset,
                                                   @Query("length") int length) {
        return streamClient.listFeaturedStreams(authToken, offset, length);
    }

    /**
     * page_type is forwarded as an int; this class applies no mapping or validation to it.
     */
    @Override
    public Call<List<Poster>> listPosters(@Header("X-Auth-Token") String token, @Query("page_type") int page_type) {
        return streamClient.listPosters(token, page_type);
    }

    @Override
    public Call<StreamCluster> listStreamsByChannel(@Header("X-Auth-Token") String authToken, @Path("channelId") int channelId,
                                                    @Query("offset") int offset, @Query("length") int length) {
        return streamClient.listStreamsByChannel(authToken, channelId, offset, length);
    }

    @Override
    public Call<List<Organization>> listOrganizations(@Header("X-Auth-Token") String authToken, @Query("offset") int offset,
                                                      @Query("length") int length) {
        return streamClient.listOrganizations(authToken, offset, length);
    }

    @Override
    public Call<StreamCluster> listStreamsByOrganization(@Header("X-Auth-Token") String authToken,
                                                         @Path("organizationId") int organizationId,
                                                         @Query("offset") int offset, @Query("length") int length) {
        return streamClient.listStreamsByOrganization(authToken, organizationId, offset, length);
    }

    @Override
    public Call<List<Topic>> listActivities(@Header("X-Auth-Token") String authToken) {
        return streamClient.listActivities(authToken);
    }

    @Override
    public Call<StreamCluster> listStreamsByActivity(@Header("X-Auth-Token") String authToken, @Path("activityId") long activityId,
                                                     @Query("offset") int offset, @Query("length") int length) {
        return streamClient.listStreamsByActivity(authToken, activityId , offset, length);
    }

    /**
     * collectSpeed and collectLive take the user agent explicitly alongside the file. The caller
     * must build the multipart Part, including its name and media type.
     */
    @Override
    public Call<Void> collectSpeed(@Header("X-Auth-Token") String authToken, @Header("X-User-Agent") String userAgent,
                            @Part MultipartBody.Part file) {
        return streamClient.collectSpeed(authToken, userAgent, file);
    }

    @Override
    public Call<Void> collectLive(@Header("X-Auth-Token") String authToken, @Header("X-User-Agent") String userAgent,
                                  @Part MultipartBody.Part file) {
        return streamClient.collectLive(authToken, userAgent, file);
    }
}
