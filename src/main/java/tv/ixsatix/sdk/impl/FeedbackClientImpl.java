/*
 * Wraps a Retrofit proxy of FeedbackClient bound to the main API server, for uploading a feedback
 * attachment and sending a feedback report. The constructor builds an OkHttpClient whose
 * interceptor adds content-type, locale-language and no-cache headers to each request. Both
 * methods forward their arguments unchanged and return the Call without running it.
 */
package tv.ixsatix.sdk.impl;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Header;
import retrofit2.http.Part;
import retrofit2.http.Query;

import tv.ixsatix.sdk.Constants;
import tv.ixsatix.sdk.client.FeedbackClient;
import tv.ixsatix.sdk.model.UploadAttachmentResponse;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;

public class FeedbackClientImpl implements FeedbackClient {
    private static String LOG_TAG = FeedbackClientImpl.class.getSimpleName();
    private FeedbackClient feedbackClient;

    /**
     * Unlike ChargeClientImpl, this interceptor sets no X-User-Agent header, so the user agent
     * reaches the server only through the userAgent argument that each method takes. The base URL
     * is read once, here.
     */
    public FeedbackClientImpl(final Context context) {

        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // The language is looked up on every request, so it follows the current
                        // locale.
                        Request original = chain.request();

                        Request request = original.newBuilder()
                                .addHeader("Content-Type", "application/json;charset=UTF-8")
                                .addHeader("Accept-Language", Utils.getLocaleLanguage())
                                .addHeader("Cache-Control", "no-cache")
                                .build();

                        return chain.proceed(request);
                    }
                })
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.mAPIServerUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();
        this.feedbackClient = retrofit.create(FeedbackClient.class);
        L.i(LOG_TAG + " Constants.mAPIServerUrl:" + Constants.mAPIServerUrl);
    }

    /**
     * The returned Call is not run here. The caller executes or enqueues it, and only once.
     */
    @Override
    public Call<UploadAttachmentResponse> uploadAttachment(@Header("X-Auth-Token") String token, @Header("X-User-Agent") String userAgent, @Part MultipartBody.Part file) {
        return feedbackClient.uploadAttachment(token, userAgent, file);
    }

    @Override
    public Call<Void> sendFeedback(@Header("X-Auth-Token") String token, @Header("X-User-Agent") String userAgent, @Query("device") String device, @Query("app_version") String app_version, @Query("os_version") String os_version, @Query("contact") String contact, @Query("description") String description, @Query("network") int network, @Query("root") int root, @Query("pic_list") String uri1, @Query("pic_list") String uri2, @Query("pic_list") String uri3, @Query("pic_list") String uri4) {
        // All thirteen arguments are passed in their declared order, including the four picture
        // URIs uri1 to uri4. Retrofit takes the query names from the FeedbackClient interface, not
        // from the annotations repeated on this override.
        return feedbackClient.sendFeedback(token, userAgent, device, app_version, os_version, contact, description, network, root, uri1, uri2, uri3, uri4);
    }
}
