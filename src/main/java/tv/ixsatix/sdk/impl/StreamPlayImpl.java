/*
 * Wraps a Retrofit proxy for StreamPlayClient, whose calls start, play and replay streams. The
 * constructor repeats StreamClientImpl's setup, except that the interceptor adds only the content
 * type, locale and no-cache headers. The user agent therefore has to be supplied by the caller on
 * every method. Each override forwards its arguments unchanged and returns the proxy's unexecuted
 * Call.
 */
package tv.ixsatix.sdk.impl;

import android.content.Context;

import java.io.IOException;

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
import retrofit2.http.Path;
import retrofit2.http.Query;

import tv.ixsatix.sdk.Constants;
import tv.ixsatix.sdk.client.StreamPlayClient;
import tv.ixsatix.sdk.model.StreamDetail;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;

public class StreamPlayImpl implements StreamPlayClient{
    private StreamPlayClient streamPlayClient;
    private static String LOG_TAG = "StreamPlayImpl";

    public StreamPlayImpl(Context context) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // Unlike StreamClientImpl, this interceptor adds no X-User-Agent header; each
                // method below takes the user agent as an argument instead.
                request = request.newBuilder().addHeader("Content-Type", "application/json;charset=UTF-8")
                        .addHeader("Accept-Language", Utils.getLocaleLanguage())
                        .addHeader("Cache-Control","no-cache")
                        .build();
                return chain.proceed(request);
            }
        }).build();

        // The base URL is read once, at construction. Both client classes use whatever
        // Constants.mAPIServerUrl held when each instance was built.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.mAPIServerUrl).addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient).build();
        streamPlayClient = retrofit.create(StreamPlayClient.class);

        L.i(LOG_TAG + " Constants.mAPIServerUrl:" + Constants.mAPIServerUrl);
    }

    /**
     * network, netspeed, device id and platform are forwarded verbatim with no defaults. netspeed
     * is an int, so callers must round any fractional measurement first.
     */
    @Override
    public Call<StreamDetail> streamPlay(@Header("X-Auth-Token") String authToken, @Header("X-User-Agent") String userAgent,
                                         @Path("streamId") String streamId, @Query("network") String network,
                                         @Query("netspeed") int netspeed, @Query("device_id") String deviceId,
                                         @Query("device_platform") String devicePlatform) {
        return streamPlayClient.streamPlay(authToken, userAgent, streamId, network, netspeed, deviceId, devicePlatform);
    }

    /**
     * The caller supplies the JSON body already built; this method neither serializes nor
     * validates it.
     */
    @Override
    public Call<StreamDetail> streamStart(@Header("X-Auth-Token") String token,
                                          @Header("X-User-Agent") String userAgent, @Body RequestBody jsonBody) {
        return streamPlayClient.streamStart(token, userAgent, jsonBody);
    }

    /**
     * Takes the same arguments in the same order as streamPlay, so a caller can switch between
     * live and recorded playback by changing only the method called.
     */
    @Override
    public Call<StreamDetail> playVod(@Header("X-Auth-Token") String authToken, @Header("X-User-Agent") String userAgent,
                                      @Path("streamId") String streamId, @Query("network") String network,
                                      @Query("netspeed") int netspeed, @Query("device_id") String deviceId,
                                      @Query("device_platform") String devicePlatform) {
        return streamPlayClient.playVod(authToken, userAgent, streamId, network, netspeed, deviceId, devicePlatform);
    }
}
