package tv.ixsatix.sdk.client;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import tv.ixsatix.sdk.model.StreamDetail;

/**
 * Client for push/pull stream.
 */
public interface StreamPlayClient {

    /**
     * stream start
     */
    @POST("v1/stream/start")
    Call<StreamDetail> streamStart(
            @Header("X-Auth-Token") String accessToken,
            @Header("X-User-Agent") String userAgent,
            @Body RequestBody requestBody
    );

    /**
     * stream play
     */
    @GET("v1/stream/play/{streamId}")
    Call<StreamDetail> streamPlay(
            @Header("X-Auth-Token") String accessToken,
            @Header("X-User-Agent") String userAgent,
            @Path("streamId") String streamId,
            @Query("network") String network,
            @Query("netspeed") int netspeed,
            @Query("device_id") String device_id,
            @Query("device_platform") String device_platform
    );

    /**
     * play vod
     */
    @GET("v2/stream/watch_vod/{streamId}")
    Call<StreamDetail> playVod(@Header("X-Auth-Token") String accessToken,
                               @Header("X-User-Agent") String userAgent,
                               @Path("streamId") String streamId,
                               @Query("network") String network,
                               @Query("netspeed") int netspeed,
                               @Query("device_id") String device_id,
                               @Query("device_platform") String device_platform);

}
