/*
 * Builds one Retrofit instance for the Instagram API host with a Gson converter and lets Retrofit
 * generate an InstagramClient from the interface's annotations. Each interface call is handed
 * straight to that generated object, and the returned Call is not yet sent, so the caller decides
 * whether to run it with execute or enqueue.
 */
package tv.ixsatix.sdk.impl;

import android.content.Context;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import tv.ixsatix.sdk.client.InstagramClient;
import tv.ixsatix.sdk.model.InsInfo;
import tv.ixsatix.utils.L;

/**
 * Forwards to a Retrofit proxy bound to the Instagram API host (OAuth token exchange).
 */
public class InstagramClientImpl implements InstagramClient {
    private static String LOG_TAG = InstagramClientImpl.class.getSimpleName();
    /**
     * Retrofit requires the base URL to end with a slash so relative endpoint paths resolve under
     * it.
     */
    private static final String INSTAGRAM_API_URL = "https://api.instagram.com/";
    private InstagramClient instagramClient;

    public InstagramClientImpl(final Context context) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(INSTAGRAM_API_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // The generated proxy is created once here and reused for every request.
        this.instagramClient = retrofit.create(InstagramClient.class);
        L.i(LOG_TAG + " INSTAGRAM_API_URL:" + INSTAGRAM_API_URL);
    }

    @Override
    public Call<InsInfo> getInsInfo(String client_id, String client_secret, String grant_type, String redirect_uri, String code) {
        return instagramClient.getInsInfo(client_id, client_secret, grant_type, redirect_uri, code);
    }
}
