/*
 * Runs the sign-in screen. Each of the three social sign-in paths (Facebook, Twitter, or an
 * Instagram screen) yields an id, a display name and an avatar URL, and all three feed the same
 * chain. The avatar is downloaded on a worker thread and saved as a JPEG, then doLogin posts the
 * profile to the app server. The returned token drives push-token registration, then the session
 * is saved to preferences and MainActivity opens. Two main-thread Handlers order these steps, and
 * the fields user_id, nickName, sns, token and avatarFile carry state between them. On resume,
 * unless an update dialog is up, it asks the server whether an upgrade is needed; it also lets the
 * API environment be switched.
 */
package tv.ixsatix.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.jpush.android.api.JPushInterface;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.services.AccountService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.adapter.listener.OnPlayStreamListener;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.Constants;
import tv.ixsatix.sdk.client.UserClient;
import tv.ixsatix.sdk.model.CheckVersion;
import tv.ixsatix.sdk.model.CustomerToken;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.LoginUserInfo;
import tv.ixsatix.sdk.model.NotificationRequestBody;
import tv.ixsatix.sdk.model.StreamDetail;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;

/**
 * The play-stream callbacks below take no action; the login chain is driven from the click
 * listener, onActivityResult and the two Handlers.
 */
public class LoginActivity extends BaseSplashActivity implements OnPlayStreamListener {
    /**
     * Self-reference used as the Context inside anonymous callbacks, where this would mean the
     * callback object. It is set in onCreate, so it is null before that.
     */
    private LoginActivity activity;

    private static final String LOG_TAG = "LoginActivity";
    /**
     * Message codes for the two Handlers. DOWNLOAD_SUCCESS and DOWNLOAD_FAILED go to handle;
     * TOKEN_SUCCESS, TOKEN_FAILED and REGISTER_DEVICE_ID go to mMainHandler. Values must stay
     * distinct within each Handler's switch.
     */
    private static final int LOGIN_SUCCESS = 0;
    private static final int LOGIN_FAILED = 1;
    private static final int TOKEN_SUCCESS = 2;
    private static final int TOKEN_FAILED = 3;
    private static final int DOWNLOAD_SUCCESS = 4;
    private static final int DOWNLOAD_FAILED = 5;
    private static final int REGISTER_DEVICE_ID = 6;
    /**
     * Action of the broadcast that closes this screen; GetExitLoginBroadcast matches it by exact
     * string equality.
     */
    public static final String EXIT_LOGIN = "sg.com.conversant.broadcast.exitlogin";

    /**
     * Server session returned by doLogin. It is read later by sendRegistrationToServer, the
     * REGISTER_DEVICE_ID step and uploadProfileImage, so it must be set before those run.
     */
    private CustomerToken token;
    private GetExitLoginBroadcast getExitLoginBroadcast;
    /**
     * Twitter authorization client; it only completes a sign-in when onActivityResult forwards the
     * result to it.
     */
    private TwitterAuthClient client;
    /**
     * Provider code sent with the login request: 1 Facebook, 2 Twitter, 4 Instagram. It is set on
     * the button press before the provider flow starts, so it keeps the last pressed provider.
     */
    private int sns;

    @InjectView(R.id.environment_choose_btn) TextView chooseBtn;
    @InjectView(R.id.login_mobile_btn) ImageView mobileLoginBtn;
    @InjectView(R.id.login_facebook_btn) ImageView facebookLoginBtn;
    @InjectView(R.id.login_twitter_btn) ImageView twitterLoginBtn;
    @InjectView(R.id.login_instagram_btn) ImageView instagramLoginBtn;
    @InjectView(R.id.agree_policy) TextView agreePolicy;

    private CallbackManager callbackManager;
    private SharedPreferences sf;
    private ProgressDialog pDialog;
    /**
     * Index of the API environment, 0 (DEV) to 4 (PFM), matching initEnvironment's cases and the
     * chooser's list position. onCreate replaces it with the stored value, default 3 (production).
     */
    private int environmentType = 0;
    private String user_id;
    private String nickName;
    private MaterialDialog updateDialog;
    /**
     * True while an update dialog is on screen. onResume skips the version check while it is set,
     * so coming back to this screen does not start a second check.
     */
    private boolean dialogExist = false;
    /**
     * Download URL from the last version check; the upgrade buttons use it to decide whether the
     * store page is opened.
     */
    private String mDownloadUrl;
    /**
     * Package info read in updateCheckTask; while it is null the upgrade buttons return without
     * doing anything.
     */
    private PackageInfo mPackageInfo;
    private String avatar;
    /**
     * Avatar address built by whichever sign-in path ran last; downloadRun reads it on its own
     * thread.
     */
    private URL imageURL;
    private Bitmap bitmap;
    private Drawable drawable;
    private String stream_id;
    /**
     * JPEG copy of the avatar, or null when download or save failed. The REGISTER_DEVICE_ID step
     * uploads it only when non-null.
     */
    private File avatarFile;
    /**
     * Runs on a new Thread started by each sign-in path: it fetches imageURL, decodes and saves
     * the image, then signals handle. Both outcomes lead to doLogin, so a failed avatar never
     * blocks sign-in; only the profile image upload is skipped.
     */
    Runnable downloadRun = new Runnable() {
        @Override public void run() {
            try {
                HttpURLConnection conn = (HttpURLConnection) imageURL.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                // Cleared so that a file saved by an earlier attempt is not uploaded as this
                // user's avatar.
                avatarFile = null;
                handle.sendEmptyMessage(DOWNLOAD_FAILED);
                return;
            }
            drawable = new BitmapDrawable(getResources(), bitmap);
            String filename = "avatar";
            // If the response could not be decoded, bitmap is null and compress throws inside
            // savebitmap. savebitmap then returns null, so this path also reports DOWNLOAD_FAILED.
            avatarFile = savebitmap(bitmap, filename);
            if (avatarFile != null) {
                handle.sendEmptyMessage(DOWNLOAD_SUCCESS);
            } else {
                handle.sendEmptyMessage(DOWNLOAD_FAILED);
            }
        }
    };

    /**
     * Created while the activity is constructed on the main thread, so this Handler is tied to the
     * main looper. As a result doLogin runs on the main thread even though downloadRun posts from
     * a worker.
     */
    private Handler handle = new Handler() {
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                // Deliberate fall-through: success and failure both continue to the login request.
                case DOWNLOAD_FAILED:
                case DOWNLOAD_SUCCESS:
                    doLogin();
                    break;
            }
        }
    };


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any click can reach the Twitter branch, which calls client.authorize.
        client = new TwitterAuthClient();
        setContentView(R.layout.activity_login);
        activity = this;
        Utils.googleAnalyticsScreen(activity, "Landing");
        sf = PreferenceManager.getDefaultSharedPreferences(this);
        // Default 3 selects production on first launch. initEnvironment, called from setupUI,
        // writes the value back and applies the matching server URLs.
        environmentType = sf.getInt("environment", 3);
        callbackManager = CallbackManager.Factory.create();
        // Must come before setupUI, which dereferences the injected views.
        ButterKnife.inject(this);
        setupUI();
        registerBroadcast();
        // Facebook login results arrive through callbackManager, which onActivityResult feeds.
        // Only success continues the chain; cancel and error leave the screen as it is.
        LoginManager.getInstance().registerCallback(callbackManager,
            new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    fetchUserInfo(loginResult.getAccessToken());
                }

                @Override public void onCancel() {
                }

                @Override public void onError(FacebookException e) {
                }
            });
    }

    @Override protected void onResume() {
        super.onResume();
        L.i("LoginActivity onResume");
        // Prevents a new version check each time the activity resumes while the upgrade dialog is
        // already up.
        if (!dialogExist) {
            updateCheckTask();
        }
    }

    /**
     * Sends the installed versionName to the server and picks a dialog from forceUpgrade: 0 shows
     * nothing, 1 shows the optional upgrade unless the user skipped that version, 2 shows the
     * forced upgrade. Other values and a null body are ignored. It returns quietly when no client
     * is available.
     */
    private void updateCheckTask() {
        L.i("LoginActivity updateCheckTask");
        final ClientManager cm = ClientManager.getInstance();
        if (cm == null) {
            return;
        }
        UserClient userClient = cm.getUserClient();
        if (userClient == null) {
            return;
        }
        // Stays empty if the package lookup throws; the check is still sent with the empty
        // version.
        String version = "";
        try {
            mPackageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = mPackageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        Call<CheckVersion> call = userClient.checkVersion(version);
        call.enqueue(new retrofit2.Callback<CheckVersion>() {
            @Override
            public void onResponse(Call<CheckVersion> call, Response<CheckVersion> response) {
                L.i("LoginActivity updateCheckTask.onResponse.code:" + response.code());
                if (cm != null) {
                    // refreshClient runs after every reply and every failure, so the client is
                    // refreshed whatever the outcome.
                    cm.refreshClient();
                }

                if (response.code() == 200) {
                    CheckVersion checkVersion = response.body();
                    if (checkVersion != null) {
                        mDownloadUrl = checkVersion.getUrl();

                        if (checkVersion.getForceUpgrade() == 0) {
                            //do nothing
                        } else if (checkVersion.getForceUpgrade() == 1) {
                            // The skip button stores true under "V" plus the latest version, e.g.
                            // "V2.3". That version is not offered again, but a newer one has a new
                            // key and is shown.
                            if (!sf.getBoolean("V" + checkVersion.getLatestVersion(), false)) {
                                upgrade(checkVersion);
                            }
                        } else if (checkVersion.getForceUpgrade() == 2) {
                            forceUpgrade(checkVersion);
                        }
                    }
                } else {
                    try {
                        // For non-200 replies the error body is parsed only to log the server's
                        // message; nothing is shown to the user.
                        ErrorMessage errorMessage =
                            JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                        if (errorMessage != null) {
                            L.e("LoginActivity EORROR:" + errorMessage.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        L.e("LoginActivity ERROR:" + e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<CheckVersion> call, Throwable t) {
                L.e("LoginActivity updateCheckTask.onFailure:" + t.getMessage());
                t.printStackTrace();
                if (cm != null) {
                    cm.refreshClient();
                }
            }
        });
    }

    /**
     * Shows the optional-upgrade dialog with three choices: update opens the store page, skip
     * remembers the version, later only closes. It returns early if a dialog is already showing,
     * so repeated checks never stack dialogs.
     */
    private void upgrade(final CheckVersion checkVersion) {
        L.i("LoginActivity upgrade");
        if (updateDialog != null && updateDialog.isShowing()) {
            return;
        }
        updateDialog =
                new MaterialDialog.Builder(activity)
                    .title(String.format(activity.getResources().getString(R.string.update_app_title),
                        checkVersion.getLatestVersion())).content(R.string.update_app_content)
                    .positiveText(R.string.update_now)
                    .neutralText(R.string.skip_btn)
                    .negativeText(R.string.update_later)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog,
                                            @NonNull DialogAction which) {
                            // Cleared at once because opening the store leaves this screen. On
                            // return, onResume checks again, and the early return at the top keeps
                            // a still-visible dialog single.
                            dialogExist = false;
                            if (mPackageInfo == null) {
                                return;
                            }
                            try {
                                // The store page opens when no download URL was sent, or when the
                                // URL contains this app's package name. Any other URL only closes
                                // the dialog. For example, a URL ending in "id=" plus the package
                                // name opens the store; an unrelated URL dismisses.
                                if (TextUtils.isEmpty(mDownloadUrl)) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    // Targets the store app's component directly with a market
                                    // URI; if that component is missing, startActivity throws the
                                    // exception handled below.
                                    intent.setClassName("com.android.vending",
                                        "com.android.vending.AssetBrowserActivity");
                                    intent.setData(Uri.parse(
                                        "market://details?id=" + mPackageInfo.packageName));
                                    activity.startActivity(intent);
                                } else {
                                    if (mDownloadUrl.contains(mPackageInfo.packageName)) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setClassName("com.android.vending",
                                            "com.android.vending.AssetBrowserActivity");
                                        intent.setData(Uri.parse(
                                            "market://details?id=" + mPackageInfo.packageName));
                                        activity.startActivity(intent);
                                    } else {
                                        dialog.dismiss();
                                    }
                                }
                            } catch (android.content.ActivityNotFoundException anfe) {
                                if (TextUtils.isEmpty(mDownloadUrl)) {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                        "http://play.google.com/store/apps/details?id="
                                            + mPackageInfo.packageName)));
                                } else {
                                    if (mDownloadUrl.contains(mPackageInfo.packageName)) {
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                            "http://play.google.com/store/apps/details?id="
                                                + mPackageInfo.packageName)));
                                    }
                                }
                            }
                        }
                    }).onNeutral(new MaterialDialog.SingleButtonCallback() {
                        @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            dialogExist = false;
                            // apply writes asynchronously; the key is read back in updateCheckTask
                            // on the next check.
                            SharedPreferences.Editor editor = sf.edit();
                            editor.putBoolean("V" + checkVersion.getLatestVersion(), true);
                            editor.apply();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog,
                                            @NonNull DialogAction which) {
                            dialog.dismiss();
                            dialogExist = false;
                        }
                    })
                    .build();
        // Covers dismissals that bypass the buttons, such as back presses or outside taps, so the
        // flag cannot stay true.
        updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
                dialogExist = false;
            }
        });
        updateDialog.show();
        // Set after show; the button callbacks and the dismiss listener reset it.
        dialogExist = true;
    }

    /**
     * Same store-opening rule as upgrade, but with only the update button and cancelable(false),
     * so back presses and outside taps cannot close it. It can still be closed through
     * dialog.dismiss when the download URL does not name this package.
     */
    private void forceUpgrade(final CheckVersion checkVersion) {
        L.i("LoginActivity forceUpgrade");
        if (updateDialog != null && updateDialog.isShowing()) {
            return;
        }
        updateDialog =
                new MaterialDialog.Builder(activity)
                    .title(String.format(activity.getResources().getString(R.string.update_app_title),
                        checkVersion.getLatestVersion()))
                    .content(R.string.update_app_content)
                    .positiveText(R.string.update_now)
                    .cancelable(false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog,
                                            @NonNull DialogAction which) {
                            dialogExist = false;

                            if (mPackageInfo == null) {
                                return;
                            }
                            try {
                                if (TextUtils.isEmpty(mDownloadUrl)) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setClassName("com.android.vending",
                                        "com.android.vending.AssetBrowserActivity");
                                    intent.setData(Uri.parse(
                                        "market://details?id=" + mPackageInfo.packageName));
                                    activity.startActivity(intent);
                                } else {
                                    if (mDownloadUrl.contains(mPackageInfo.packageName)) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setClassName("com.android.vending",
                                            "com.android.vending.AssetBrowserActivity");
                                        intent.setData(Uri.parse(
                                            "market://details?id=" + mPackageInfo.packageName));
                                        activity.startActivity(intent);
                                    } else {
                                        dialog.dismiss();
                                    }
                                }
                            } catch (ActivityNotFoundException anfe) {
                                if (TextUtils.isEmpty(mDownloadUrl)) {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                        "http://play.google.com/store/apps/details?id="
                                            + mPackageInfo.packageName)));
                                } else {
                                    if (mDownloadUrl.contains(mPackageInfo.packageName)) {
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                            "http://play.google.com/store/apps/details?id="
                                                + mPackageInfo.packageName)));
                                    }
                                }
                            }
                        }
                    })
                    .build();
        updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
                dialogExist = false;
            }
        });
        updateDialog.show();
        dialogExist = true;
    }

    /**
     * Requests the signed-in user's profile with the Facebook token. On success it fills user_id,
     * nickName and imageURL and starts downloadRun. Errors and non-200 replies are only logged, so
     * the chain stops there.
     */
    private void fetchUserInfo(final AccessToken accessToken) {
        GraphRequest request =
                GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {

                    @Override public void onCompleted(JSONObject jsonObject, GraphResponse graphResponse) {
                        try {
                            if (graphResponse.getError() != null) {
                                Log.i("LoginActivity", "Error");
                            } else if (graphResponse.getConnection().getResponseCode() == 200) {
                                try {
                                    // A missing JSON field throws JSONException, which is caught
                                    // and logged, and the assignments after it are skipped.
                                    user_id = jsonObject.getString("id");
                                    // Joins the two names with one space, e.g. first "Ann" and
                                    // last "Lee" give "Ann Lee".
                                    nickName = jsonObject.getString("first_name") + " "
                                        + jsonObject.getString("last_name");
                                    // The large profile picture address is built from the user id
                                    // rather than taken from the picture field in the reply.
                                    avatar = "https://graph.facebook.com/" + user_id + "/picture?type=large";
                                    imageURL = new URL(avatar);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Starts the download only when an id is present; with a null id
                                // nothing further happens.
                                if (user_id != null) {
                                    new Thread(downloadRun).start();
                                }
                            }
                        } catch (IOException e) {
                            Log.i("LoginActivity", "IOExceptionError");
                            e.printStackTrace();
                        }
                    }
                });

        Bundle parameters = new Bundle();
        // Limits the reply to these fields; the callback reads only id, first_name and last_name.
        parameters.putString("fields", "id,first_name,last_name,email,gender,birthday,picture");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Writes bm as a quality-100 JPEG named filename plus ".jpeg" in the external storage root,
     * replacing any existing file. It returns the file, or null on any exception; the
     * try-with-resources closes the stream on both paths. For example, "avatar" gives avatar.jpeg.
     */
    private File savebitmap(Bitmap bm, String filename) {
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        File file = new File(extStorageDirectory, filename + ".jpeg");
        if (file.exists()) {
            file.delete();
            file = new File(extStorageDirectory, filename + ".jpeg");
        }
        try (OutputStream outStream = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * Posts the collected identity as JSON and turns the reply into a Handler message: a 200 with
     * a body gives TOKEN_SUCCESS, anything else gives TOKEN_FAILED. Without network or a client it
     * returns before sending anything, which ends the chain.
     */
    private void doLogin() {
        if (!Utils.checkNetwork(this)) {
            return;
        }
        ClientManager cm = ClientManager.getInstance();
        if (cm == null) {
            return;
        }
        UserClient userClient = cm.getUserClient();
        if (userClient == null) {
            return;
        }
        LoginUserInfo userInfo = new LoginUserInfo();
        userInfo.setAccount(user_id);
        // Uses the provider chosen on the last button press; nickName and user_id come from
        // whichever sign-in path filled them.
        userInfo.setSns(sns);
        userInfo.setNickname(nickName);
        // Channel 2 is sent with every login from this screen.
        userInfo.setChannel(2);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
            JsonUtils.toJson(userInfo));

        Call<CustomerToken> call = userClient.login(body);
        call.enqueue(new retrofit2.Callback<CustomerToken>() {
            @Override
            public void onResponse(Call<CustomerToken> call, Response<CustomerToken> response) {
                L.i("LoginActivity onResponse.code:" + response.code());
                if (response.code() == 200) {
                    // Stored before the message is sent, so sendRegistrationToServer and the later
                    // steps can read it.
                    token = response.body();
                    if (token != null) {
                        mMainHandler.sendEmptyMessage(TOKEN_SUCCESS);
                    } else {
                        mMainHandler.sendEmptyMessage(TOKEN_FAILED);
                    }
                } else {
                    try {
                        // The server's error text, or the parse exception's message, is shown as a
                        // toast before the failure is signalled.
                        ErrorMessage errorMessage =
                            JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                        if (errorMessage != null) {
                            Toast.makeText(activity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            pDialog.dismiss();
                        }
                    });
                    mMainHandler.sendEmptyMessage(TOKEN_FAILED);
                }
            }

            @Override
            public void onFailure(Call<CustomerToken> call, Throwable t) {
                L.e("LoginActivity onFailure.t:" + t.getMessage());
                t.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        pDialog.dismiss();
                    }
                });
                // A transport failure is treated like a rejected login: the progress dialog closes
                // and TOKEN_FAILED refreshes the client.
                mMainHandler.sendEmptyMessage(TOKEN_FAILED);
            }
        });
    }

    /**
     * Uploads this device's push token with the session token, then always continues with
     * REGISTER_DEVICE_ID. If network, client or token is missing, it returns without a message, so
     * MainActivity is not opened.
     */
    private void sendRegistrationToServer() {
        L.i("LoginActivity sendRegistrationToServer");
        if (!Utils.checkNetwork(this)) {
            return;
        }
        ClientManager cm = ClientManager.getInstance();
        if (cm == null) {
            return;
        }
        UserClient userClient = cm.getUserClient();
        if (userClient == null) {
            return;
        }
        if (token == null) {
            return;
        }

        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);

        NotificationRequestBody notificationRequestBody = new NotificationRequestBody();
        String notificationToken;
        int platform;

        // Devices without Google Play services use the JPush registration id with platform 3; the
        // rest use the Firebase token with platform 2.
        if (result != ConnectionResult.SUCCESS) { //not support google service, use JPush
            notificationToken = JPushInterface.getRegistrationID(getApplicationContext());
            platform = 3;
            L.i("LoginActivity notificationToken111-->" + notificationToken);
        } else { //use firebase notification
            notificationToken = FirebaseInstanceId.getInstance().getToken();
            platform = 2;
            L.i("LoginActivity notificationToken222-->" + notificationToken);
        }

        notificationRequestBody.setRegistration_token(notificationToken);
        notificationRequestBody.setPlatform(platform);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
            JsonUtils.toJson(notificationRequestBody));

        Call<Void> call = userClient.uploadNotificationToken(
            token.getToken(), body);
        // Every outcome sends REGISTER_DEVICE_ID, so a failed registration never blocks entering
        // the app; it is only logged.
        call.enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                L.i("LoginActivity onResponse.code:" + response.code());
                if (response.code() == 200) {
                    mMainHandler.sendEmptyMessage(REGISTER_DEVICE_ID);
                } else {
                    try {
                        ErrorMessage errorMessage =
                            JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                        if (errorMessage != null) {
                            L.e("LoginActivity errorMessage:" + errorMessage.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        L.e("LoginActivity e:" + e.getMessage());
                    }
                    mMainHandler.sendEmptyMessage(REGISTER_DEVICE_ID);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                t.printStackTrace();
                L.e("LoginActivity onFailure.t:" + t.getMessage());
                mMainHandler.sendEmptyMessage(REGISTER_DEVICE_ID);
            }
        });
    }

    @Override public void onPlayStart() {

    }

    @Override public void onPlaySuccess(StreamDetail streamDetail) {
    }

    @Override public void onPlayFailed() {

    }

    /**
     * Drives the last steps on the main thread. TOKEN_SUCCESS moves on to push registration,
     * TOKEN_FAILED only refreshes the client, and REGISTER_DEVICE_ID saves the session and opens
     * MainActivity.
     */
    private Handler mMainHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case TOKEN_SUCCESS:
                    sendRegistrationToServer();
                    break;
                case TOKEN_FAILED:
                    try {
                        // getInstance may return null; the resulting exception is caught here, so
                        // this step never crashes the Handler.
                        ClientManager.getInstance().refreshClient();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REGISTER_DEVICE_ID:
                    try {
                        ClientManager.getInstance().refreshClient();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Without a session token nothing is stored and the screen stays open.
                    if (token == null) {
                        L.e("LoginActivity token == null");
                        return;
                    }
                    // The avatar is uploaded only on the first sign-in and only if a file was
                    // saved, so later logins do not overwrite a profile image.
                    if (token.isUserFirstSignIn() && avatarFile != null) {
                        uploadProfileImage();
                    }
                    // This local sf shadows the field but reads the same default preferences.
                    SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(activity);
                    SharedPreferences.Editor editor = sf.edit();
                    // These keys record the session for later screens; is_third_login marks a
                    // sign-in made through one of the social providers.
                    editor.putString("token", token.getToken());
                    editor.putString("im_user_id", token.getImUserId());
                    editor.putBoolean("is_third_login", true);
                    editor.putLong("user_id", token.getUserId());
                    editor.apply();
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.putExtra("start_splash", 1);
                    intent.putExtra("from_login", true);
                    // A login count of exactly 1 marks the user as newly registered for
                    // MainActivity.
                    if (token != null && token.getLoginTimes() == 1) {
                        intent.putExtra("from_register", true);
                    }
                    // CLEAR_TASK together with NEW_TASK empties the current task before
                    // MainActivity starts, so this screen is not left behind it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    if (token != null) {
                        L.i("LoginActivity token.getImUserId():"
                            + token.getImUserId()
                            + ", \ntoken.getUserId():"
                            + token.getUserId());
                    }
                    break;
            }
        }
    };

    /**
     * Sends avatarFile as a multipart form part with the session token. It runs asynchronously
     * after MainActivity has been requested, so its errors only appear as toasts. The caller
     * guarantees token and avatarFile are non-null.
     */
    private void uploadProfileImage() {
        L.i("LoginActivity uploadProfileImage");
        if (!Utils.checkNetwork(activity)) {
            return;
        }
        final ClientManager cm = ClientManager.getInstance();
        if (cm == null) {
            return;
        }
        UserClient userClient = cm.getUserClient();
        if (userClient == null) {
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), avatarFile);
        // The part is named "profile_image" and keeps the saved file's name, e.g. avatar.jpeg.
        MultipartBody.Part file =
            MultipartBody.Part.createFormData("profile_image", avatarFile.getName(), body);
        String token1 = token.getToken();

        Call<Void> call = userClient.uploadProfileImage(token1, file);
        call.enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.code() == 200) {
                } else {
                    try {
                        ErrorMessage errorMessage =
                            JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                        if (errorMessage != null) {
                            Toast.makeText(activity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                L.e("LoginActivity onFailure.t:" + t.getMessage());
                t.printStackTrace();
            }
        });
    }

    /**
     * Hides the environment chooser, applies the stored environment, prepares the progress dialog
     * and routes all six views to one click listener.
     */
    private void setupUI() {
        // INVISIBLE still reserves the button's space; it keeps its click listener but cannot be
        // tapped while hidden.
        chooseBtn.setVisibility(View.INVISIBLE);
        initEnvironment();
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getResources().getString(R.string.loading_text));
        chooseBtn.setOnClickListener(clickListener);
        mobileLoginBtn.setOnClickListener(clickListener);
        facebookLoginBtn.setOnClickListener(clickListener);
        twitterLoginBtn.setOnClickListener(clickListener);
        instagramLoginBtn.setOnClickListener(clickListener);
        agreePolicy.setOnClickListener(clickListener);

        // Appends the agreement label in white, underlined and bold after the localized prompt.
        agreePolicy.setText(Html.fromHtml(getResources().getString(R.string.login_agree)
            + "\n<font color= \"#ffffff\"><u><b>"
            + getResources().getString(R.string.register_Agreement) + "</u><b></font>"));
    }

    /**
     * Dispatches by view id. Each social branch sets sns first, so the later doLogin sends the
     * right provider code.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            switch (v.getId()) {
                case R.id.environment_choose_btn:
                    chooseEnvironmentDialog();
                    break;

                case R.id.login_mobile_btn:
                    Utils.googleAnalyticsEvents(activity, "Landing mobile/Login");
                    // Mobile login is handled entirely by another screen and does not use this
                    // class's chain.
                    startActivity(new Intent(LoginActivity.this, MobileLoginActivity.class));
                    break;

                case R.id.login_facebook_btn:
                    sns = 1;
                    Utils.googleAnalyticsEvents(activity, "Landing facebook/Llogin");
                    LoginManager.getInstance()
                        .logInWithReadPermissions(activity,
                            Arrays.asList("public_profile", "user_friends", "email"));
                    break;

                case R.id.login_twitter_btn:
                    sns = 2;
                    Utils.googleAnalyticsEvents(activity, "Landing twitter/Login");
                    // On success the Twitter session is used to fetch the account's details.
                    // Authorization failures and failed detail requests are ignored, leaving the
                    // screen as it is.
                    client.authorize(LoginActivity.this, new com.twitter.sdk.android.core.Callback<TwitterSession>() {
                        @Override public void success(Result<TwitterSession> result) {

                            AccountService ac = Twitter.getApiClient(result.data).getAccountService();
                            Call<com.twitter.sdk.android.core.models.User> call =
                                ac.verifyCredentials(true, true);

                            call.enqueue(new retrofit2.Callback<com.twitter.sdk.android.core.models.User>() {
                                @Override
                                public void onResponse(
                                    Call<com.twitter.sdk.android.core.models.User> call,
                                    Response<com.twitter.sdk.android.core.models.User> response) {
                                    com.twitter.sdk.android.core.models.User user = response.body();
                                    if (user != null) {
                                        user_id = user.idStr;
                                        nickName = user.name;
                                        avatar = user.profileImageUrl;
                                        // String.replace removes every "_normal" occurrence, e.g.
                                        // "…/abc_normal.jpg" becomes "…/abc.jpg".
                                        avatar = avatar.replace("_normal", "");
                                        try {
                                            imageURL = new URL(avatar);
                                        } catch (MalformedURLException e) {
                                            e.printStackTrace();
                                        }
                                        if (user_id != null) {
                                            L.i("Twitter login user_id:"
                                                + user_id
                                                + " nickName:"
                                                + nickName);
                                            new Thread(downloadRun).start();
                                        }
                                    }
                                }

                                @Override public void onFailure(
                                    Call<com.twitter.sdk.android.core.models.User> call,
                                    Throwable t) {
                                }
                            });
                        }

                        @Override public void failure(TwitterException exception) {
                        }
                    });
                    break;

                case R.id.login_instagram_btn:
                    sns = 4;
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, InstagramActivity.class);
                    // Request code 1000 pairs with the check in onActivityResult, which also
                    // expects result code 1001.
                    startActivityForResult(intent, 1000);
                    break;

                case R.id.agree_policy:
                    // Built from Constants.mWebServerUrl, so the terms page follows the
                    // environment chosen in initEnvironment.
                    String sign_url = Constants.mWebServerUrl
                        + "/terms_of_use?language="
                        + Utils.getLocaleLanguage1()
                        + "&access_type=in_app";
                    Intent intent1 = new Intent(activity, WebViewActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent1.putExtra("policy_url", sign_url);
                    intent1.putExtra("type", 1);
                    startActivity(intent1);
                    break;
            }
        }
    };

    /**
     * Persists environmentType, then points the static server constants and the button label at
     * the matching environment. Values outside 0–4 are stored but leave the constants and label
     * unchanged.
     */
    private void initEnvironment() {
        L.i("LoginActivity environmentType:" + environmentType);
        SharedPreferences.Editor editor = sf.edit();
        editor.putInt("environment", environmentType);
        editor.apply();

        switch (environmentType) {
            case 0:
                chooseBtn.setText("DEV");
                Constants.mVersionSuffix = "_dev_201803121015";
                Constants.mAPIServerUrl = "http://apidev.sample.example";
                Constants.mXMPPServerUrl = "im1.chat.demo.example";
                Constants.mPaymentServerUrl = "https://paymentdev.sample.example";
                Constants.mWebServerUrl = "http://webdev.sample.example";
                break;
            case 1:
                chooseBtn.setText("TEST");
                Constants.mVersionSuffix = "_test_201803121015";
                Constants.mAPIServerUrl = "http://apitest.sample.example";
                Constants.mXMPPServerUrl = "imtest.sample.example";
                Constants.mPaymentServerUrl = "https://paymenttest.sample.example";
                Constants.mWebServerUrl = "http://webtest.sample.example";
                break;
            case 2:
                chooseBtn.setText("STAGING");
                Constants.mVersionSuffix = "_stg_201803121015";
                Constants.mAPIServerUrl = "http://apistaging.sample.example";
                Constants.mXMPPServerUrl = "imstaging.sample.example";
                Constants.mPaymentServerUrl = "https://paymentstaging.sample.example";
                Constants.mWebServerUrl = "http://webstaging.sample.example";
                break;
            case 3:
                chooseBtn.setText("PRODUCTION");
                Constants.mVersionSuffix = "";
                Constants.mAPIServerUrl = "https://api.sample.example";
                Constants.mXMPPServerUrl = "im.sample.example";
                Constants.mPaymentServerUrl = "https://payment.sample.example";
                Constants.mWebServerUrl = "http://www.sample.example";
                break;
            case 4:
                chooseBtn.setText("PFM");
                Constants.mVersionSuffix = "_pfm_201803121015";
                Constants.mAPIServerUrl = "http://apipfm.sample.example";
                Constants.mXMPPServerUrl = "impfm.sample.example";
                Constants.mPaymentServerUrl = "https://paymentpfm.sample.example";
                Constants.mWebServerUrl = "http://webpfm.sample.example";
                break;
        }
    }

    /**
     * Lists the environments with the current one preselected. A tap applies and persists the new
     * index immediately, before the positive button is pressed.
     */
    private void chooseEnvironmentDialog() {
        MaterialDialog chooseEnvironmentDialog = new MaterialDialog.Builder(this).title(
            R.string.dialog_choose_environment)
            .items(R.array.ENVIRONMENT)
            .itemsCallbackSingleChoice(environmentType,
                new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which,
                                               CharSequence text) {
                        environmentType = which;
                        L.i("LoginActivity which:" + which);
                        initEnvironment();
                        return false;
                    }
                })
            .positiveText(R.string.dialog_choose_btn)
            .build();

        chooseEnvironmentDialog.show();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the Instagram screen's result (request 1000, result 1001) is read here; its extras
        // "id", "name" and "profile" fill the same fields the other providers use.
        if (requestCode == 1000 && resultCode == 1001) {
            user_id = data.getStringExtra("id");
            nickName = data.getStringExtra("name");
            avatar = data.getStringExtra("profile");
            try {
                // On a malformed address imageURL keeps its previous value; the exception is only
                // logged.
                imageURL = new URL(avatar);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            L.i("LoginActivity" + user_id + nickName + avatar);
            if (user_id != null) {
                new Thread(downloadRun).start();
            }
        }
        // Every result is also forwarded to the Facebook and Twitter handlers, which complete
        // their own sign-ins from it.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        client.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Lets other screens close this one by sending EXIT_LOGIN.
     */
    private void registerBroadcast() {
        IntentFilter mExitLoginFilter = new IntentFilter(EXIT_LOGIN);
        getExitLoginBroadcast = new GetExitLoginBroadcast();
        Utils.registerAppReceiver(this, getExitLoginBroadcast, mExitLoginFilter);
    }

    private class GetExitLoginBroadcast extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            if (EXIT_LOGIN.equals(intent.getAction())) {
                finish();
            }
        }
    }

    /**
     * Unregisters the receiver and drops queued Handler messages, so no login step runs against a
     * destroyed activity.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if (getExitLoginBroadcast != null) {
            unregisterReceiver(getExitLoginBroadcast);
        }

        if (mMainHandler != null) {
            // A null token removes every pending callback and message for this Handler.
            mMainHandler.removeCallbacksAndMessages(null);
        }

        if (handle != null) {
            handle.removeCallbacksAndMessages(null);
        }
    }
}
