/*
 * Retrofit interface for the live-stream catalogue and in-stream actions: stream lists by
 * category, channel, organization, activity, topic or user, stream detail and close, member lists,
 * chat and gift sending, likes, sharing, posters, VOD bookkeeping, watch rewards and multipart
 * audio uploads. Each method returns an unexecuted Call, and every method except showSplashPosters
 * sends the token in X-Auth-Token. Most paged lists take offset and length, and several have
 * overloads that leave them out. Paths with a leading slash resolve from the host root of the base
 * URL, while the others resolve under its path. With a base URL ending in /api/, the two forms
 * therefore reach different addresses.
 */
package tv.ixsatix.sdk.client;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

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

/**
 * Client for list streams and related api.
 */
public interface StreamClient {

    /**
     * Reports the stream status to the server.
     */
    @POST("v1/stream/status")
    Call<Void> reportStreamStatus(@Header("X-Auth-Token") String accessToken,
                                  @Body RequestBody body);

    /**
     * Closes a stream with a PUT and returns its StreamDetail. The id is a String here, unlike the
     * long ids of most other methods, and Retrofit URL-encodes it into the path segment.
     */
    @PUT("v1/stream/close/{streamId}")
    Call<StreamDetail> streamClose(@Header("X-Auth-Token") String accessToken,
                                   @Path("streamId") String streamId);

    /**
     * recommend streams
     */
    @GET("/v1/streams/recommend")
    Call<StreamCluster> listRecommendStreams(@Header("X-Auth-Token") String accessToken);

    /**
     * latest streams
     */
    @GET("v1/streams/latest")
    Call<StreamCluster> listLatestStreams(@Header("X-Auth-Token") String accessToken,
                                          @Query("offset") int offset,
                                          @Query("length") int length,
                                          @Query("dvr") int dvr);

    /**
     * trending streams
     */
    @GET("v2/streams/trending")
    Call<StreamCluster> listTrendingStreams(@Header("X-Auth-Token") String accessToken,
                                            @Query("offset") int offset,
                                            @Query("length") int length);

    /**
     * featured streams
     */
    @GET("v2/streams/organizations")
    Call<StreamCluster> listFeaturedStreams(@Header("X-Auth-Token") String accessToken,
                                            @Query("offset") int offset,
                                            @Query("length") int length);

    /**
     * Follow stream
     */
    @GET("v1/streams/me/follow")
    Call<StreamCluster> listFollowStreams(@Header("X-Auth-Token") String accessToken,
                                          @Query("offset") int offset,
                                          @Query("length") int length);

    /**
     * Streams tied to activities, paged by offset and length; listStreamsByActivity narrows this
     * to one activity id.
     */
    @GET("v2/streams/activities")
    Call<StreamCluster> listJoinStreams(@Header("X-Auth-Token") String accessToken,
                                        @Query("offset") int offset,
                                        @Query("length") int length);

    /**
     * The channel id fills the path segment, so channel 12 with offset 0 and length 20 requests
     * v2/streams/channel/12?offset=0&length=20.
     */
    @GET("v2/streams/channel/{channelId}")
    Call<StreamCluster> listStreamsByChannel(@Header("X-Auth-Token") String accessToken,
                                             @Path("channelId") int channelId,
                                             @Query("offset") int offset,
                                             @Query("length") int length);

    /**
     * Same shape as listStreamsByChannel but keyed by organization id. It uses the
     * v2/streams/organizations path that listFeaturedStreams calls without an id.
     */
    @GET("v2/streams/organizations/{organizationId}")
    Call<StreamCluster> listStreamsByOrganization(@Header("X-Auth-Token") String accessToken,
                                                  @Path("organizationId") int organizationId,
                                                  @Query("offset") int offset,
                                                  @Query("length") int length);

    /**
     * Activity ids are long, unlike the int channel and organization ids, so values past the int
     * range reach the path unchanged.
     */
    @GET("v2/activities/{activityId}/streams")
    Call<StreamCluster> listStreamsByActivity(@Header("X-Auth-Token") String accessToken,
                                              @Path("activityId") long activityId,
                                              @Query("offset") int offset,
                                              @Query("length") int length);

    /**
     * Hot streams, paged with offset and length.
     */
    @GET("v1/streams/hot")
    Call<StreamCluster> listHotStreams(@Header("X-Auth-Token") String accessToken,
                                       @Query("offset") int offset,
                                       @Query("length") int length);

    /**
     * Star stream
     */
    @GET("v1/streams/star")
    Call<StreamCluster> listStarStreams(@Header("X-Auth-Token") String accessToken,
                                        @Query("offset") int offset,
                                        @Query("length") int length);

    /**
     * Member list with no query values; the overload below adds offset and length on the same
     * path.
     */
    @GET("v1/stream/members/{streamId}")
    Call<WatcherCluster> listMembers(@Header("X-Auth-Token") String accessToken,
                                     @Path("streamId") long streamId);

    /**
     * Paged form of listMembers. Java picks between the two overloads by argument count.
     */
    @GET("v1/stream/members/{streamId}")
    Call<WatcherCluster> listMembers(@Header("X-Auth-Token") String accessToken,
                                     @Path("streamId") long streamId,
                                     @Query("offset") int offset,
                                     @Query("length") int length);

    /**
     * Send a chat message.
     */
    @POST("v1/bulletin/{streamId}")
    Call<ChatMessage> sendBulletIn(@Header("X-Auth-Token") String accessToken,
                                   @Path("streamId") long streamId,
                                   @Body RequestBody requestBody);

    /**
     * Send a gift.
     */
    @POST("v1/gifts/{giftId}/streams/{streamId}")
    Call<ChatMessage> sendGiftInStream(@Header("X-Auth-Token") String accessToken,
                                       @Path("giftId") int giftId,
                                       @Path("streamId") long streamId,
                                       @Query("gift_combo_count") int giftComboCount);

    /**
     * get stream detail by streamId.
     */
    @GET("/v1/streams/{streamId}")
    Call<StreamDetail> getStreamById(@Header("X-Auth-Token") String accessToken,
                                     @Path("streamId") String streamId);

    /**
     * add likes
     */
    @PUT("v1/stream/like/{streamId}/{likes}")
    Call<Void> addLikes(@Header("X-Auth-Token") String accessToken,
                        @Path("streamId") long streamId,
                        @Path("likes") long likes);

    /**
     * Get a list of gifts.
     */
    @GET("v1/gifts")
    Call<GiftCluster> getGiftList(@Header("X-Auth-Token") String accessToken);

    /**
     * Adds a version query value to the gift list request. A null version is left out, which makes
     * the request the same as the one-argument overload.
     */
    @GET("v1/gifts")
    Call<GiftCluster> getGiftList(@Header("X-Auth-Token") String accessToken,
                                  @Query("version") String version);

    /**
     * share
     */
    @GET("v1/share/{streamId}/{shareType}")
    Call<ShareResponse> shareStream(@Header("X-Auth-Token") String accessToken,
                                    @Path("streamId") long streamId,
                                    @Path("shareType") int shareType);

    /**
     * Three path values fill the URL in order: user 42, share type 1 and poster 7 give
     * v1/share_star/42/1/7.
     */
    @GET("v1/share_star/{star_user_id}/{share_type}/{poster_id}")
    Call<ShareResponse> shareHtml(@Header("X-Auth-Token") String accessToken,
                                  @Path("star_user_id") long star_user_id,
                                  @Path("share_type") int share_type,
                                  @Path("poster_id") long poster_id);

    /**
     * A POST with no body that marks a share as done. Its leading slash makes it resolve from the
     * host root, unlike the relative path of shareStream.
     */
    @POST("/v1/share/{streamId}/{shareType}/done")
    Call<Void> sharedStreamDone(@Header("X-Auth-Token") String accessToken,
                                @Path("streamId") long streamId,
                                @Path("shareType") int shareType);

    /**
     * Streams in one topic, paged by offset and length.
     */
    @GET("v1/topic/{topicId}/streams")
    Call<StreamCluster> listStreamByTopicId(@Header("X-Auth-Token") String accessToken,
                                            @Path("topicId") long topicId,
                                            @Query("offset") int offset,
                                            @Query("length") int length);

    /**
     * Topic list with no paging values; the overload below adds offset and length.
     */
    @GET("v1/topics")
    Call<TopicCluster> listTopics(@Header("X-Auth-Token") String accessToken);

    @GET("v1/topics")
    Call<TopicCluster> listTopics(@Header("X-Auth-Token") String accessToken,
                                  @Query("offset") int offset,
                                  @Query("length") int length);

    /**
     * Posters fetched with only the token, returned as a bare list.
     */
    @GET("v1/posters")
    Call<List<Poster>> showPosters(@Header("X-Auth-Token") String accessToken);

    /**
     * The only method in this interface that sends no X-Auth-Token header, so callers need no
     * token to use it.
     */
    @GET("v1/posters/splash")
    Call<List<Poster>> showSplashPosters();

    /**
     * The int parameter named page is sent as page_type and, being primitive, is always present: 2
     * gives v2/posters?page_type=2.
     */
    @GET("v2/posters")
    Call<List<Poster>> listPosters(@Header("X-Auth-Token") String accessToken, @Query("page_type") int page);

    /**
     * others stream
     */
    @GET("v1/{user_id}/streams")
    Call<StreamCluster> listOtherStreams(@Header("X-Auth-Token") String accessToken,
                                         @Path("user_id") long user_id,
                                         @Query("offset") int offset,
                                         @Query("length") int length);

    /**
     * get organizations list.
     */
    @GET("v2/organizations")
    Call<List<Organization>> listOrganizations(@Header("X-Auth-Token") String accessToken,
                                               @Query("offset") int offset,
                                               @Query("length") int length);

    /**
     * Activities are parsed into the Topic model and returned in a bare list without paging.
     */
    @GET("v2/activities")
    Call<List<Topic>> listActivities(@Header("X-Auth-Token") String accessToken);

    /**
     * A POST with no body that takes the stream id as a String and returns only a status.
     */
    @POST("v1/stream/watch_vod/{streamId}")
    Call<Void> recordVodWatchers(@Header("X-Auth-Token") String accessToken, @Path("streamId") String streamId);

    /**
     * Deletes a VOD by its long id. The leading slash makes the path resolve from the host root.
     */
    @POST("/v1/vod/{streamId}/delete")
    Call<Void> deleteVod(@Header("X-Auth-Token") String accessToken, @Path("streamId") long streamId);

    /**
     * Reward list read with GET; receiveWatchReward below posts to a sibling path and returns the
     * same WatchRewardRecord type.
     */
    @GET("/v1/watch_reward/list")
    Call<WatchRewardRecord> listWatchRewardRecord(@Header("X-Auth-Token") String accessToken);

    /**
     * A POST with neither body nor query values, so the token header is its only input.
     */
    @POST("/v1/watch_reward/receive")
    Call<WatchRewardRecord> receiveWatchReward(@Header("X-Auth-Token") String accessToken);

    /**
     * live collect
     */
    @Multipart
    @POST("v2/live_collect")
    Call<Void> collectLive(
            @Header("X-Auth-Token") String accessToken,
            @Header("X-User-Agent") String userAgent,
            @Part MultipartBody.Part audio
    );

    /**
     * speed collect
     */
    @Multipart
    @POST("v2/speed_collect")
    Call<Void> collectSpeed(
            @Header("X-Auth-Token") String accessToken,
            @Header("X-User-Agent") String userAgent,
            @Part MultipartBody.Part audio
    );

}
