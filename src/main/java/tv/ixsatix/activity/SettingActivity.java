/*
 * Drives the user settings screen. It copies the public id, opens the controller, change-password
 * and about screens, clears local caches and logs out. onCreate reads the stored auth token and
 * login type from default SharedPreferences and the id from the intent, then setupUI wires one
 * shared click listener to the rows. Logout runs as a chain: a confirmation dialog, then a request
 * that blanks the push registration token, then the sign-out request, then a Handler message that
 * logs out of Facebook and calls Utils.reLogin. The token field is read once in onCreate and
 * reused by both network calls.
 */
package tv.ixsatix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.login.LoginManager;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.client.UserClient;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.NotificationRequestBody;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomTextView;

public class SettingActivity extends AppCompatActivity {
    private static final String LOG_TAG = "SettingActivity";
    /**
     * Message codes for mMainHandler. Both codes lead to the same local logout, so they differ
     * only in meaning.
     */
    private static final int SIGN_OUT_SUCCESS = 0;
    private static final int SIGN_OUT_FAILED = 1;
    /**
     * Taken from the "my_public_id" extra. It stays null when the activity starts without extras.
     */
    private String myPublicId;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.left_btn)
    ImageView backBtn;
    @InjectView(R.id.title)
    CustomTextView title;
    @InjectView(R.id.my_app_number)
    TextView myAppNumber;
    @InjectView(R.id.copy)
    TextView copyBtn;
    @InjectView(R.id.my_controller)
    FrameLayout controllerLayout;
    @InjectView(R.id.clean_cache)
    FrameLayout cacheLayout;
    @InjectView(R.id.cache_size)
    TextView cacheSizeView;
    @InjectView(R.id.about_2bLive)
    FrameLayout aboutLayout;
    @InjectView(R.id.log_out)
    FrameLayout logoutLayout;
    @InjectView(R.id.correct_password)
    FrameLayout correct_pwd;

    /**
     * Stored auth token. It is sent with the registration-token update and with the sign-out
     * request.
     */
    private String token;
    private SharedPreferences sharedPreferences;
    private ProgressDialog pDialog;
    /**
     * True when the stored "is_third_login" flag is set. It decides whether the change-password
     * row is shown.
     */
    private boolean isThirdLogin;
    private Activity mActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Must run after setContentView and before setupUI, since it fills the @InjectView fields
        // that setupUI dereferences.
        ButterKnife.inject(this);
        mActivity = this;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        // A missing key yields the empty-string default, not null.
        token = sharedPreferences.getString("token", "");
        isThirdLogin = sharedPreferences.getBoolean("is_third_login", false);
        Utils.googleAnalyticsScreen(mActivity, "Settings");
        // getIntentExtras must run before setupUI, which reads myPublicId to fill the id label.
        getIntentExtras();
        setupUI();
    }

    private void getIntentExtras() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            myPublicId = bundle.getString("my_public_id");
        }
    }

    private void setupUI() {
        // Third-party logins hide the change-password row entirely.
        if (isThirdLogin) {
            correct_pwd.setVisibility(View.GONE);
        }
        // With a null or empty id, the label keeps whatever text the layout gives it.
        if (null != myPublicId && myPublicId.length() > 0) {
            myAppNumber.setText(myPublicId);
        }
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getResources().getString(R.string.loading_text));
        if (mActivity instanceof AppCompatActivity) {
            ((AppCompatActivity) mActivity).setSupportActionBar(mToolbar);
        }
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText(getResources().getString(R.string.personal_center_setting));
        copyBtn.setOnClickListener(clickListener);
        controllerLayout.setOnClickListener(clickListener);
        cacheLayout.setOnClickListener(clickListener);
        correct_pwd.setOnClickListener(clickListener);
        aboutLayout.setOnClickListener(clickListener);
        logoutLayout.setOnClickListener(clickListener);
        // The displayed size is the image cache size plus the local gift file size, summed before
        // formatting.
        cacheSizeView.setText(Utils.getDisplaySize(Utils.getImageCacheSize() + Utils.getLocalGiftFileSize(mActivity)));
    }

    /**
     * One listener serves six rows and dispatches on the clicked view's id. The back button has
     * its own listener.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.correct_password:
                    Utils.googleAnalyticsEvents(mActivity, "Settings/Change password");
                    Intent intent = new Intent();
                    intent.setClass(mActivity, CorrectPasswordActivity.class);
                    startActivity(intent);
                    break;
                case R.id.copy:
                    // With no id, the click does nothing: no clipboard write and no toast.
                    if (!TextUtils.isEmpty(myPublicId)) {
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText(null, myPublicId);
                        cm.setPrimaryClip(clipData);
                        Toast.makeText(mActivity, getResources().getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.my_controller:
                    Intent mIntent = new Intent(mActivity, MyControllerActivity.class);
                    startActivity(mIntent);
                    break;
                case R.id.clean_cache:
                    Utils.googleAnalyticsEvents(mActivity, "Settings/Clear cache");
                    cleanCache();
                    break;
                case R.id.about_2bLive:
                    Utils.googleAnalyticsEvents(mActivity, "Settings/About 2blive");
                    Intent mIntent2 = new Intent(mActivity, AboutActivity.class);
                    startActivity(mIntent2);
                    break;
                case R.id.log_out:
                    Utils.googleAnalyticsEvents(mActivity, "Settings/Log out");
                    // The confirmation dialog appears only when the network check passes.
                    // Otherwise the click gives no feedback.
                    if (Utils.checkNetwork(mActivity) && null != token) {
                        showCallbacks();
                    }

                    break;
            }
        }
    };

    /**
     * The no-argument Handler binds to the thread that builds the activity, the main thread.
     * Success and failure of the sign-out request both end in the same Facebook logout and
     * re-login.
     */
    private Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SIGN_OUT_SUCCESS:
                case SIGN_OUT_FAILED:
                    logoutFacebook();
                    Utils.reLogin(mActivity);
                    break;
            }
        }
    };

    /**
     * The positive button starts the logout chain through deleteNotificationToken. The negative
     * button only dismisses.
     */
    private void showCallbacks() {
        new MaterialDialog.Builder(mActivity)
                .title(R.string.Log_Out)
                .content(R.string.log_out_hint)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        //reset token
                        deleteNotificationToken();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * This clears the push registration token on the server. doSignOut runs after that call
     * completes, whether it returns 200, another status, or fails.
     */
    private void deleteNotificationToken() {
        // If the network check fails or no client is available, nothing is sent and doSignOut is
        // never reached, so the user stays signed in.
        if (Utils.checkNetwork(this)) {
            ClientManager cm = ClientManager.getInstance();
            if (null != cm) {
                final UserClient userClient = cm.getUserClient();
                if (null != userClient) {
                    //reset token
                    NotificationRequestBody notificationRequestBody = new NotificationRequestBody();
                    // An empty registration token is what the server receives to clear the push
                    // registration.
                    notificationRequestBody.setRegistration_token("");

                    RequestBody body = RequestBody.create(
                            MediaType.parse("application/json; charset=utf-8"), JsonUtils.toJson(notificationRequestBody));
                    // The stored auth token identifies the user on this request.
                    Call<Void> call = userClient.uploadNotificationToken(token, body);
                    call.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            if (response.code() == 200) {
                                doSignOut();

                                L.i("log token", "notification token cleared");
                            } else {
                                try {
                                    // Any exception from reading or parsing the error body is
                                    // caught, so the following doSignOut still runs.
                                    ErrorMessage message = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                doSignOut();
                            }

                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            doSignOut();
                        }
                    });
                }
            }
        }
    }

    /**
     * Sends the sign-out request with the token captured in a local, then reports the outcome to
     * mMainHandler. Only HTTP 200 counts as success. Any other code, or a transport failure, sends
     * SIGN_OUT_FAILED.
     */
    private void doSignOut() {
        final String currentToken = token;
        final ClientManager clientManager = ClientManager.getInstance();
        if (null != clientManager) {
            UserClient userClient = clientManager.getUserClient();
            // getUserClient is used without a null check here, unlike in deleteNotificationToken.
            Call<Void> call = userClient.signOut(currentToken);
            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    int code = response.code();
                    L.e(LOG_TAG + " onResponse:" + code);
                    if (code == 200) {
                        mMainHandler.sendEmptyMessage(SIGN_OUT_SUCCESS);
                    } else {
                        mMainHandler.sendEmptyMessage(SIGN_OUT_FAILED);
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    L.e(LOG_TAG + " onFailure:" + t.getMessage());
                    mMainHandler.sendEmptyMessage(SIGN_OUT_FAILED);
                }
            });
        }
    }

    private void logoutFacebook() {
        // Clears the Facebook SDK login state, which Facebook-based logins depend on.
        LoginManager.getInstance().logOut();
    }

    /**
     * Deletes the shared "twitterShare.jpeg" file in external storage and the local gift files,
     * and clears Fresco's caches. After a 2000 ms delay it recomputes and shows the size and a
     * success toast.
     */
    private void cleanCache() {
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        File file = new File(extStorageDirectory, "twitterShare.jpeg");
        if (file.exists()) {
            file.delete();
        }
        Utils.deleteLocalGiftFile(mActivity);
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearCaches();
        Handler handler = new Handler();
        // The size is read again only after the delay, from a Handler on the main thread. The
        // label therefore keeps the old size for those 2000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cacheSizeView.setText(Utils.getDisplaySize(Utils.getImageCacheSize() + Utils.getLocalGiftFileSize(mActivity)));
                Toast.makeText(mActivity, getResources().getString(R.string.clean_cache_successful), Toast.LENGTH_SHORT).show();
            }
        }, 2000);

    }


}
