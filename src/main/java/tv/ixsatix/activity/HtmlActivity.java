/*
 * Shows a web page in a WebView under a toolbar. The page address and a set of form parameters
 * come from the launching intent, and they are posted to the server when the page loads. The
 * intent carries either a serialized Poster, whose action value picks one of three parameter sets,
 * or plain extras, where from_type 1 means the referral page. A page calls back into the app by
 * navigating to a custom-scheme URL. shouldOverrideUrlLoading parses that URL and routes it either
 * to opening a user's home page or to a referral share through Facebook, Twitter, WhatsApp or the
 * clipboard. Back navigation returns to the start page by posting it again rather than stepping
 * through history, and the share button opens a ShareWindow.
 */
package tv.ixsatix.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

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
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.Constants;
import tv.ixsatix.sdk.client.UserClient;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.Poster;
import tv.ixsatix.sdk.model.UserInfo;
import tv.ixsatix.utils.ImageUtils;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.TwitterBuilder;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomTextView;
import tv.ixsatix.view.ShareWindow;
import tv.ixsatix.view.VideoEnabledWebView;

public class HtmlActivity extends AppCompatActivity {

    private final static String LOG_TAG = "HtmlActivity";

    /**
     * These request codes go to the Facebook share dialog and to the Twitter builder, and
     * onActivityResult only logs them.
     */
    public static final int FACEBOOK_SHARE_REQUEST_CODE = 135;
    public static final int TWITTER_SHARE_REQUEST_CODE = 136;

    /**
     * ButterKnife.inject in onCreate fills these fields, so any use before that call sees null.
     */
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;

    @InjectView(R.id.left_btn)
    ImageView backBtn;

    @InjectView(R.id.title)
    CustomTextView mTitleView;

    @InjectView(R.id.webview)
    VideoEnabledWebView mWebView;

    @InjectView(R.id.right_btn)
    ImageView htmlShare;

    private Activity mActivity;
    private Intent mIntent;
    private Bundle mBundle;

    private ShareDialog shareDialog;
    private ShareWindow shareWindow;

    private CallbackManager callbackManager;

    /**
     * The session token and the signed-in user id are read from the default shared preferences.
     * Missing values give an empty token and id 0, and both still go into the page parameters and
     * URLs.
     */
    private String token;
    private long mUserId, starUserId, posterId;

    /**
     * mHtmlUrl is the start page: loadHtmlPage posts to it, and back navigation compares the
     * current URL with it.
     */
    private String mHtmlUrl, mTitle, urlParameter = "", eventVersion;
    /**
     * A value of 1 selects the referral page when no poster is passed, and it also switches
     * loadHtmlPage to the query-string form.
     */
    private int mFromType;
    private Poster mPoster;

    private SharedPreferences sharedPreferences;

    private boolean isOnPause;

    private MediaPlayer mediaPlayer;

    private String appVersion;

    /**
     * Order matters here. Views must be injected before any method touches them, and the token
     * must be read before fetchData and getIntentExtras use it. getIntentExtras must set the title
     * and URL before setupUI and loadHtmlPage read them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        ButterKnife.inject(this);
        mActivity = this;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        token = sharedPreferences.getString("token", "");
        mUserId = sharedPreferences.getLong("user_id", 0);
        appVersion = Utils.getAppVersionName(this);

        L.i("HtmlActivity mUserId: " + mUserId);
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(mActivity);
        mBundle = new Bundle();
        fetchData();
        addEvents();
        getIntentExtras();
        setupUI();
        loadHtmlPage();
    }

    /**
     * Requests the user's own info with the stored token. Only a non-200 reply is acted on.
     * Nothing is sent without network, or when the client manager or the user client is null.
     */
    private void fetchData() {
        if (Utils.checkNetwork(mActivity)) {
            ClientManager cm = ClientManager.getInstance();
            if (cm == null) {
                return;
            }
            UserClient userClient = cm.getUserClient();
            if (userClient == null) {
                return;
            }

            Call<UserInfo> call = userClient.getMyInfo(token);
            call.enqueue(new Callback<UserInfo>() {
                @Override
                public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                    // A non-200 reply is parsed as an ErrorMessage from the error body. Three
                    // specific error codes also call Utils.reLogin, and then the server's message
                    // is shown.
                    if (response.code() != 200) {
                        try {
                            ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                            if (errorMessage != null) {
                                if ((errorMessage.getErrorCode() == 100017) || (errorMessage.getErrorCode() == 100056) || (errorMessage.getErrorCode() == 100057)) {
                                    Utils.reLogin(mActivity);
                                }
                                Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<UserInfo> call, Throwable t) {

                }
            });
        }
    }

    private void addEvents() {
        htmlShare.setOnClickListener(clickListener);
    }

    /**
     * Assumes the intent has extras. A Poster extra takes precedence, so from_type is only
     * consulted when no poster is passed.
     */
    private void getIntentExtras() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        mPoster = (Poster) bundle.getSerializable("poster");
        mFromType = bundle.getInt("from_type", 0);
        if (mPoster != null) {
            mHtmlUrl = mPoster.getUrlAndParam().getUrl();
            mTitle = mPoster.getName();
            // Action 3 sends the poster's activity id and event version, and the share button is
            // hidden.
            if (Integer.valueOf(mPoster.getAction()) == 3) {
                // Activity
                htmlShare.setVisibility(View.INVISIBLE);
                urlParameter = "user_agent" + "=" + Utils.getUserAgent(mActivity) + "&" + "token" +
                        "=" + token + "&" + "language" + "=" + Utils.getLocaleLanguage1() +
                        "&" + "activity_id" + "=" + mPoster.getUrlAndParam().getActivityId() +
                        "&" + "event_version" + "=" + mPoster.getUrlAndParam().getEventVersion();
            } else if (Integer.valueOf(mPoster.getAction()) == 4) {
                htmlShare.setVisibility(View.INVISIBLE);
                mHtmlUrl = mHtmlUrl + "/" + mUserId;
                urlParameter = "user_agent" + "=" + Utils.getUserAgent(mActivity) + "&" + "token" + "=" +
                        token + "&" + "language" + "=" + Utils.getLocaleLanguage1() + "&" + "version" +
                        "=v" + appVersion;
                L.i("HtmlActivity urlParameter: " + urlParameter);
            } else {
                htmlShare.setVisibility(View.VISIBLE);
                urlParameter = "user_agent" + "=" + Utils.getUserAgent(mActivity) + "&" + "token" +
                        "=" + token + "&" + "language" + "=" + Utils.getLocaleLanguage1() + "&" +
                        "star_user_id" + "=" + mPoster.getUrlAndParam().getStarUserId() + "&" +
                        "poster_id" + "=" + mPoster.getId() + "&" + "event_version" + "=" +
                        mPoster.getUrlAndParam().getEventVersion();
            }
        } else {
            // Reports a Referral screen view for every launch without a poster, including the
            // non-referral branch below.
            Utils.googleAnalyticsScreen(mActivity, "Referral");
            if (mFromType == 1) {
                // Referral
                htmlShare.setVisibility(View.INVISIBLE);
                // With appVersion 2.1 and user id 42, the page is the web server URL followed by
                // /v2.1/invite_referrals/42.
                mHtmlUrl = Constants.mWebServerUrl + "/v" + appVersion + "/invite_referrals" + "/" + mUserId;
                mTitle = getResources().getString(R.string.referral_title);
                urlParameter = "user_agent" + "=" + Utils.getUserAgent(mActivity) + "&" + "token" +
                        "=" + token + "&" + "language" + "=" + Utils.getLocaleLanguage1();
                L.i("HtmlActivity mHtmlUrl: " + mHtmlUrl);
                L.i("HtmlActivity urlParameter: " + urlParameter);
            } else {
                htmlShare.setVisibility(View.VISIBLE);
                // Reads plain extras. star_user_id and poster_id are unboxed from Long, so both
                // must be present as Long values.
                mHtmlUrl = (String) bundle.getSerializable("url");
                starUserId = (Long) bundle.getSerializable("star_user_id");
                posterId = (Long) bundle.getSerializable("poster_id");
                mTitle = (String) bundle.getSerializable("name");
                eventVersion = (String) bundle.getSerializable("event_version");
                urlParameter = "user_agent" + "=" + Utils.getUserAgent(mActivity) + "&" + "token" +
                        "=" + token + "&" + "language" + "=" + Utils.getLocaleLanguage1() + "&" +
                        "star_user_id" + "=" + starUserId + "&" + "poster_id" + "=" + posterId + "&" +
                        "event_version" + "=" + eventVersion;
            }
        }
        L.i("HtmlActivity mHtmlUrl: " + mHtmlUrl);
        L.i("HtmlActivity urlParameter: " + urlParameter);
    }

    private void setupUI() {
        if (mActivity instanceof AppCompatActivity) {
            ((AppCompatActivity) mActivity).setSupportActionBar(mToolbar);
        }
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors onBackPressed, so the toolbar back button and the system back key behave
                // the same way.
                boolean canGoBack = mWebView.canGoBack();
                L.i("HtmlActivity KeyEvent, onBackPressed:mWebView.canGoBack(): " + canGoBack);
                if (canGoBack) {
                    if (mWebView.getUrl().equals(mHtmlUrl) || mWebView.getUrl().startsWith(mHtmlUrl + "?")) {
                        finish();
                    } else {
                        loadHtmlPage();
                    }
                } else {
                    finish();
                }
            }
        });

        mTitleView.setText(mTitle);

        htmlShare.setImageResource(R.mipmap.ic_html_share);

        // Form data is cleared here, and setSettings turns off saving of both form data and
        // passwords.
        mWebView.clearFormData();
        WebSettings setting = mWebView.getSettings();
        setSettings(setting);
        // From API 19, cached resources are used even when stale, and the network is used only on
        // a cache miss.
        if (Build.VERSION.SDK_INT >= 19) {
            setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url.startsWith("toblive.tv://")) {
                    L.i("HtmlActivity URL: " + url);
                    // Exactly one ? is required, and the path may hold nothing after the host
                    // segment; any other shape drops the link without a message.
                    String[] urls = url.split("\\?");
                    if (urls.length == 2) {
                        String[] urlPrefix = urls[0].split("/");
                        if (urlPrefix.length == 3) {
                            switch (urlPrefix[2]) {
                                case "activity":
                                    doActivityEvent(urls[1]);
                                    break;
                                case "referral":
                                    doReferralEvent(urls[1]);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                } else {
                    // Other links load in this same WebView. Returning true tells the WebView the
                    // app has handled the link itself.
                    webView.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
    }

    /**
     * Referral pages (from_type 1) get the parameters as a query string with an empty POST body.
     * All other pages get them as the POST body, such as user_agent=...&token=...&language=....
     * Nothing loads when mHtmlUrl is null or empty.
     */
    private void loadHtmlPage() {
        if (!TextUtils.isEmpty(mHtmlUrl)) {
            L.i("HtmlActivity mHtmlUrl: " + mHtmlUrl);
            if (mFromType == 1) {
                mWebView.postUrl(mHtmlUrl + "?" + urlParameter, "".getBytes());
            } else {
                mWebView.postUrl(mHtmlUrl, urlParameter.getBytes());
            }
            L.i("HtmlActivity " + mWebView.getSettings().getUserAgentString());
        }
    }

    /**
     * Lets JavaScript open windows on its own. From API 17, media may also start playing without a
     * user gesture.
     */
    private void setSettings(WebSettings setting) {
        setting.setJavaScriptEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setSavePassword(false);
        setting.setSaveFormData(false);
        if (Build.VERSION.SDK_INT > 16) {
            setting.setMediaPlaybackRequiresUserGesture(false);
        }
    }

    /**
     * Back never walks the WebView history. On the start page, or when there is no history, the
     * activity finishes. On any other page the start page is posted again, so one press returns to
     * it and a second press exits.
     */
    @Override
    public void onBackPressed() {
        boolean canGoBack = mWebView.canGoBack();
        L.i("HtmlActivity KeyEvent, onBackPressed:mWebView.canGoBack(): " + canGoBack);
        if (canGoBack) {
            // Matching mHtmlUrl plus ? as a prefix covers the referral form, whose loaded URL
            // carries the parameters as a query.
            if (mWebView.getUrl().equals(mHtmlUrl) || mWebView.getUrl().startsWith(mHtmlUrl + "?")) {
                finish();
            } else {
                loadHtmlPage();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the WebView to release its resources once the activity itself is destroyed.
        mWebView.destroy();
    }

    /**
     * This listener is created with the instance, before onCreate runs, so addEvents can attach
     * it. Only the share button's id is handled.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.right_btn:
                    showShareWindow();
                    break;
            }
        }
    };

    /**
     * Expects exactly user_id=<number> and ignores anything else. A non-numeric id makes
     * Long.valueOf in enterHomePage throw.
     */
    private void doActivityEvent(String content) {
        String[] contents = content.split("=");
        if (contents.length == 2 && contents[0].equals("user_id")) {
            enterHomePage(contents[1]);
        }
    }

    /**
     * Parameters are read by position, not looked up by name: share_type, share_message, then
     * optional share_url and share_img, each name checked against its slot. Values cannot contain
     * a raw = or &, so they arrive percent-encoded, and the share methods decode them.
     */
    private void doReferralEvent(String content) {
        String[] contents = content.split("&");
        L.i("HtmlActivity contents.length: " + contents.length);
        if (contents.length >= 2) {
            String[] shareTypes = contents[0].split("=");
            String[] shareMessages = contents[1].split("=");
            String[] shareUrls = null;
            String[] shareImgs = null;

            // Two parts give no URL or image, three add the URL, and four add both the URL and the
            // image. Five or more leave both null, so only copy can still run.
            switch (contents.length) {
                case 3:
                    shareUrls = contents[2].split("=");
                    break;
                case 4:
                    shareUrls = contents[2].split("=");
                    shareImgs = contents[3].split("=");
                    break;
            }

            if (shareTypes.length == 2 && shareTypes[0].equals("share_type") &&
                    shareMessages.length == 2 && shareMessages[0].equals("share_message")) {
                switch (shareTypes[1]) {
                    case "facebook":
                        Utils.googleAnalyticsEvents(mActivity, "Referral/Facebook");
                        // Facebook and WhatsApp need all four parts, Twitter needs the URL, and
                        // copy uses only the message. When a part is missing the share is skipped,
                        // but the analytics event has already been sent.
                        if (shareUrls != null && shareUrls.length == 2 && shareUrls[0].equals("share_url") &&
                                shareImgs != null && shareImgs.length == 2 && shareImgs[0].equals("share_img")) {
                            shareWithFacebook(shareMessages[1], shareUrls[1], shareImgs[1]);
                        }
                        break;
                    case "twitter":
                        Utils.googleAnalyticsEvents(mActivity, "Referral/Twitter");
                        if (shareUrls != null && shareUrls.length == 2 && shareUrls[0].equals("share_url")) {
                            shareWithTwitter(shareMessages[1], shareUrls[1]);
                        }
                        break;
                    case "whatsapp":
                        Utils.googleAnalyticsEvents(mActivity, "Referral/WhatsApp");
                        if (shareUrls != null && shareUrls.length == 2 && shareUrls[0].equals("share_url") &&
                                shareImgs != null && shareImgs.length == 2 && shareImgs[0].equals("share_img")) {
                            shareWithWhatsapp(shareMessages[1], shareUrls[1], shareImgs[1]);
                        }
                        break;
                    case "copy":
                        Utils.googleAnalyticsEvents(mActivity, "Referral/Copy");
                        copyLinkToBoard(shareMessages[1]);
                        break;
                }
            }
        }
    }

    /**
     * mBundle is reused across calls, so user_id is overwritten each time. FLAG_ACTIVITY_CLEAR_TOP
     * brings an existing HomepageActivity in the task forward and closes the activities above it.
     */
    private void enterHomePage(String userId) {
        L.i("HtmlActivity enterHomePage");
        mBundle.putLong("user_id", Long.valueOf(userId));
        mIntent = new Intent(mActivity, HomepageActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.putExtras(mBundle);
        mActivity.startActivity(mIntent);
    }

    /**
     * Values are percent-decoded, and the encode* variables hold the decoded text. If decoding
     * throws the declared exception, the raw values stay. When the dialog cannot show link
     * content, nothing happens.
     */
    private void shareWithFacebook(String message, String url, String img) {
        L.i("HtmlActivity shareWithFacebook");
        L.i("HtmlActivity message: " + message + ", url:" + url + ", img:" + img);
        String encodeMsg = message, encodeUrl = url, encodeImg = img;
        try {
            encodeMsg = URLDecoder.decode(message, "UTF-8");
            encodeUrl = URLDecoder.decode(url, "UTF-8");
            encodeImg = URLDecoder.decode(img, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setImageUrl(Uri.parse(encodeImg))
                    .setContentUrl(Uri.parse(encodeUrl))
                    .setContentDescription(encodeMsg)
                    .build();
            // The callback is registered again on each share with the Facebook request code, and
            // it only logs the outcome.
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

                @Override
                public void onSuccess(Sharer.Result result) {
                    L.i("HtmlActivity FacebookCallback.onSuccess: " + result.toString());
                }

                @Override
                public void onCancel() {
                    L.i("HtmlActivity FacebookCallback.onCancel");
                }

                @Override
                public void onError(FacebookException error) {
                    L.e("HtmlActivity FacebookCallback.onError: " + error.getMessage());
                }
            }, FACEBOOK_SHARE_REQUEST_CODE);
            shareDialog.show(linkContent);
        }
    }

    /**
     * Only the decoded message goes to TwitterBuilder. When show returns false there is no Twitter
     * app, and a toast reports it.
     */
    private void shareWithTwitter(String message, String url) {
        L.i("HtmlActivity shareWithTwitter");
        L.i("HtmlActivity message: " + message + ", url:" + url);
        String encodeMsg = message, encodeUrl = url;
        try {
            encodeMsg = URLDecoder.decode(message, "UTF-8");
            encodeUrl = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        TwitterBuilder builder = new TwitterBuilder(mActivity).text(encodeMsg).requestCode(TWITTER_SHARE_REQUEST_CODE);
        if (!builder.show()) {
            Utils.toastMessage(mActivity, mActivity.getResources().getString(R.string.error_not_install_twitter));
        }
    }

    private void shareWithWhatsapp(String message, String url, String img) {
        L.i("HtmlActivity shareWithWhatsapp");
        L.i("HtmlActivity message: " + message + ", url:" + url + ", img:" + img);
        String encodeMsg = message, encodeUrl = url, encodeImg = img;
        try {
            encodeMsg = URLDecoder.decode(message, "UTF-8");
            encodeUrl = URLDecoder.decode(url, "UTF-8");
            encodeImg = URLDecoder.decode(img, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Runs on the calling thread. It downloads the image, stamps the logo at the bottom left,
        // writes the result to external storage, and shares its file URI with the message.
        Bitmap bm = getBitmapFromURL(encodeImg);
        Bitmap logoOriBm = Utils.getLocalBitmap(mActivity, R.drawable.ic_logo_water);
        Bitmap waterBm = ImageUtils.createWaterMaskLeftBottom(mActivity, bm, logoOriBm, 3, 3);
        File file = saveBitmap(waterBm, "whatsapp.png");
        Uri uri = getImageUri(file);

        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, encodeMsg);
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // Restricting the intent to the WhatsApp package makes startActivity throw when that
            // app is absent. The catch turns this into a not-installed toast.
            sendIntent.setType("*/*");
            sendIntent.setPackage("com.whatsapp");
            mActivity.startActivity(sendIntent);
        } catch (Exception e) {
            e.printStackTrace();
            L.i("HtmlActivity error: " + e.getMessage());
            Utils.toastMessage(mActivity, mActivity.getResources().getString(R.string.error_not_install_whatsapp));
        }
    }

    /**
     * Overwrites a fixed-name file in the external storage root. Any write failure, including a
     * null bitmap, is caught, and the File is returned anyway. try-with-resources closes the
     * stream. PNG is lossless, so quality 100 has no effect.
     */
    private File saveBitmap(Bitmap bm, String filename) {
        File file;
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        file = new File(extStorageDirectory, filename);
        if (file.exists())
            file.delete();
        file = new File(extStorageDirectory, filename);

        try (OutputStream outStream = new FileOutputStream(file)) {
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
     * Replaces the calling thread's StrictMode policy with permitAll so the blocking download is
     * not flagged. Returns null on an I/O error, including a malformed URL, and also when the
     * stream cannot be decoded as an image.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Null or empty text is ignored. Otherwise the text replaces the primary clip with no label,
     * and a toast confirms the copy.
     */
    private void copyLinkToBoard(String message) {
        if (!TextUtils.isEmpty(message)) {
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(null, message);
            cm.setPrimaryClip(clipData);
            Toast.makeText(mActivity, getResources().getString(R.string.copy_referral_link_to_clipboard), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Works as a toggle: a showing window is dismissed. Otherwise a new window is built from the
     * poster's ids, or from the ids in the extras when there is no poster, and shown at the bottom
     * centre of main_content.
     */
    private void showShareWindow() {
        if (shareWindow != null && shareWindow.isShowing()) {
            shareWindow.dismiss();
        } else {
            if (mPoster == null) {
                shareWindow = ShareWindow.newInstance(this, starUserId, posterId);
            } else {
                shareWindow = ShareWindow.newInstance(this, mPoster.getUrlAndParam().getStarUserId(), mPoster.getId());
            }
            shareWindow.showAtLocation((View) findViewById(R.id.main_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Only logs the request and result codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.i("HtmlActivity requestCode: " + requestCode + ", resultCode: " + resultCode);
    }
}
