/*
 * Retrofit interface for an OAuth code exchange: getInsInfo posts the client credentials, grant
 * type, redirect URI and authorization code as form fields and parses the reply into InsInfo.
 */
package tv.ixsatix.sdk.client;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import tv.ixsatix.sdk.model.InsInfo;

/**
 * Client for instagram.
 */
public interface InstagramClient {


    @FormUrlEncoded
    @POST("/oauth/access_token")
    Call<InsInfo> getInsInfo(
            @Field("client_id") String client_id,
            @Field("client_secret") String client_secret,
            @Field("grant_type") String grant_type,
            @Field("redirect_uri") String redirect_uri,
            @Field("code") String code
    );
}
