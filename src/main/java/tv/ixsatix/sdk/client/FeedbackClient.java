/*
 * Retrofit interface for user feedback with two calls. uploadAttachment sends one file as a
 * multipart part, and sendFeedback posts the report and device details as query values with up to
 * four pic_list entries. Both calls carry the auth token and an X-User-Agent header.
 */
package tv.ixsatix.sdk.client;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import tv.ixsatix.sdk.model.UploadAttachmentResponse;

/**
 * Client for uploading user feedback.
 */
public interface FeedbackClient {

    @Multipart
    @POST("v2/users/upload_feedback")
    Call<UploadAttachmentResponse> uploadAttachment(
            @Header("X-Auth-Token") String accessToken,
            @Header("X-User-Agent") String userAgent,
            @Part MultipartBody.Part file
    );

    /**
     * The four pic_list parameters share one name. Retrofit adds one pic_list pair for each
     * non-null value in order, so passing a, b, null, null yields pic_list=a&pic_list=b.
     */
    @POST("v2/users/feedback")
    Call<Void> sendFeedback(
            @Header("X-Auth-Token") String accessToken,
            @Header("X-User-Agent") String userAgent,
            @Query("device") String deviceModel,
            @Query("app_version") String appVersion,
            @Query("os_version") String osVersion,
            @Query("contact") String contact,
            @Query("description") String description,
            @Query("network") int networkType,
            @Query("root") int root,
            @Query("pic_list") String picList1,
            @Query("pic_list") String picList2,
            @Query("pic_list") String picList3,
            @Query("pic_list") String picList4
    );
}
