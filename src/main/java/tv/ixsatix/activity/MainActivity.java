/*
 * Runs the app's main screen: a bottom tab bar that swaps content fragments in one container, a
 * start-live shortcut, and a series of startup dialogs. onCreate reads shared preferences to pick
 * the server constants and uploads a leftover stream log if one exists. It may launch a splash
 * screen for a result, binds the views, and starts or reuses the Smack chat service, whose
 * broadcasts light the unread-message tip. A Handler sequences the delayed work: after two seconds
 * it either fetches a recommended-hosts dialog, at most once per three days, or shows a one-time
 * start-live prompt that hides itself after five seconds. Resumes other than the first one after
 * login ask the server for a newer version and show an optional or forced upgrade dialog. A flag
 * keeps that to one dialog at a time.
 */
package tv.ixsatix.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.configs.MainUIConfiguration;
import tv.ixsatix.fragment.MainMessageFragment;
import tv.ixsatix.fragment.MainPersonalFragment;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.Constants;
import tv.ixsatix.sdk.client.StreamClient;
import tv.ixsatix.sdk.client.UserClient;
import tv.ixsatix.sdk.model.ChatMessage;
import tv.ixsatix.sdk.model.CheckVersion;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.RecommendedHosts;
import tv.ixsatix.sdk.model.User;
import tv.ixsatix.service.SmackConnection;
import tv.ixsatix.service.SmackService;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.GetCoinDialog;
import tv.ixsatix.view.ImageTextView;
import tv.ixsatix.view.ShowRecommendDialog;

@SuppressWarnings({"ConstantConditions", "FieldCanBeLocal"})
public class MainActivity extends BaseActivity {
    private static final String LOG_TAG = "MainActivity";
    // Boolean intent extra. When it is true, onCreate shows the registration coin dialog instead
    // of scheduling the recommendation check.
    public static final String FROM_REGISTER = "from_register";
    // Boolean intent extra. When it is true, onCreate resets the recommendation timestamp to 0 so
    // the check two seconds later passes, and the first onResume skips the upgrade check.
    public static final String FROM_LOGIN = "from_login";
    // Int intent extra. The value START_NO_SPLASH here skips the splash screen. The same value 1,
    // returned as the splash screen's result code, makes onActivityResult finish this activity.
    public final static String START_SPLASH = "start_splash";
    public final static int START_NO_SPLASH = 1;
    private static final String PACKAGE_URL_SCHEME = "package:";
    public static final int PERMISSIONS_GRANTED = 0;
    public static final int PERMISSIONS_DENIED = 1;
    // Handler message codes: 1 hides the start-live prompt, and 2 runs the decision between
    // recommendations and the prompt.
    private static final int MSG_HIDE_START_LIVE_PROMPT = 1;
    private static final int MSG_START_SHOW_RECOMMEND = 2;
    // How long, in milliseconds, the start-live prompt stays before the handler hides it.
    private static final long SHOW_PROMPT_TIME = 5000L;
    // Constants
    private static final int PERMISSION_REQUEST_CODE = 0; // Code for Permission request
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    @InjectView(R.id.main_tab_home)
    ImageTextView mainTabHome;
    @InjectView(R.id.main_tab_group)
    ImageTextView mainTabGroup;
    @InjectView(R.id.main_tab_live)
    ImageTextView mainTabLive;
    @InjectView(R.id.main_tab_message)
    ImageTextView mainTabMessage;
    @InjectView(R.id.new_message_tip)
    ImageView newMessageTip;
    @InjectView(R.id.main_tab_me)
    ImageTextView mainTabMe;
    @InjectView(R.id.main_tab_message_parent)
    FrameLayout mainTabMessageParent;
    @InjectView(R.id.start_live_prompt_layout)
    LinearLayout startLivePromptLayout;
    // Loaded once in setupUI and replayed each time the prompt appears.
    private Animation promptAnimFromBottom;
    private Activity mActivity;
    private FragmentManager mFragmentManager;
    // The fragment shown in main_container. It is null until the first showContentFragment call.
    // The chat receiver, onActivityResult and onRequestPermissionsResult read it to forward events
    // to the current tab.
    public Fragment mCurrentFragment;
    // Time in milliseconds of the last back press that showed the exit toast; 0 means there has
    // been none yet.
    private long firstTime = 0;
    private PackageInfo mPackageInfo;
    private GetExitAppBroadcast getExitAppBroadcast;
    // Download URL from the last version-check response. When it is empty, the upgrade button
    // opens the store listing by package name.
    private String mDownloadUrl;
    private SharedPreferences sf;
    private MaterialDialog updateDialog;
    // True while an upgrade dialog is up. onResume skips the version check while it is set. Every
    // dialog button and both dismiss listeners clear it.
    private boolean dialogExist = false;
    private BroadcastReceiver mReceiver;
    private String mXmppJID;
    private String mXmppPassword = "<XMPP_PASSWORD>";
    private String mAuthToken;
    // Leftover stream log found by getLogFile. It is deleted only after the server answers 200.
    private File textFile;
    // Read from the 'environment' preference, default 3. initEnvironment maps the values 0 to 4 to
    // sets of server constants.
    private int environmentType = 0;
    private SharedPreferences sharedPreferences;
    private GetCoinDialog getCoinDialog;
    // Gate for startLivePrompt. It is set to true just before a dialog close or the handler's
    // no-recommendation branch calls the prompt.
    private boolean startDisplayPrompt = false;
    // Marks that the first onResume after arriving from login has happened, so only that one
    // resume skips the upgrade check.
    private boolean hasLogin = false;
    // Set when the splash screen is skipped. In that case onCreate schedules no recommendation
    // check unless the intent also says the user came from login or registration.
    private boolean needCheckRecommends = false;
    private ShowRecommendDialog showRecommendDialog;
    // Kept so that onActivityResult and doFollowAction can update one entry of the recommendation
    // dialog that is already showing.
    private ShowRecommendDialog.Builder mRecommendBuilder;
    // Set when an avatar in the recommendation dialog opens a host page, so that the returned
    // result can be applied to that list position.
    private int currentUserPosition = 0;

    // 初始化页面上的点击事件
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_tab_home: {
                    Utils.googleAnalyticsEvents(mActivity, "Home/Home");
                    showContentFragment(R.id.main_tab_home);
                    break;
                }
                case R.id.main_tab_group: {
                    Utils.googleAnalyticsEvents(mActivity, "Home/Following");
                    showContentFragment(R.id.main_tab_group);
                    break;
                }
                case R.id.main_tab_live: {
                    // Leaving for the live screen first hides the prompt and cancels its pending
                    // auto-hide.
                    hidePrompt();
                    //默认go live
                    Utils.googleAnalyticsEvents(mActivity, "Home/Start stream");
                    Intent intent = new Intent(MainActivity.this, MyLiveActivity.class);
                    Bundle mMyLiveBundle = new Bundle();
                    // Passes a fixed chat room id to the live screen under the xmpp_chat_room_id
                    // extra.
                    mMyLiveBundle.putString("xmpp_chat_room_id", "demo-user_room@muc.192.168.4.26");
                    intent.putExtras(mMyLiveBundle);
                    startActivity(intent);
                    break;
                }
                // The message tab is reached through its parent frame, which also holds the unread
                // tip. The tip is hidden here and again through setSelected.
                case R.id.main_tab_message_parent: {
                    Utils.googleAnalyticsEvents(mActivity, "Home private/Chat");
                    showContentFragment(R.id.main_tab_message);
                    if (newMessageTip != null && newMessageTip.getVisibility() == View.VISIBLE) {
                        newMessageTip.setVisibility(View.GONE);
                    }
                    break;
                }
                case R.id.main_tab_me: {
                    Utils.googleAnalyticsEvents(mActivity, "Home personal/Info");
                    showContentFragment(R.id.main_tab_me);
                    break;
                }
                case R.id.start_live_prompt_layout: {
                    // Tapping the prompt dismisses it early. Removing the queued hide message
                    // keeps that message from firing later against a view that is already gone.
                    mainHandler.removeMessages(MSG_HIDE_START_LIVE_PROMPT);
                    startLivePromptLayout.setVisibility(View.GONE);
                    break;
                }
            }
        }
    };

    // Created in a field initializer while the activity is built on the main thread, so its
    // messages run on that thread and may change views.
    Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_HIDE_START_LIVE_PROMPT: {
                    startLivePromptLayout.setVisibility(View.GONE);
                    break;
                }
                case MSG_START_SHOW_RECOMMEND:
                    // Runs two seconds after onCreate. If the three-day window has passed, it
                    // fetches recommendations, and that dialog brings up the prompt when it is
                    // dismissed. Otherwise it goes straight to the prompt.
                    if (checkShowRecommend()) {
                        showRecommendDialog();
                    } else {
                        startDisplayPrompt = true;
                        startLivePrompt();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.i(LOG_TAG + " onCreate");
        // Kept as a field so the anonymous callbacks can reach the activity.
        mActivity = this;
        sf = PreferenceManager.getDefaultSharedPreferences(mActivity);
        mAuthToken = sf.getString("token", "");
        // Must come after sf and mAuthToken are set: the log path uses host_id and stream_id from
        // sf, and the upload is skipped when the token is empty.
        getLogFile();
        // 初始化sharedPreferences
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The default 3 selects the production set in initEnvironment. Any value outside 0 to 4
        // leaves Constants untouched.
        environmentType = sharedPreferences.getInt("environment", 3);
        L.i("MainActivity environmentType:" + environmentType);
        // Sets the server constants before the later startup steps, such as the Smack service
        // start below.
        initEnvironment();
        initMyLiveData();

        // 判断是否需要启动广告页
        Intent intent = getIntent();
        // Extra value 1 means the caller already passed the splash screen. Any other value, or no
        // intent, opens the splash screen for a result with request code 0, which onActivityResult
        // handles.
        if (intent != null && intent.getIntExtra(START_SPLASH, 0) == START_NO_SPLASH) {
            needCheckRecommends = true;
        } else {
            // 加入启动页
            Intent mIntentToSplash = new Intent(this, AdSplashActivity.class);
            startActivityForResult(mIntentToSplash, 0, null);
        }

        // The layout must be set before ButterKnife.inject, which looks the views up in it.
        // setupUI then needs those views and the fragment manager.
        setContentView(R.layout.activity_main);
        // bind view
        ButterKnife.inject(this);
        // get FragmentManager
        mFragmentManager = getSupportFragmentManager();
        // Get packageinfo
        try {
            // On failure mPackageInfo stays null until updateCheckTask reads it again. While it is
            // null, the upgrade buttons open nothing.
            mPackageInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // setup UI
        setupUI();
        // Register Broadcast
        registerExitBroadcast();
        // Init Smack service
        initSmackConnection();
        // 检查是否从注册页面进入
        if (intent != null && intent.getBooleanExtra(FROM_REGISTER, false)) {
            // 显示获得款待币的dialog
            showGetCoinDialog();
        } else if (intent != null && intent.getBooleanExtra(FROM_LOGIN, false)) {
            // 从登录页进入，重置推荐计时，一会再显示推荐
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Arriving from login: a zero timestamp makes checkShowRecommend return true, since
            // now minus 0 is far beyond three days, so the recommendation fetch runs two seconds
            // later.
            editor.putLong("last_show_recommend_timestamp", 0);
            editor.apply();
            mainHandler.sendEmptyMessageDelayed(MSG_START_SHOW_RECOMMEND, 2000L);
        } else {
            // 不是从注册页进入的，看看是不是需要显示一些提示
            if (!needCheckRecommends) {
                // 检查是否需要提示
                mainHandler.sendEmptyMessageDelayed(MSG_START_SHOW_RECOMMEND, 2000L);
            }
        }
    }

    /**
     * 距上次显示推荐是否已超过3天
     */
    private boolean checkShowRecommend() {
        L.i(LOG_TAG + " checkShowRecommend");
        // 259200000 ms is 3 × 24 × 3600 × 1000. A missing timestamp reads as 0, so a first run
        // always passes. A timestamp from exactly two days ago gives a difference of 172800000,
        // which fails.
        long lastTimestamp = sharedPreferences.getLong("last_show_recommend_timestamp", 0);
        long currentTimestamp = System.currentTimeMillis();
        L.i(LOG_TAG + " lastTimestamp: " + lastTimestamp);
        L.i(LOG_TAG + " currentTimestamp: " + currentTimestamp);
        if (currentTimestamp - lastTimestamp > 259200000L) {
            return true;
        } else {
            return false;
        }
    }

    private void showRecommendDialog() {
        long lastTimestamp = sharedPreferences.getLong("last_show_recommend_timestamp", 0);
        long currentTimestamp = System.currentTimeMillis();
        L.i(LOG_TAG + " lastTimestamp: " + lastTimestamp);
        L.i(LOG_TAG + " currentTimestamp: " + currentTimestamp);
        // Repeats the three-day test. When it passes, it stores the current time before the fetch,
        // so a failed or empty fetch still starts a new three-day window.
        if (currentTimestamp - lastTimestamp > 259200000L) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong("last_show_recommend_timestamp", currentTimestamp);
            editor.apply();
            // 拉取推荐的主播列表
            loadRecommendList();
        }
    }

    private void loadRecommendList() {
        L.i(LOG_TAG + " loadRecommendList");
        // Needs a ClientManager, a UserClient, and a stored user_id of 0 or more; the default -1
        // means unknown. If any of these is missing, nothing is requested.
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            final UserClient userClient = cm.getUserClient();
            if (userClient != null) {
                long userId = sharedPreferences.getLong("user_id", -1);
                if (userId >= 0) {
                    Call<RecommendedHosts> call = userClient.getRecommendedHosts(Utils.getToken(mActivity), userId);
                    call.enqueue(new Callback<RecommendedHosts>() {
                        @Override
                        public void onResponse(Call<RecommendedHosts> call, Response<RecommendedHosts> response) {
                            L.i(LOG_TAG + " loadRecommendList onResponse response.code:" + response.code());
                            if (response.code() == HttpURLConnection.HTTP_OK) {
                                // Follows come first, then likes, in one list. An empty list shows
                                // no dialog, so in that case the start-live prompt is not
                                // triggered either.
                                List<User> allRecommends = new ArrayList<>();
                                allRecommends.addAll(response.body().getFollows());
                                allRecommends.addAll(response.body().getLikes());
                                if (allRecommends.size() > 0) {
                                    // The response arrives some time after the request, so the
                                    // activity may already be finishing. The dialog is shown only
                                    // while it is not.
                                    if (mActivity instanceof MainActivity && !mActivity.isFinishing()) {
                                        ((MainActivity) (mActivity)).showRecommendDialog(allRecommends);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<RecommendedHosts> call, Throwable t) {
                            L.e(LOG_TAG + " loadRecommendList onFailure error message: " + t.getMessage());
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        L.i(LOG_TAG + " onNewIntent");
    }

    /**
     * 检测对应版本是否可更新
     */
    private void updateCheckTask() {
        L.i(LOG_TAG + " updateCheckTask");
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            // Sends the installed versionName, which is empty if the package lookup throws, and
            // the server's answer decides whether an upgrade is due.
            UserClient userClient = cm.getUserClient();
            if (userClient != null) {
                String versionName = "";
                try {
                    mPackageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
                    versionName = mPackageInfo.versionName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Call<CheckVersion> call = userClient.checkVersion(versionName);
                call.enqueue(new Callback<CheckVersion>() {
                    @Override
                    public void onResponse(Call<CheckVersion> call, Response<CheckVersion> response) {
                        L.i(LOG_TAG + " updateCheckTask.onResponse.code:" + response.code());
                        if (response.code() == HttpURLConnection.HTTP_OK) {
                            final CheckVersion checkVersion = response.body();
                            // Nothing happens if the body is empty or the activity is finishing,
                            // since a dialog needs a live window.
                            if (checkVersion != null && !isFinishing()) {
                                mDownloadUrl = checkVersion.getUrl();
                                // forceUpgrade 0 means nothing to do. 1 means an optional dialog,
                                // unless the user skipped this latest version: the key is 'V' plus
                                // the version, so latest "2.1" checks "V2.1". 2 means a dialog
                                // that cannot be cancelled. Other values are ignored.
                                if (checkVersion.getForceUpgrade() != 0) {
                                    // 需要提示是否升级
                                    if (checkVersion.getForceUpgrade() == 1) {
                                        // 提示是否升级
                                        if (!sharedPreferences.getBoolean("V" + checkVersion.getLatestVersion(), false)) {
                                            // 再继续
                                            upgrade(checkVersion);
                                        }
                                    } else if (checkVersion.getForceUpgrade() == 2) {
                                        // 强制升级
                                        forceUpgrade(checkVersion);
                                    }
                                }
                            }
                        } else {
                            // failed
                            try {
                                // A non-200 answer only logs the server's error message. An error
                                // body that fails to read or parse is caught and logged.
                                ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                if (errorMessage != null) {
                                    L.e(LOG_TAG + " ERROR:" + errorMessage.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                L.e(LOG_TAG + " ERROR:" + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<CheckVersion> call, Throwable t) {
                        L.e(LOG_TAG + " updateCheckTask.onFailure:" + t.getMessage());
                        t.printStackTrace();
                    }
                });
            }
        }
    }

    /**
     * 查找上次直播的日志文件，存在则上传
     */
    private void getLogFile() {
        File file;
        // With external storage mounted, the log folder is the app's external 'Log' files
        // directory. Otherwise it is files/Log in internal storage.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(mActivity.getExternalFilesDir("Log").getPath() + "/");
        } else {
            file = new File(mActivity.getFilesDir().getPath() + "/Log/");
        }
        String hostId = sf.getString("host_id", "");
        long streamId = sf.getLong("stream_id", 0);

        // The name is host id, underscore, stream id and .txt. For example, host 'h7' and stream
        // 42 give 'h7_42.txt'. With nothing stored it is '_0.txt'.
        textFile = new File(file.getPath(), hostId + "_" + streamId + ".txt");
        if (textFile.exists())
            upload_file();
    }

    private void upload_file() {
        // Uploads textFile as a multipart form part named 'file', keeping its file name. Nothing
        // is sent without a ClientManager, a StreamClient, and a non-empty token read in onCreate.
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            StreamClient streamClient = cm.getStreamClient();
            if (streamClient != null) {
                // auth token
                if (!TextUtils.isEmpty(mAuthToken)) {
                    // Media type
                    RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), textFile);
                    // MultipartBody.Part is used to send also the actual file name
                    MultipartBody.Part body = MultipartBody.Part.createFormData("file", textFile.getName(), requestFile);

                    Call<Void> call = streamClient.collectLive(mAuthToken, Utils.getUserAgent(mActivity), body);
                    call.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            L.i(LOG_TAG + " collectSpeed onResponse");
                            // Only HTTP 200 deletes the file. On any other code or a failure the
                            // file stays, and the next onCreate offers it again.
                            if (response.code() == 200) {
                                L.i(LOG_TAG + " collectSpeed success");
                                deleteTextFile();
                            } else {
                                L.e(LOG_TAG + " collectSpeed failed code:" + response.code());
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            L.e(LOG_TAG + " collectSpeed onFailure:\n" + t.getMessage());
                            t.printStackTrace();
                        }
                    });
                }
            }
        }
    }

    private void deleteTextFile() {
        if (textFile.exists())
            textFile.delete();
    }

    /**
     * 直接提示是否升级
     *
     * @param checkVersion
     */
    private void upgrade(final CheckVersion checkVersion) {
        L.i(LOG_TAG + " upgrade");
        // Builds a new dialog only when none is showing, so repeated resumes cannot stack upgrade
        // prompts.
        if (updateDialog == null || !updateDialog.isShowing()) {
            // 显示提示dialog
            updateDialog = new MaterialDialog.Builder(this)
                    .title(String.format(mActivity.getResources().getString(
                            R.string.update_app_title),
                            checkVersion.getLatestVersion()))
                    .content(R.string.update_app_content)
                    .positiveText(R.string.update_now)
                    .neutralText(R.string.skip_btn)
                    .negativeText(R.string.update_later)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialogExist = false;
                            // Without package info there is no package name to look up in the
                            // store, so this button opens nothing.
                            if (mPackageInfo != null) {
                                try {
                                    // An empty URL, or one that contains this package name, opens
                                    // the store app's details page for this package through an
                                    // explicit component. Any other URL only dismisses the dialog.
                                    if (TextUtils.isEmpty(mDownloadUrl)) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                                        intent.setData(Uri.parse("market://details?id=" + mPackageInfo.packageName));
                                        mActivity.startActivity(intent);
                                    } else {
                                        // check download url
                                        if (mDownloadUrl.contains(mPackageInfo.packageName)) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                                            intent.setData(Uri.parse("market://details?id=" + mPackageInfo.packageName));
                                            mActivity.startActivity(intent);
                                        } else {
                                            dialog.dismiss();
                                        }
                                    }
                                } catch (ActivityNotFoundException e) {
                                    // When the store app's activity cannot be found, the same URL
                                    // test falls back to the web store page for the package. A URL
                                    // that names another package opens nothing.
                                    if (TextUtils.isEmpty(mDownloadUrl)) {
                                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + mPackageInfo.packageName)));
                                    } else {
                                        // check download url
                                        if (mDownloadUrl.contains(mPackageInfo.packageName)) {
                                            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + mPackageInfo.packageName)));
                                        }
                                    }
                                }
                            }
                        }
                    })
                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            dialogExist = false;
                            // Skip stores 'V' plus the latest version as true. updateCheckTask
                            // then stops offering this version but still offers newer ones.
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("V" + checkVersion.getLatestVersion(), true);
                            editor.apply();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            dialogExist = false;
                        }
                    })
                    .build();

            // Dismissal by back press or an outside touch also clears dialogExist, so the next
            // onResume checks again.
            updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialogExist = false;
                }
            });

            updateDialog.show();
            // Set after show, so onResume skips further checks while this dialog is up.
            dialogExist = true;
        }
    }

    /**
     * 强制升级提示
     *
     * @param checkVersion
     */
    private void forceUpgrade(final CheckVersion checkVersion) {
        L.i(LOG_TAG + " forceUpgrade");
        // Same guard as the optional dialog. This one has only the update button and cannot be
        // cancelled, so back presses and outside taps leave it up. When the URL names another
        // package, the button only dismisses it.
        if (updateDialog == null || !updateDialog.isShowing()) {
            // 显示提示dialog
            updateDialog = new MaterialDialog.Builder(mActivity)
                    .title(String.format(mActivity.getResources().getString(
                            R.string.update_app_title),
                            checkVersion.getLatestVersion()))
                    .content(R.string.update_app_content)
                    .positiveText(R.string.update_now)
                    .cancelable(false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialogExist = false;
                            if (mPackageInfo != null) {
                                try {
                                    // Same store-selection rules as the optional upgrade dialog,
                                    // including the web fallback.
                                    if (TextUtils.isEmpty(mDownloadUrl)) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                                        intent.setData(Uri.parse("market://details?id=" + mPackageInfo.packageName));
                                        mActivity.startActivity(intent);
                                    } else {
                                        // check download url
                                        if (mDownloadUrl.contains(mPackageInfo.packageName)) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                                            intent.setData(Uri.parse("market://details?id=" + mPackageInfo.packageName));
                                            mActivity.startActivity(intent);
                                        } else {
                                            dialog.dismiss();
                                        }
                                    }
                                } catch (ActivityNotFoundException e) {
                                    if (TextUtils.isEmpty(mDownloadUrl)) {
                                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + mPackageInfo.packageName)));
                                    } else {
                                        // check download url
                                        if (mDownloadUrl.contains(mPackageInfo.packageName)) {
                                            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + mPackageInfo.packageName)));
                                        }
                                    }
                                }
                            }
                        }
                    })
                    .build();

            updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialogExist = false;
                }
            });

            updateDialog.show();
            dialogExist = true;
        }
    }

    // Must run after ButterKnife.inject and after mFragmentManager is set, since it uses both. It
    // loads the prompt animation, shows the home tab first, and attaches the shared click
    // listener.
    private void setupUI() {
        // init animation for prompt
        promptAnimFromBottom = AnimationUtils.loadAnimation(mActivity, R.anim.grow_from_bottom);
        // default showing home fragment
        showContentFragment(R.id.main_tab_home);
        // add click listener
        mainTabHome.setOnClickListener(clickListener);
        mainTabGroup.setOnClickListener(clickListener);
        mainTabLive.setOnClickListener(clickListener);
        mainTabMessageParent.setOnClickListener(clickListener);
        mainTabMe.setOnClickListener(clickListener);
        startLivePromptLayout.setOnClickListener(clickListener);
    }

    // Builds mXmppJID as im user id, '@', the XMPP host from Constants, and port 5222, giving
    // something like 'u1@host:5222'. With no stored im_user_id the field keeps its earlier value,
    // null at first, which verifyJabberID rejects. myUserId is read only for logging.
    private void initContent() {
        L.i(LOG_TAG + " initContent");
        // im user id
        String imUserId = sharedPreferences.getString("im_user_id", "");
        // user id
        long myUserId = sharedPreferences.getLong("user_id", -1);
        if (!TextUtils.isEmpty(imUserId)) {
            mXmppJID = imUserId + "@" + Constants.mXMPPServerUrl + ":5222";
            L.i(LOG_TAG + " mXmppJID:" + mXmppJID);
        }
        L.i(LOG_TAG + " myUserId:" + myUserId);
    }

    // Runs initContent first so the JID exists, then writes the JID and password to shared
    // preferences before the service may start. SmackService is started only when its state is
    // DISCONNECTED. The chat receiver is registered only for a valid JID.
    private void startSmackService() {
        L.i(LOG_TAG + " startSmackService");
        // 初始化全局变量
        initContent();
        // 设置smack service的username和password
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("xmpp_jid", mXmppJID);
        editor.putString("xmpp_password", mXmppPassword);
        editor.apply();

        if (!verifyJabberID(mXmppJID)) {
            L.e(LOG_TAG + " Jabber ID is invalid");
        } else {
            // 如果Smack Service未连接，启动服务
            if (SmackService.getState().equals(SmackConnection.ConnectionState.DISCONNECTED)) {
                Intent intent = new Intent(this, SmackService.class);
                startService(intent);
            } else {
                L.i(LOG_TAG + " Smack service has connected!");
            }

            // 设置Broadcast Receiver
            setupSendMessageReceiver();
        }
    }

    private void stopSmackService() {
        L.i(LOG_TAG + " stopSmackService");
        Intent intent = new Intent(this, SmackService.class);
        stopService(intent);
    }

    /**
     * add receive broadcast to Exit Application
     */
    private void registerExitBroadcast() {
        // Listens for the app-wide exit action. GetExitAppBroadcast finishes this activity when
        // that action arrives, and onDestroy unregisters it.
        IntentFilter mExitAppFilter = new IntentFilter("sg.com.conversant.broadcast.exitapp");
        getExitAppBroadcast = new GetExitAppBroadcast();
        Utils.registerAppReceiver(this, getExitAppBroadcast, mExitAppFilter);
    }

    /**
     * 设置Smack Connection和Smack Service中间的Broadcast通信
     */
    private void setupSendMessageReceiver() {
        L.i(LOG_TAG + " setupSendMessageReceiver");
        // One receiver handles all three chat actions. Only the incoming-message action does more
        // than log.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // 获取Smack Connection
                SmackConnection smackConnection = SmackConnection.getInstance(getApplicationContext());
                if (smackConnection != null) {
                    if (action.equals("tv.ixsatix.send.chat.message")) {
                        L.i(LOG_TAG + " mReceiver: SEND_CHAT_MESSAGE: " + intent.getStringExtra("bundle_body"));
                    } else if (action.equals("tv.ixsatix.send.chat.room.message")) {
                        L.i(LOG_TAG + " mReceiver: SEND_CHAT_ROOM_MESSAGE " + intent.getStringExtra("bundle_body"));
                    } else if (action.equals("tv.ixsatix.get.chat.message")) {
                        L.i(LOG_TAG + " mReceiver: GET_CHAT_MESSAGE " + intent.getStringExtra("bundle_body"));
                        String from = intent.getStringExtra("bundle_from");
                        String message = intent.getStringExtra("bundle_body");
                        long timestamp = intent.getLongExtra("bundle_timestamp", 0);
                        L.i(LOG_TAG + " from:" + from + ", \nmessage:" + message + ", \ntimestamp:" + timestamp);
                        try {
                            // The body is read as ChatMessage JSON. A null result or a bad parse
                            // throws here and is caught below, so that message shows no tip. A
                            // missing timestamp extra becomes 0.
                            ChatMessage chatMessage = JsonUtils.fromJson(message, ChatMessage.class);
                            chatMessage.setTimestamp(timestamp);
                            chatMessage.setFrom_jid(from);
                            // 显示提示
                            showNewMessageTip(true);
                            // Only a visible message list is refreshed. Other tabs just get the
                            // unread tip.
                            if (mCurrentFragment != null) {
                                if (mCurrentFragment instanceof MainMessageFragment) {
                                    ((MainMessageFragment) mCurrentFragment).onRefresh();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        };

        // The same receiver is registered once per action, each time with its own single-action
        // filter, so all three actions reach it.
        IntentFilter filterChat = new IntentFilter();
        filterChat.addAction("tv.ixsatix.send.chat.message");
        Utils.registerAppReceiver(this, mReceiver, filterChat);

        IntentFilter filterChatRoom = new IntentFilter();
        filterChatRoom.addAction("tv.ixsatix.send.chat.room.message");
        Utils.registerAppReceiver(this, mReceiver, filterChatRoom);

        IntentFilter filterChatMessage = new IntentFilter();
        filterChatMessage.addAction("tv.ixsatix.get.chat.message");
        Utils.registerAppReceiver(this, mReceiver, filterChatMessage);
    }

    // Marks the chosen tab as selected and the other three as not. The live tab is never marked.
    // Choosing the message tab also hides the unread tip, and an unknown id changes nothing.
    private void setSelected(int tabId) {
        switch (tabId) {
            case R.id.main_tab_home:
                mainTabHome.setSelected(true);
                mainTabHome.setTextColor(R.color.colorAccent);
                mainTabGroup.setSelected(false);
                mainTabGroup.setTextColor(R.color.colorBlackLight8);
                mainTabMessage.setSelected(false);
                mainTabMessage.setTextColor(R.color.colorBlackLight8);
                mainTabMe.setSelected(false);
                mainTabMe.setTextColor(R.color.colorBlackLight8);
                break;
            case R.id.main_tab_group:
                mainTabHome.setSelected(false);
                mainTabHome.setTextColor(R.color.colorBlackLight8);
                mainTabGroup.setSelected(true);
                mainTabGroup.setTextColor(R.color.colorAccent);
                mainTabMessage.setSelected(false);
                mainTabMessage.setTextColor(R.color.colorBlackLight8);
                mainTabMe.setSelected(false);
                mainTabMe.setTextColor(R.color.colorBlackLight8);
                break;
            case R.id.main_tab_message:
                mainTabHome.setSelected(false);
                mainTabHome.setTextColor(R.color.colorBlackLight8);
                mainTabGroup.setSelected(false);
                mainTabGroup.setTextColor(R.color.colorBlackLight8);
                mainTabMessage.setSelected(true);
                mainTabMessage.setTextColor(R.color.colorAccent);
                mainTabMe.setSelected(false);
                mainTabMe.setTextColor(R.color.colorBlackLight8);
                showNewMessageTip(false);
                break;
            case R.id.main_tab_me:
                mainTabHome.setSelected(false);
                mainTabHome.setTextColor(R.color.colorBlackLight8);
                mainTabGroup.setSelected(false);
                mainTabGroup.setTextColor(R.color.colorBlackLight8);
                mainTabMessage.setSelected(false);
                mainTabMessage.setTextColor(R.color.colorBlackLight8);
                mainTabMe.setSelected(true);
                mainTabMe.setTextColor(R.color.colorAccent);
                break;
        }
    }

    public void showNewMessageTip(boolean show) {
        // Switches the unread dot beside the message tab between VISIBLE and GONE.
        if (show) {
            // 显示未读信息提示
            newMessageTip.setVisibility(View.VISIBLE);
        } else {
            newMessageTip.setVisibility(View.GONE);
        }
    }

    /**
     * show fragment by tab selected
     *
     * @param key tab id
     */
    private void showContentFragment(int key) {
        // get target fragment
        Fragment fragment = getFragment(key);
        // get fragment name
        String fragmentName = MainUIConfiguration.getFragmentName(key);
        // On the first call, a fragment that is already added is just shown. Otherwise it replaces
        // whatever is in main_container, under its configured tag so that getFragment can find it
        // later.
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        if (mCurrentFragment == null) {
            if (fragment.isAdded()) {
                // fragment exist, only show it
                fragmentTransaction.show(fragment).commit();
            } else {
                // not exist, replace to framelayout
                fragmentTransaction.replace(R.id.main_container, fragment, fragmentName);
                fragmentTransaction.commit();
            }
            mCurrentFragment = fragment;
        } else if (mCurrentFragment != fragment) {
            // When switching, the current fragment is hidden. A fragment not yet added goes in by
            // replace with its tag, and an added one is just shown. Choosing the tab that is
            // already current commits nothing but still reruns setSelected.
            if (!fragment.isAdded()) {
                fragmentTransaction.hide(mCurrentFragment).replace(R.id.main_container, fragment, fragmentName).commit();
            } else {
                fragmentTransaction.hide(mCurrentFragment).show(fragment).commit();
            }
            mCurrentFragment = fragment;
        }

        setSelected(key);
    }

    /**
     * find fragment by id, always return a fragment
     *
     * @param id
     * @return targetFragment
     */
    private Fragment getFragment(int id) {
        // The tag comes from MainUIConfiguration for the tab id. A miss creates a new instance
        // through Utils.getFragment, and showContentFragment then adds it under that tag.
        String fragmentName = MainUIConfiguration.getFragmentName(id);
        Fragment fragment = mFragmentManager.findFragmentByTag(fragmentName);
        if (fragment == null) {
            L.e(LOG_TAG + " can not find fragment by tag:" + fragmentName);
            fragment = Utils.getFragment(fragmentName);
        }
        return fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.i(LOG_TAG + " requestCode: " + requestCode);

        // 如果是从splash广告启动页退出的，就退出应用
        if (requestCode == 0 && resultCode == START_NO_SPLASH) {
            // Request code 0 is the splash screen started in onCreate. Its result 1 means the user
            // left from there, so this activity closes too.
            finish();
        }
        // Every result is also handed to the current tab's fragment.
        if (mCurrentFragment != null) {
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        }
        //从好友主页回来，更新推荐列表
        if (requestCode == HomepageActivity.REQUEST_CODE_INTENT_HOMEPAGE && showRecommendDialog != null && showRecommendDialog.isShowing()) {
            L.i(LOG_TAG + " requestCode: REQUEST_CODE_INTENT_HOMEPAGE, resultCode: " + resultCode);
            // Applies only while the recommendation dialog is showing. RESULT_OK calls update with
            // currentUserPosition and true, and RESULT_CANCELED calls it with false. Other result
            // codes change nothing.
            switch (resultCode) {
                case RESULT_OK:
                    // 关注了某主播，更新关注状态
                    mRecommendBuilder.update(currentUserPosition, true);
                    break;
                case RESULT_CANCELED:
                    // 取消了关注，更新关注状态
                    mRecommendBuilder.update(currentUserPosition, false);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.i(LOG_TAG + " onResume");
        // 登录后不检查是否需要升级
        if (getIntent() != null && getIntent().getBooleanExtra(FROM_LOGIN, false) && !hasLogin) {
            // The login extra stays on the intent, so hasLogin limits the skip to the first
            // resume. Later resumes run the version check unless an upgrade dialog is up.
            hasLogin = true;
        } else {
            // 升级检测
            if (!dialogExist) {
                updateCheckTask();
            }
        }
    }

    // onCreate calls this while mReceiver is still null. With the service disconnected it goes
    // through startSmackService, which also registers the chat receiver. When the service is
    // connected, it registers the receiver only if none is held.
    private void initSmackConnection() {
        L.i(LOG_TAG + " initSmackConnection");
        // unregister last time broadcast
        if (mReceiver != null) {
            L.i(LOG_TAG + " unregisterReceiver");
            unregisterReceiver(mReceiver);
        } else {
            L.i(LOG_TAG + " mReceiver is null");
        }
        // 如果Smack Service未连接，启动服务
        if (SmackService.getState().equals(SmackConnection.ConnectionState.DISCONNECTED)) {
            L.e(LOG_TAG + " SmackService.getState().equals(SmackConnection.ConnectionState.DISCONNECTED)");
            startSmackService();
        } else {
            // 如果已经连接
            L.i(LOG_TAG + " SmackService.getState() is " + SmackService.getState().toString());
            // 只重新注册broadcast
            if (mReceiver == null) {
                setupSendMessageReceiver();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        L.i(LOG_TAG + " onRestart");
        // On restart, stops the room ping on the shared Smack connection, if there is one.
        SmackConnection mConnection = SmackConnection.getInstance(getApplicationContext());
        if (mConnection != null) {
            mConnection.stopPingRoom();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        L.i(LOG_TAG + " onPause");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        L.i(LOG_TAG + " onTrimMemory.level:" + level);
    }

    @Override
    protected void onStop() {
        super.onStop();
        L.i(LOG_TAG + " onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        L.i(LOG_TAG + " onDestroy");
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            // refreshClient, the receiver unregistering and the handler clearing all sit inside
            // the ClientManager null check. Clearing the handler keeps a pending prompt hide or
            // recommendation check from running on a destroyed activity.
            cm.refreshClient();
            // 停止数据的监听
            if (getExitAppBroadcast != null) {
                unregisterReceiver(getExitAppBroadcast);
            }
            if (mReceiver != null) {
                unregisterReceiver(mReceiver);
            }
            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * 收到退出应用的广播时关闭页面
     */
    private class GetExitAppBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action, so other intents delivered to this receiver leave the activity
            // open.
            if ("sg.com.conversant.broadcast.exitapp".equals(intent.getAction())) {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        L.i(LOG_TAG + " onKeyDown.keycode:" + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            L.i(LOG_TAG + " KeyEvent.KEYCODE_BACK");
            // Two back presses within 2000 ms exit. At t=10000 with firstTime 0 the gap is over
            // 2000, so the toast shows and the key is consumed. A press at t=11500 has a gap of
            // 1500, so the activity finishes, and the key still goes on to super.
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000) {
                Toast.makeText(this, R.string.exit_prompt, Toast.LENGTH_SHORT).show();
                firstTime = secondTime;
                return true;// 如果在两秒钟内连续按下这个键，就退出程序
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // Accepts one '@' with text on both sides, and a host part that splits on ':' into exactly two
    // pieces. 'u1@host:5222' splits into 'u1' and 'host:5222', then into 'host' and '5222', and
    // passes. 'u1@host' fails for lack of a port. A null jid throws at split and yields false.
    private boolean verifyJabberID(final String jid) {
        boolean result;
        try {
            String[] parts = jid.split("@");
            if (parts.length != 2 || (parts[0].length() == 0 || parts[1].length() == 0)) {
                result = false;
            } else {
                String[] hostParts = parts[1].split(":");
                if (hostParts.length != 2 || (hostParts[0].length() == 0 || parts[1].length() == 0)) {
                    result = false;
                } else {
                    result = true;
                }
            }
        } catch (NullPointerException e) {
            result = false;
        }
        return result;
    }

    // Overwrites the static server settings in Constants: version suffix and the API, XMPP,
    // payment and web hosts. Cases 0 to 4 are the dev, test, staging, production and pfm sets, and
    // only production has an empty suffix. Any other value keeps what Constants already held.
    private void initEnvironment() {
        switch (environmentType) {
            case 0: {
                // dev环境
                Constants.mVersionSuffix = "_dev_201803121015";
                Constants.mAPIServerUrl = "http://api.dev.example";
                Constants.mXMPPServerUrl = "im.dev.example";
                Constants.mPaymentServerUrl = "https://payment.dev.example";
                Constants.mWebServerUrl = "http://web.dev.example";
                break;
            }
            case 1: {
                // 测试环境
                Constants.mVersionSuffix = "_test_201803121015";
                Constants.mAPIServerUrl = "http://api.test.example";
                Constants.mXMPPServerUrl = "im.test.example";
                Constants.mPaymentServerUrl = "https://payment.test.example";
                Constants.mWebServerUrl = "http://web.test.example";
                break;
            }
            case 2: {
                // staging环境
                Constants.mVersionSuffix = "_stg_201803121015";
                Constants.mAPIServerUrl = "http://api.staging.example";
                Constants.mXMPPServerUrl = "im.staging.example";
                Constants.mPaymentServerUrl = "https://payment.staging.example";
                Constants.mWebServerUrl = "http://web.staging.example";
                break;
            }
            case 3: {
                // 正式环境
                Constants.mVersionSuffix = "";
                Constants.mAPIServerUrl = "https://api.example";
                Constants.mXMPPServerUrl = "im.example";
                Constants.mPaymentServerUrl = "https://payment.example";
                Constants.mWebServerUrl = "http://www.example";
                break;
            }
            case 4: {
                // pfm环境
                Constants.mVersionSuffix = "_pfm_201803121015";
                Constants.mAPIServerUrl = "http://api.pfm.example";
                Constants.mXMPPServerUrl = "im.pfm.example";
                Constants.mPaymentServerUrl = "https://payment.pfm.example";
                Constants.mWebServerUrl = "http://web.pfm.example";
                break;
            }
        }
    }

    /**
     * 初始化直播过程中的数据
     */
    private void initMyLiveData() {
        // commit writes synchronously, so on_air is stored as false before onCreate continues.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("on_air", false);
        editor.commit();
    }

    /**
     * 显示获得款待币的dialog
     */
    private void showGetCoinDialog() {
        getCoinDialog = new GetCoinDialog.Builder(this)
                .setTitle(getResources().getString(R.string.dialog_register_success))
                .setContent(R.string.dialog_get_coin_prompt, 30)
                .onClose(new DialogInterface.OnClickListener() {
                    // Closing calls dismiss, which also fires the dismiss listener below, so
                    // startLivePrompt runs twice. The first run stores start_live_prompted with
                    // apply, which updates the in-memory value at once, so the second run shows
                    // nothing.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 显示start live提示
                        startDisplayPrompt = true;
                        startLivePrompt();
                    }
                })
                .create();
        // Covers dismissal without the close button, such as a back press, so the prompt still
        // follows registration.
        getCoinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 显示start live提示
                startDisplayPrompt = true;
                startLivePrompt();
            }
        });
        getCoinDialog.show();
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            default:
                // Every request code is forwarded, but only when the personal tab is the current
                // fragment. Otherwise the result goes no further than super.
                if (mCurrentFragment instanceof MainPersonalFragment) {
                    ((MainPersonalFragment) mCurrentFragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
        }
    }

    /**
     * 显示推荐的dialog
     *
     * @param recommends
     */
    public void showRecommendDialog(List<User> recommends) {
        // A fresh builder replaces any earlier one, so later update calls target this dialog's
        // list.
        mRecommendBuilder = new ShowRecommendDialog.Builder(this);
        showRecommendDialog = mRecommendBuilder
                .setTitle(getResources().getString(R.string.dialog_recommend_title))
                .setRecommendList(recommends)
                .onClose(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 显示start live提示
                        startDisplayPrompt = true;
                        startLivePrompt();
                    }
                })
                .onItemClick(new OnItemClickListener<User>() {
                    @Override
                    public void onItemClick(User itemValue, int resId, int position) {
                        // Both branches pass the host id as 'user_id'. The avatar opens the host
                        // page for a result. The follow button opens that page only for a host
                        // already followed, and otherwise follows directly without leaving the
                        // dialog.
                        Bundle bundle = new Bundle();
                        bundle.putLong("user_id", itemValue.getId());
                        switch (resId) {
                            case R.id.avatar:
                                // 进入主播的页面
                                currentUserPosition = position;
                                Intent intent = new Intent(mActivity, HomepageActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtras(bundle);
                                startActivityForResult(intent, HomepageActivity.REQUEST_CODE_INTENT_HOMEPAGE);
                                break;
                            case R.id.follow_button: {
                                // 已关注则进入主播页面，否则关注主播
                                if (itemValue.isFollowed()) {
                                    // 进入主播页面
                                    Intent homepageIntent = new Intent(mActivity, HomepageActivity.class);
                                    homepageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    homepageIntent.putExtras(bundle);
                                    startActivityForResult(homepageIntent, HomepageActivity.REQUEST_CODE_INTENT_HOMEPAGE);
                                } else {
                                    // 关注主播
                                    doFollowAction(itemValue, position);
                                }
                                break;
                            }
                        }
                    }
                })
                .create();
        // 绑定事件监听，在onDismiss里面启动startLivePrompt
        showRecommendDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 显示start live提示
                startDisplayPrompt = true;
                startLivePrompt();
            }
        });
        showRecommendDialog.show();
    }

    /**
     * 关注某人
     *
     * @param user
     * @param position
     */
    private void doFollowAction(final User user, final int position) {
        L.i(LOG_TAG + " doFollowAction");
        // Reads the token fresh from preferences, not from the field set in onCreate. A missing
        // token or a null user sends nothing.
        String mAuthToken = sharedPreferences.getString("token", null);
        if (!TextUtils.isEmpty(mAuthToken) && user != null) {
            ClientManager cm = ClientManager.getInstance();
            if (cm != null) {
                UserClient userClient = cm.getUserClient();
                if (userClient != null) {
                    Call<Void> call = userClient.follow(mAuthToken, String.valueOf(user.getId()));
                    call.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            L.i(LOG_TAG + " doFollowAction onResponse.code: " + response.code());
                            if (response.code() == HttpURLConnection.HTTP_OK) {
                                // Marks the user followed and refreshes the list only while the
                                // dialog is still up. The success toast shows either way.
                                if (showRecommendDialog != null && showRecommendDialog.isShowing()) {
                                    // 如果推荐页面存在，更新主播的关注状态
                                    user.setFollowed(true);
                                    mRecommendBuilder.update();
                                }
                                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.follow_success), Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    // A non-200 answer shows the server's error message in a
                                    // centred toast. If the error body cannot be read or parsed,
                                    // the exception's message is shown instead.
                                    ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                    if (errorMessage != null) {
                                        Toast mToast = Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT);
                                        mToast.setGravity(Gravity.CENTER, 0, 0);
                                        mToast.show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast mToast = Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT);
                                    mToast.setGravity(Gravity.CENTER, 0, 0);
                                    mToast.show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            L.e(LOG_TAG + " doFollowAction onFailure:" + t.getMessage());
                            Toast mToast = Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT);
                            mToast.setGravity(Gravity.CENTER, 0, 0);
                            mToast.show();
                        }
                    });
                }
            }
        }
    }

    /**
     * 显示开播提示
     */
    public void startLivePrompt() {
        if (startDisplayPrompt) {
            // Shows at most once while the stored preferences last, because start_live_prompted is
            // set the first time and never cleared here. Each showing plays the grow animation and
            // queues the hide message for 5000 ms later.
            if (sharedPreferences.getBoolean("start_live_prompted", false)) {
                // 已经显示过了，不需要再显示
            } else {
                startLivePromptLayout.startAnimation(promptAnimFromBottom);
                startLivePromptLayout.setVisibility(View.VISIBLE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("start_live_prompted", true);
                editor.apply();
                // 开始计时，5秒后消失start live提示
                mainHandler.sendEmptyMessageDelayed(MSG_HIDE_START_LIVE_PROMPT, SHOW_PROMPT_TIME);
            }
        }
    }

    /**
     * 停止提示
     */
    private void hidePrompt() {
        // Acts only on a visible prompt, and cancels the queued auto-hide so it does not fire
        // after the user has moved on.
        if (startLivePromptLayout.getVisibility() == View.VISIBLE) {
            startLivePromptLayout.setVisibility(View.GONE);
            mainHandler.removeMessages(MSG_HIDE_START_LIVE_PROMPT);
        }
    }
}
