/*
 * Phone-number login screen: the user picks a country code in another screen, types a number and
 * password, and the login button posts the combined account to the user client. A returned token
 * drives a chain through mMainHandler: LOGIN_SUCCESS uploads a push-notification token, and
 * REGISTER_DEVICE_ID, posted whatever that upload's outcome, saves the session in default shared
 * preferences, broadcasts EXIT_LOGIN and opens the main screen in a new task. The token field is
 * the state shared between the network callbacks and the handler, so it must be set before either
 * message is handled. A failed login dismisses the progress dialog and refreshes the client.
 */
package tv.ixsatix.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.jpush.android.api.JPushInterface;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.adapter.listener.OnPlayStreamListener;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.client.UserClient;
import tv.ixsatix.sdk.model.CustomerToken;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.LoginUserInfo;
import tv.ixsatix.sdk.model.NotificationRequestBody;
import tv.ixsatix.sdk.model.StreamDetail;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomTextView;

public class MobileLoginActivity extends AppCompatActivity implements OnPlayStreamListener {
    /**
     * Action broadcast once login completes; every registered instance of this screen, including
     * the sender, finishes when it arrives.
     */
    public static final String EXIT_LOGIN = "sg.com.conversant.broadcast.exitlogin";
    private static final String LOG_TAG = "MobileLoginActivity";
    private ProgressDialog pDialog;
    /**
     * Message codes for mMainHandler; REGISTER_DEVICE_ID is only posted from the upload that
     * LOGIN_SUCCESS starts, so it always follows it.
     */
    private static final int LOGIN_SUCCESS = 0;
    private static final int LOGIN_FAILED = 1;
    private static final int REGISTER_DEVICE_ID = 2;

    /**
     * Same object as this, kept so the anonymous listeners and callbacks can pass the activity as
     * a Context.
     */
    private MobileLoginActivity activity;

    // toolbar
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;

    @InjectView(R.id.left_btn)
    ImageView backBtn;
    @InjectView(R.id.title)
    CustomTextView mTitle;
    @InjectView(R.id.menu_btn)
    CustomTextView mMenu;
    @InjectView(R.id.country_code)
    TextView countryCode;
    @InjectView(R.id.choose_country_code)
    LinearLayout chooseCountryCode;

    @InjectView(R.id.phone_number)
    EditText phoneNumber;
    @InjectView(R.id.password)
    EditText password;

    @InjectView(R.id.forget_password)
    TextView forgetPwd;
    @InjectView(R.id.login_btn)
    Button login;

    /**
     * Refilled from the input fields on each doLogin call; nationalCode holds the country code
     * without its leading plus sign.
     */
    private String mobileNumber;
    private String pwd;
    private String nationalCode;

    /**
     * Set by the login response and read by sendRegistrationToServer and the REGISTER_DEVICE_ID
     * branch; stays null after a failed login.
     */
    private CustomerToken token;
    private GetExitLoginBroadcast getExitLoginBroadcast;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_login);

        // Binds the annotated view fields, so it must run after setContentView and before setupUI,
        // which uses them.
        ButterKnife.inject(this);
        activity = this;
        Utils.googleAnalyticsScreen(activity, "Mobile login");

        setupUI();
        // Registered here and unregistered in onDestroy.
        registerBroadcast();
    }

    private void setupUI() {
        if (activity instanceof AppCompatActivity) {
            activity.setSupportActionBar(mToolbar);
        }
        backBtn.setOnClickListener(clickListener);
        mTitle.setText(getResources().getString(R.string.phone_login_title));
        mMenu.setText(getResources().getString(R.string.phone_login_register));
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getResources().getString(R.string.loading_text));
        // Starts disabled; the watcher added by checkEdit enables it only once both fields hold
        // text.
        login.setEnabled(false);
        login.setTextColor(activity.getResources().getColor(R.color.colorWhite));
        mMenu.setOnClickListener(clickListener);
        chooseCountryCode.setOnClickListener(clickListener);
        login.setOnClickListener(clickListener);
        forgetPwd.setOnClickListener(clickListener);
        // ORs the underline bit into the existing paint flags so the other flags stay set.
        forgetPwd.getPaint().setFlags(forgetPwd.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        checkEdit();
    }

    private void checkEdit() {
        phoneNumber.addTextChangedListener(mTextWatcher);
        password.addTextChangedListener(mTextWatcher);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Both fields share this watcher, so the state is recomputed from both whichever one
        // changed; e.g. phone "12345678" with an empty password keeps login disabled, and typing
        // one password character enables it.
        @Override
        public void afterTextChanged(Editable s) {
            String str = phoneNumber.getText().toString();
            if (TextUtils.isEmpty(str)) {
                login.setEnabled(Boolean.FALSE);
            } else {
                if (!TextUtils.isEmpty(password.getText().toString())) {
                    login.setEnabled(true);
                } else {
                    login.setEnabled(false);
                }
            }
        }
    };

    /**
     * Request code 0 opens the country-code picker and 1 both the forget-password and register
     * screens; onActivityResult relies on these codes.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.choose_country_code:
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard from the focused view's window before the picker opens.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    Intent intentCode = new Intent(MobileLoginActivity.this, InternationalCodeAreaListActivity.class);
                    intentCode.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivityForResult(intentCode, 0);
                    break;
                case R.id.login_btn:
                    Utils.googleAnalyticsEvents(activity, "Mobile login/Login");
                    doLogin();
                    break;
                case R.id.forget_password:
                    Intent intent_correct = new Intent(activity, ForgetPwdActivity.class);
                    startActivityForResult(intent_correct, 1);
                    break;
                case R.id.left_btn:
                    finish();
                    break;
                case R.id.menu_btn:
                    Intent intent = new Intent(activity, RegisterActivity.class);
                    startActivityForResult(intent, 1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Does nothing when Utils.checkNetwork returns false. Otherwise reads the fields, enforces a
     * minimum password length of six, then posts the login asynchronously; the progress dialog
     * shown before the call is dismissed by the failure paths or by the REGISTER_DEVICE_ID
     * handler.
     */
    void doLogin() {
        if (Utils.checkNetwork(this)) {
            nationalCode = countryCode.getText().toString();
            // Drops the first character, the plus sign that onActivityResult prepends; e.g. "+86"
            // becomes "86", and with number "12345678" the account sent is "8612345678".
            nationalCode = nationalCode.substring(1, nationalCode.length());
            mobileNumber = phoneNumber.getText().toString().trim();
            pwd = password.getText().toString().trim();
            // Measures the field's raw text, not the trimmed pwd.
            if (password.length() < 6) {
                Toast toast = Toast.makeText(this, R.string.password_less_than_six, Toast.LENGTH_SHORT);
                toast.show();
            } else {
                // If ClientManager or its user client is null, no request is sent and the user
                // sees no message.
                ClientManager cm = ClientManager.getInstance();
                if (cm != null) {
                    UserClient userClient = cm.getUserClient();
                    if (userClient != null) {
                        LoginUserInfo userInfo = new LoginUserInfo();
                        userInfo.setAccount(nationalCode + mobileNumber);
                        userInfo.setPassword(pwd);
                        userInfo.setChannel(1);
                        // Serialises the LoginUserInfo as a UTF-8 JSON body.
                        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                                JsonUtils.toJson(userInfo));
                        pDialog.show();
                        Call<CustomerToken> call = userClient.login(body);
                        call.enqueue(new retrofit2.Callback<CustomerToken>() {
                            @Override
                            public void onResponse(Call<CustomerToken> call, Response<CustomerToken> response) {
                                // A null body means a non-success response, whose error body is
                                // parsed as ErrorMessage to show its message.
                                token = response.body();
                                if (token != null) {
                                    mMainHandler.sendEmptyMessage(LOGIN_SUCCESS);
                                } else {
                                    try {
                                        ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                        if (errorMessage != null) {
                                            Toast.makeText(activity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }

                                    // The dialog is dismissed here, and LOGIN_FAILED then
                                    // refreshes the client.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            pDialog.dismiss();
                                        }
                                    });
                                    mMainHandler.sendEmptyMessage(LOGIN_FAILED);
                                }
                            }

                            @Override
                            public void onFailure(Call<CustomerToken> call, Throwable t) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        pDialog.dismiss();
                                    }
                                });
                                mMainHandler.sendEmptyMessage(LOGIN_FAILED);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Runs after LOGIN_SUCCESS and needs a non-null token, whose value also goes with the upload.
     * Uses JPush with platform 3 when Google Play services are not available and Firebase with
     * platform 2 otherwise. Every response or failure posts REGISTER_DEVICE_ID, so the session is
     * stored even when the upload fails; if the network check fails or the client or token is
     * missing, nothing is posted and the dialog stays shown.
     */
    private void sendRegistrationToServer() {
        L.i(LOG_TAG + " sendRegistrationToServer");
        if (Utils.checkNetwork(this)) {
            ClientManager cm = ClientManager.getInstance();
            if (cm != null) {
                UserClient userClient = cm.getUserClient();
                if (userClient != null && token != null) {
                    GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
                    int success = googleApiAvailability.isGooglePlayServicesAvailable(this);
                    NotificationRequestBody notificationRequestBody = new NotificationRequestBody();
                    String notificationToken;
                    int platform;
                    if (success != ConnectionResult.SUCCESS) {// JPush
                        notificationToken = JPushInterface.getRegistrationID(getApplicationContext());
                        platform = 3;
                        L.i(LOG_TAG + " notificationToken111-->" + notificationToken);
                    } else {   // Firebase
                        notificationToken = FirebaseInstanceId.getInstance().getToken();
                        platform = 2;
                        L.i(LOG_TAG + " notificationToken222-->" + notificationToken);
                    }


                    notificationRequestBody.setRegistration_token(notificationToken);
                    notificationRequestBody.setPlatform(platform);

                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                            JsonUtils.toJson(notificationRequestBody));
                    // The session token from login is sent along with the JSON body.
                    Call<Void> call = userClient.uploadNotificationToken(token.getToken(), body);
                    call.enqueue(new retrofit2.Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            L.i(LOG_TAG + " onResponse.code:" + response.code());
                            // Only exactly 200 counts as an uploaded push token. Any other code is
                            // logged, and the session is still stored without the push token.
                            if (response.code() == 200) {
                                mMainHandler.sendEmptyMessage(REGISTER_DEVICE_ID);
                            } else {
                                try {
                                    ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                    if (errorMessage != null) {
                                        L.e(LOG_TAG + " errorMessage:" + errorMessage.getMessage());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    L.e(LOG_TAG + " e:" + e.getMessage());
                                }
                                mMainHandler.sendEmptyMessage(REGISTER_DEVICE_ID);
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            t.printStackTrace();
                            L.e(LOG_TAG + " onFailure.t:" + t.getMessage());
                            // Posting here as well keeps the login flow moving when the request
                            // itself fails.
                            mMainHandler.sendEmptyMessage(REGISTER_DEVICE_ID);
                        }
                    });
                }
            }
        }
    }

    /**
     * Created without a Looper, so it is bound to the thread that builds the activity and
     * handleMessage runs there; its three codes form the login sequence.
     */
    private Handler mMainHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOGIN_SUCCESS:
                    sendRegistrationToServer();
                    break;
                case LOGIN_FAILED:
                    ClientManager.getInstance().refreshClient();
                    break;
                case REGISTER_DEVICE_ID:
                    // Stores the session under the keys token, im_user_id and user_id and marks
                    // the login as not third-party; apply writes in the background.
                    SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(MobileLoginActivity.this);
                    SharedPreferences.Editor editor = sf.edit();
                    editor.putString("token", token.getToken());
                    editor.putString("im_user_id", token.getImUserId());
                    editor.putLong("user_id", token.getUserId());
                    editor.putBoolean("is_third_login", false);
                    editor.apply();
                    if (token != null) {
                        L.i(LOG_TAG + " token.getImUserId():" + token.getImUserId() + ", \ntoken.getUserId():"+token.getUserId());
                    }
                    ClientManager.getInstance().refreshClient();
                    pDialog.dismiss();
                    // Broadcasts EXIT_LOGIN, which also finishes this activity through its own
                    // receiver, before MainActivity starts.
                    onLoginSuccess();

                    //mobile 登录，进入主页
                    Intent intent = new Intent(MobileLoginActivity.this, MainActivity.class);
                    intent.putExtra("start_splash", 1);
                    intent.putExtra("from_login", true);
                    //判断用户是否是第一次登录
                    if (token != null && token.getLoginTimes() == 1) {
                        intent.putExtra("from_register", true);
                    }
                    // Together these start MainActivity in a cleared task, so back navigation
                    // cannot return to the login screens.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Finishes the screen on EXIT_LOGIN so that any login screen still open closes after a login.
     */
    private class GetExitLoginBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (EXIT_LOGIN.equals(action)) {
                finish();
            }
        }
    }

    private void onLoginSuccess() {
        Intent exitLoginIntent = new Intent(EXIT_LOGIN);
        sendBroadcast(exitLoginIntent);
    }

    /**
     * Registration goes through Utils.registerAppReceiver; the receiver is kept in a field so
     * onDestroy can unregister it.
     */
    private void registerBroadcast() {
        IntentFilter mExitLoginFilter = new IntentFilter(EXIT_LOGIN);
        getExitLoginBroadcast = new GetExitLoginBroadcast();
        Utils.registerAppReceiver(this, getExitLoginBroadcast, mExitLoginFilter);
    }

    /**
     * The stream-play callbacks have no use on this screen and are left empty.
     */
    @Override
    public void onPlayStart() {

    }

    @Override
    public void onPlaySuccess(StreamDetail streamDetail) {

    }

    @Override
    public void onPlayFailed() {

    }

    /**
     * Unregisters the exit receiver only if it was created, then refreshes the shared client when
     * one exists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getExitLoginBroadcast != null) {
            unregisterReceiver(getExitLoginBroadcast);
        }
        ClientManager clientManager = ClientManager.getInstance();
        if (clientManager != null) {
            clientManager.refreshClient();
        }
    }

    /**
     * Request code 1, returning from forget-password or register, clears both fields whatever the
     * result code. Code 0 writes the picked area code with a leading plus, which doLogin later
     * strips; a null data intent leaves the code unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            phoneNumber.setText("");
            password.setText("");
        }

        if (requestCode == 0) {
            if (data != null) {
                String Code = data.getStringExtra("areaCode");
                countryCode.setText("+" + Code);
            }
        }
    }
}
