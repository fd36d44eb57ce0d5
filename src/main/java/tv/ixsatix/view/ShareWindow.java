/*
 * Shows a popup of four share targets (Facebook, Twitter, WhatsApp and copy link) for either a
 * stream or a poster, depending on which constructor the factory uses. Each tap dismisses the
 * popup. Except when copying a stream link, it also asks the server through StreamClient for share
 * details. The asynchronous Retrofit response goes to doShare, which picks the action from the
 * response's type field. Image targets download the share image, write it to external storage and
 * pass its file Uri to the target app. Server errors become toasts, and three error codes also
 * trigger Utils.reLogin.
 */
package tv.ixsatix.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.Constants;
import tv.ixsatix.sdk.client.StreamClient;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.ShareResponse;
import tv.ixsatix.utils.ImageUtils;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.TwitterBuilder;
import tv.ixsatix.utils.Utils;

public class ShareWindow extends BasePopupWindow {

    private Activity mActivity;
    /**
     * Zero selects the poster path, shareHtmlLink with mStarUserId and mPosterId; any other value
     * selects the stream path, shareLink with mStreamId. copyLinkToBoard also picks its toast text
     * from this value, for 1 or 2.
     */
    private int shareContentType = 0;
    private ImageTextView facebook;
    private ImageTextView twitter;
    private ImageTextView whatsapp;
    private ImageTextView copyLink;
    private long mStreamId;
    /**
     * Read once in the constructor from the default shared preferences under "token", with an
     * empty string as the default, and sent with every share request.
     */
    private String mAuthToken;
    private long mStarUserId;
    private long mPosterId;
    private ShareDialog shareDialog;
    private CallbackManager callbackManager;

    private SharedPreferences sharedPreferences;
    /**
     * Passed to the Facebook callback registration, TwitterBuilder and startActivityForResult so
     * the three share results carry distinct request codes.
     */
    public static final int FACEBOOK_SHARE_REQUEST_CODE = 135;
    public static final int TWITTER_SHARE_REQUEST_CODE = 136;
    public static final int WHATSAPP_SHARE_REQUEST_CODE = 137;
    private static final String LOG_TAG = "ShareWindow";

    /**
     * The number passed to shareHtmlLink or shareLink encodes the tapped button: 1 Facebook, 2
     * Twitter, 3 WhatsApp, 4 copy link. dismiss() runs right after the request is enqueued, so the
     * response is handled after the popup is gone and uses only mActivity for UI.
     */
    View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.share_facebook:
                    if (shareContentType == 0) {
                        shareHtmlLink(1);
                    } else {
                        shareLink(1, shareContentType);
                    }
                    dismiss();
                    break;
                case R.id.share_twitter:
                    if (shareContentType == 0) {
                        shareHtmlLink(2);
                    } else {
                        shareLink(2, shareContentType);
                    }
                    dismiss();
                    break;
                case R.id.share_whatsapp:
                    if (shareContentType == 0) {
                        shareHtmlLink(3);
                    } else {
                        shareLink(3, shareContentType);
                    }
                    dismiss();
                    break;
                case R.id.share_copy_link:
                    if (shareContentType == 0) {
                        shareHtmlLink(4);
                    } else {
                        // For streams the copy-link button sends no request; the link is built
                        // locally, e.g. streamId 42 gives the web server URL followed by
                        // /share?streamId=42.
                        String link = Constants.mWebServerUrl + "/share?streamId=" + mStreamId;
                        L.i("ShareWindow link:" + link);
                        copyLinkToBoard(link);
                    }
                    dismiss();
                    break;
            }
        }
    };

    /**
     * Stream constructor; mStarUserId and mPosterId stay 0. The view must contain all four
     * ImageTextView ids, or setting their listeners throws a NullPointerException.
     */
    public ShareWindow(Activity context, View view, long streamId, int shareType){
        super(context,view);
        mActivity = context;
        mStreamId = streamId;
        shareContentType = shareType;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        mAuthToken = sharedPreferences.getString("token","");
        facebook = (ImageTextView)view.findViewById(R.id.share_facebook);
        twitter = (ImageTextView)view.findViewById(R.id.share_twitter);
        whatsapp = (ImageTextView)view.findViewById(R.id.share_whatsapp);
        copyLink = (ImageTextView)view.findViewById(R.id.share_copy_link);

        facebook.setOnClickListener(clickListener);
        twitter.setOnClickListener(clickListener);
        whatsapp.setOnClickListener(clickListener);
        copyLink.setOnClickListener(clickListener);

        // Each window gets its own CallbackManager and ShareDialog; shareWithFacebook registers
        // its callback on this pair.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(mActivity);

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Poster constructor; shareContentType is fixed at 0 so every button goes through
     * shareHtmlLink, and mStreamId stays 0.
     */
    public ShareWindow(Activity context, View view, long starUserId, long posterId){
        super(context,view);
        mActivity = context;
        mStarUserId = starUserId;
        mPosterId = posterId;
        shareContentType = 0;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        mAuthToken = sharedPreferences.getString("token","");
        facebook = (ImageTextView)view.findViewById(R.id.share_facebook);
        twitter = (ImageTextView)view.findViewById(R.id.share_twitter);
        whatsapp = (ImageTextView)view.findViewById(R.id.share_whatsapp);
        copyLink = (ImageTextView)view.findViewById(R.id.share_copy_link);

        facebook.setOnClickListener(clickListener);
        twitter.setOnClickListener(clickListener);
        whatsapp.setOnClickListener(clickListener);
        copyLink.setOnClickListener(clickListener);

        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(mActivity);

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Both factories inflate the same popup_share layout. The overload is picked by argument
     * types: (long, int) for a stream, (long, long) for a poster.
     */
    public static ShareWindow newInstance(Activity context, long streamId, int shareType) {
        View view = View.inflate(context,R.layout.popup_share,null);
        ShareWindow shareWindow = new ShareWindow(context,view, streamId, shareType);
        return shareWindow;
    }

    public static ShareWindow newInstance(Activity context, long starUserId, long posterId) {
        View view = View.inflate(context,R.layout.popup_share,null);
        ShareWindow shareWindow = new ShareWindow(context,view, starUserId, posterId);
        return shareWindow;
    }

    /**
     * If ClientManager or its StreamClient is null, nothing is sent, and the tap only dismisses
     * the popup. Otherwise the call runs asynchronously and its outcome is handled in the callback
     * below.
     */
    private void shareLink(int shareType, final int streamType) {
        L.i("ShareWindow shareLink");
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            StreamClient streamClient = cm.getStreamClient();
            if (streamClient != null) {
                Call<ShareResponse> call = streamClient.shareStream(mAuthToken, mStreamId, shareType);
                call.enqueue(new Callback<ShareResponse>() {
                    @Override
                    public void onResponse(Call<ShareResponse> call, Response<ShareResponse> response) {
                        L.i("ShareWindow shareLink onResponse.code: " + response.code());
                        // Only status 200 counts as success. Any other status, including other 2xx
                        // codes, goes to the error branch, where the error body is parsed as an
                        // ErrorMessage.
                        if (response.code() == 200) {
                            ShareResponse shareResponse = (ShareResponse) response.body();
                            try {
                                doShare(shareResponse);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                                L.e("ShareWindow error:" + e.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                                L.e("ShareWindow error:" + e.getMessage());
                            }
                        } else {
                            try {
                                // A failure to read or parse the error body lands in the catch
                                // below and is shown as a centred toast of the exception message.
                                ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(),ErrorMessage.class);
                                if (errorMessage != null) {
                                    // These three codes call Utils.reLogin, and the server's
                                    // message is toasted afterwards in every case.
                                    if (errorMessage.getErrorCode() == 100017L
                                            || errorMessage.getErrorCode() == 100056L
                                            || errorMessage.getErrorCode() == 100057L) {
                                        Utils.reLogin(mActivity);
                                    }
                                    Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                L.e("ShareWindow shareLink onResponse:" + e.getMessage());
                                Toast mToast = Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT);
                                mToast.setGravity(Gravity.CENTER, 0, 0);
                                mToast.show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ShareResponse> call, Throwable t) {
                        L.e("ShareWindow shareLink onFailure:" + t.getMessage());
                        Toast mToast = Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT);
                        mToast.setGravity(Gravity.CENTER, 0, 0);
                        mToast.show();
                    }
                });
            }
        }
    }

    /**
     * The action follows the server's type field, not the button that was tapped. A null response,
     * or a type outside 1 to 4, does nothing.
     */
    private void doShare(ShareResponse response) throws MalformedURLException {
        L.i("ShareWindow doShare");
        if (response != null) {
            int type = response.getType();
            String url = response.getUrl();
            String imageUrl = response.getImageUrl();
            String description = response.getDescription();
            switch(type) {
                case 1:
                    shareWithFacebook(imageUrl, url, description);
                    break;
                case 2:
                    shareWithTwitter(imageUrl, url, description);
                    break;
                case 3:
                    shareWithWhatsApp(imageUrl, url, description);
                    break;
                case 4:
                    copyHtmlLinkToBoard(url);
                    break;
            }
        }
    }

    private void shareWithFacebook(String imageUrl, String url, String description) {
        L.i("ShareWindow shareWithFacebook");
        // When the dialog cannot show link content, the method returns without any message to the
        // user.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder().setImageUrl(Uri.parse(imageUrl))
                    .setContentUrl(Uri.parse(url))
                    .setContentDescription(description)
                    .build();

            // The callback is registered on every Facebook share with FACEBOOK_SHARE_REQUEST_CODE.
            // All three outcomes are only logged.
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    L.i("ShareWindow FacebookCallback.onSuccess: " + result.toString());
                }

                @Override
                public void onCancel() {
                    L.i("ShareWindow FacebookCallback.onCancel");
                }

                @Override
                public void onError(FacebookException e) {
                    L.e("ShareWindow FacebookCallback.onError: " + e.getMessage());
                }
            }, FACEBOOK_SHARE_REQUEST_CODE);
            shareDialog.show(linkContent);
        }
    }

    private void shareWithTwitter(String imageUrl, String url, String description) {
        L.i("ShareWindow shareWithTwitter");
        try {
            // The image is downloaded on the calling thread by getBitmapFromURL, saved under a
            // fixed file name in external storage, and handed over as a file Uri.
            Bitmap bm = this.getBitmapFromURL(imageUrl);
            File file = saveBitmap(bm, "twitterShare.jpeg");
            Uri uri = getImageUri(file);
            // Both strings are URL-decoded as UTF-8 before use, e.g. "a%20b" becomes "a b". A bad
            // escape or a malformed URL throws, and the share is then dropped with only a stack
            // trace.
            String encodeMsg = URLDecoder.decode(description, "UTF-8");
            String encodeUrl = URLDecoder.decode(url, "UTF-8");
            TwitterBuilder builder = new TwitterBuilder(mActivity).text(encodeMsg).url(new URL(encodeUrl)).image(uri).requestCode(TWITTER_SHARE_REQUEST_CODE);
            // A false result from show() is reported to the user as Twitter not being installed.
            boolean result = builder.show();
            if (!result) {
                Utils.toastMessage(mActivity, mActivity.getResources().getString(R.string.error_not_install_twitter));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareWithWhatsApp(String imageUrl, String url, String description) {
        L.i("ShareWindow shareWithWhatsApp");
        try {
            Bitmap bm = this.getBitmapFromURL(imageUrl);
            Bitmap logoOriBm = Utils.getLocalBitmap(mActivity, R.drawable.ic_logo_water);
            // The downloaded bitmap and the logo drawable pass through
            // ImageUtils.createWaterMaskLeftBottom, and its result is the image that gets saved
            // and shared.
            Bitmap waterBm = ImageUtils.createWaterMaskLeftBottom(mActivity, bm, logoOriBm, 3, 3);
            File file = saveBitmap(waterBm, "whatsapp.png");
            Uri uri = getImageUri(file);

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, description + "\n" + url);
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sendIntent.setType("*/*");
            sendIntent.setPackage("com.whatsapp");
            mActivity.startActivityForResult(sendIntent, WHATSAPP_SHARE_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
            L.i("ShareWindow error: " + e.getMessage());
            Utils.toastMessage(mActivity, mActivity.getResources().getString(R.string.error_not_install_whatsapp));
        }
    }

    /**
     * Any existing file with the same name is deleted first, so each share replaces the previous
     * image. Write errors are only logged, and the File is returned either way.
     */
    private File saveBitmap(Bitmap bm, String filename) {
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        File file = new File(extStorageDirectory, filename);
        if (file.exists()) {
            file.delete();
            file = new File(extStorageDirectory, filename);
        }
        try (OutputStream outStream = new FileOutputStream(file)) {
            // The quality argument of 100 has no effect here because PNG is lossless.
            bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    public Uri getImageUri(File file) {
        return Uri.fromFile(file);
    }

    /**
     * Returns null when the URL is malformed (MalformedURLException is an IOException) or the
     * connection or read fails. decodeStream also returns null for data it cannot decode.
     */
    public static Bitmap getBitmapFromURL(String src) {
        Bitmap bitmap = null;
        try {
            // Replaces the calling thread's StrictMode policy with a permit-all one, so the
            // blocking network read below is not rejected when this runs on the main thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Null or empty text copies nothing. After copying, shareContentType 1 or 2 each shows its own
     * toast, and any other value copies without a toast.
     */
    private void copyLinkToBoard(String message) {
        if (!TextUtils.isEmpty(message)) {
            ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(mActivity.CLIPBOARD_SERVICE);
            String text = message;
            ClipData clipData = ClipData.newPlainText(null, text);
            cm.setPrimaryClip(clipData);
            switch(shareContentType) {
                case 1:
                    Toast.makeText(mActivity,mActivity.getResources().getString(R.string.copy_stream_link_to_clipboard), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(mActivity,mActivity.getResources().getString(R.string.copy_vod_link_to_clipboard), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Used for a server link of type 4; after copying non-empty text it always shows the
     * event-link toast, whatever shareContentType is.
     */
    private void copyHtmlLinkToBoard(String message) {
        if (!TextUtils.isEmpty(message)) {
            ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(mActivity.CLIPBOARD_SERVICE);
            String text = message;
            ClipData clipData = ClipData.newPlainText(null, text);
            cm.setPrimaryClip(clipData);
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.copy_event_link_to_clipboard), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Poster counterpart of shareLink. It sends mStarUserId, the button number and mPosterId to
     * shareHtml, and handles the reply with the same rules as shareLink: it returns early on a
     * null client, accepts only status 200, toasts errors, and re-logs in on the same three codes
     * before doShare.
     */
    private void shareHtmlLink(int shareType) {
        L.i("ShareWindow shareHtmlLink");
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            StreamClient streamClient = cm.getStreamClient();
            if (streamClient != null) {
                Call<ShareResponse> call = streamClient.shareHtml(mAuthToken, mStarUserId, shareType, mPosterId);
                call.enqueue(new Callback<ShareResponse>() {
                    @Override
                    public void onResponse(Call<ShareResponse> call, Response<ShareResponse> response) {
                        L.i("ShareWindow shareLink onResponse.code: " + response.code());
                        if (response.code() == 200) {
                            ShareResponse shareResponse = (ShareResponse) response.body();
                            try {
                                doShare(shareResponse);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                                L.e("ShareWindow error:" + e.getMessage());
                            }
                        } else {
                            try {
                                ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(),ErrorMessage.class);
                                if (errorMessage != null) {
                                    if (errorMessage.getErrorCode() == 100017L
                                            || errorMessage.getErrorCode() == 100056L
                                            || errorMessage.getErrorCode() == 100057L) {
                                        Utils.reLogin(mActivity);
                                    }
                                    Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                L.e("ShareWindow shareLink onResponse:" + e.getMessage());
                                Toast mToast = Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT);
                                mToast.setGravity(Gravity.CENTER, 0, 0);
                                mToast.show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ShareResponse> call, Throwable t) {
                        L.e("ShareWindow shareLink onFailure:" + t.getMessage());
                        Toast mToast = Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT);
                        mToast.setGravity(Gravity.CENTER, 0, 0);
                        mToast.show();
                    }
                });
            }
        }
    }
}
