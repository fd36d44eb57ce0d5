/*
 * Drives phone-number sign-up: the user picks a country dial code, requests a verification code,
 * then submits phone, code and password to create an account. One text watcher derives button
 * state from the three inputs, and a one-second countdown locks the code button between requests
 * through the shared button flag. Retrofit callbacks post message codes to mMainHandler, which
 * does the follow-up work on the main thread. On a successful registration the returned
 * CustomerToken is kept, used to upload a push-notification token, then saved to default shared
 * preferences before MainActivity is launched in a fresh task.
 */
package tv.ixsatix.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.Constants;
import tv.ixsatix.sdk.client.UserClient;
import tv.ixsatix.sdk.model.AccountRequestBody;
import tv.ixsatix.sdk.model.CustomerToken;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.NotificationRequestBody;
import tv.ixsatix.sdk.model.VerificationCode;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomTextView;

public class RegisterActivity extends AppCompatActivity{
    private static String LOG_TAG = "RegisterActivity";

    /**
     * One progress dialog, built in setupUI and reused for every request, so it must exist before
     * any click can reach a request method.
     */
    private ProgressDialog pDialog;
    /**
     * Set from the register response body. sendRegistrationToServer and the REGISTER_DEVICE_ID
     * branch both read it, so both depend on a successful registration having stored it first.
     */
    private CustomerToken token;
    /**
     * Snapshots of the form taken at request time; nationalCode holds the dial code with its first
     * character removed.
     */
    private String nationalCode;
    private String mobileNumber;
    private String verifyCode;
    private String pwd;

    /**
     * The what codes that callbacks post to mMainHandler. REGISTER_DEVICE_ID is posted once the
     * push-token upload replies or fails.
     */
    private static final int REGISTER_SUCCESS = 0;
    private static final int REGISTER_FAILED = 1;
    private static final int GETCODE_SUCCESS = 2;
    private static final int GETCODE_FAILED = 3;
    private static final int REGISTER_DEVICE_ID = 6;

    /**
     * Filled by ButterKnife.inject in onCreate and null before that call.
     */
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.left_btn)
    ImageView backBtn;
    @InjectView(R.id.title)
    CustomTextView mTitle;
    @InjectView(R.id.agree_policy)
    TextView agreePolicy;
    @InjectView(R.id.phone_number)
    EditText phoneNumber;
    @InjectView(R.id.identifying_code)
    EditText identifyingCode;
    @InjectView(R.id.get_identifying_code)
    Button getIdentifyingCode;
    @InjectView(R.id.password)
    EditText password;
    @InjectView(R.id.register_btn)
    Button register;
    @InjectView(R.id.country_code)
    TextView countryCode;
    @InjectView(R.id.choose_country_code)
    LinearLayout chooseCountryCode;


    /**
     * Always the same object as this, used as the Context inside anonymous callbacks.
     */
    private RegisterActivity activity;
    /**
     * Seconds left on the code-request lock. It is decremented before display, so the label runs
     * from 59s down to 1s, and the value then returns to 60.
     */
    private int COUNTDOWN = 60;
    private Handler countDownHandler;
    /**
     * True when typing may enable the code button; false while the countdown runs, so the text
     * watcher leaves the button as the countdown set it.
     */
    private boolean button = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Must follow setContentView so the views exist to be found; setupUI and everything after
        // it use the injected fields.
        ButterKnife.inject(this);
        activity = this;
        Utils.googleAnalyticsScreen(activity, "Sign up");

        setupUI();
    }

    private void setupUI() {
        // activity was set to this just before setupUI, so this test always passes and the toolbar
        // always becomes the action bar.
        if(activity instanceof AppCompatActivity)
            activity.setSupportActionBar(mToolbar);
        backBtn.setOnClickListener(clickListener);
        mTitle.setText(getResources().getString(R.string.phone_login_register));
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getResources().getString(R.string.loading_text));

        // Built as HTML so the agreement words show red and underlined. The whole TextView is the
        // click target that opens the terms page.
        agreePolicy.setText(Html.fromHtml( getResources().getString(R.string.register_agree)
                + " <font color= \"#ff0000\"><u>"
                +getResources().getString(R.string.register_Agreement) + "</u></font>"));

        // Both action buttons start disabled, and only mTextWatcher enables them once input is
        // present.
        register.setEnabled(false);
        getIdentifyingCode.setEnabled(false);
        getIdentifyingCode.setTextColor(RegisterActivity.this.getResources().getColor(R.color.colorWhite));
        register.setTextColor(RegisterActivity.this.getResources().getColor(R.color.colorWhite));

        register.setOnClickListener(clickListener);
        getIdentifyingCode.setOnClickListener(clickListener);
        chooseCountryCode.setOnClickListener(clickListener);
        agreePolicy.setOnClickListener(clickListener);

        // The watchers are attached after the initial state is set, so only later edits change the
        // buttons.
        checkEdit();

    }
    /**
     * One listener for all five clickable views, chosen by view ID; any other ID falls through the
     * switch and does nothing.
     */
    View.OnClickListener clickListener =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.choose_country_code:
                    Intent intentCode = new Intent(RegisterActivity.this, InternationalCodeAreaListActivity.class);
                    intentCode.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // Request code 0 is the value onActivityResult checks before applying the
                    // chosen dial code.
                    RegisterActivity.this.startActivityForResult(intentCode, 0);
                    break;
                case R.id.get_identifying_code:
                    Utils.googleAnalyticsEvents(activity, "Sign up/Obtain");
                    countDownHandler = new Handler();
                    // A zero delay still queues the first tick behind the current click, so
                    // getCode runs first, then the tick disables the button and starts the lock
                    // whatever getCode did.
                    countDownHandler.postDelayed(mCountdownRunnable, 0);
                    getCode();
                    break;
                case R.id.register_btn:
                    Utils.googleAnalyticsEvents(activity, "Sign up/Sign up");
                    doRegister();
                    break;
                case R.id.agree_policy:
                    // The terms URL combines the web server base, the locale language and
                    // access_type=in_app; it is passed as the policy_url extra together with type
                    // 1.
                    String url = Constants.mWebServerUrl + "/terms_of_use?language="
                            + Utils.getLocaleLanguage1()+"&access_type=in_app";
                    Intent intentPolicy = new Intent(RegisterActivity.this, WebViewActivity.class);
                    intentPolicy.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intentPolicy.putExtra("policy_url", url);
                    intentPolicy.putExtra("type", 1);
                    startActivity(intentPolicy);
                    break;
                case R.id.left_btn:
                    RegisterActivity.this.finish();
                    break;
            }
        }
    };

    /**
     * Posts the phone number and dial code with verification_code_type 1 as JSON. Without a
     * network, a ClientManager instance or a UserClient it returns without sending anything.
     */
    private void getCode() {
        if(Utils.checkNetwork(RegisterActivity.this)){
            nationalCode = countryCode.getText().toString();
            // Drops the first character of the dial-code label, so "+65" becomes "65". The label
            // must hold at least one character for substring to succeed.
            nationalCode = nationalCode.substring(1, nationalCode.length());
            mobileNumber = phoneNumber.getText().toString().trim();
            ClientManager cm = ClientManager.getInstance();
            if (cm != null) {
                UserClient userClient = cm.getUserClient();
                if (userClient != null) {
                    VerificationCode verificationCode = new VerificationCode();
                    verificationCode.setMobile(mobileNumber);
                    verificationCode.setNational_code(nationalCode);
                    verificationCode.setVerification_code_type(1);
                    RequestBody body = RequestBody.create(
                            MediaType.parse("application/json; charset=utf-8"),
                            JsonUtils.toJson(verificationCode));
                    Call<Void> call = userClient.getCode(body);
                    call.enqueue(new retrofit2.Callback<Void>(){
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            // Only exactly 200 counts as success; any other status, other 2xx
                            // codes included, takes the error path.
                            if(response.code() == 200){
                                mMainHandler.sendEmptyMessage(GETCODE_SUCCESS);
                            } else {
                                try {
                                    // The error body is parsed as an ErrorMessage and its text is
                                    // toasted. If reading or parsing throws, the exception's own
                                    // message is toasted instead.
                                    ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                    if(errorMessage != null)
                                        Toast.makeText(activity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                                mMainHandler.sendEmptyMessage(GETCODE_FAILED);
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            // onFailure covers transport errors such as a lost connection or a
                            // timeout; no toast is shown here, the dialog is dismissed and
                            // GETCODE_FAILED is posted.
                            RegisterActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pDialog.dismiss();
                                }
                            });
                            mMainHandler.sendEmptyMessage(GETCODE_FAILED);
                        }
                    });
                }
            }
        }
    }
    //register
    void doRegister(){
        // Sends mobile, national code, password and verification code as JSON. Without a network
        // it returns at once, and without a ClientManager instance or a UserClient it returns
        // after the length check and after showing the dialog.
        if(Utils.checkNetwork(RegisterActivity.this)){
            nationalCode = countryCode.getText().toString();
            nationalCode = nationalCode.substring(1, nationalCode.length());

            mobileNumber = phoneNumber.getText().toString().trim();
            verifyCode = identifyingCode.getText().toString().trim();
            pwd = password.getText().toString().trim();
            // The six-character minimum is checked on the trimmed pwd, which is what gets sent.
            if(pwd.length() < 6){
                Toast toast = Toast.makeText(this, R.string.password_less_than_six, Toast.LENGTH_SHORT);
                toast.show();
            } else {
                // Shown here and dismissed on every failure path. On success it stays up through
                // the push token upload and is dismissed just before MainActivity starts.
                pDialog.show();
                ClientManager cm = ClientManager.getInstance();
                if (cm != null) {
                    UserClient userClient = cm.getUserClient();
                    if (userClient != null) {
                        AccountRequestBody userInfo = new AccountRequestBody();                        userInfo.setMobile(mobileNumber);
                        userInfo.setNational_code(nationalCode);
                        userInfo.setPassword(pwd);
                        userInfo.setVerification_code(verifyCode);
                        RequestBody body = RequestBody.create(
                                MediaType.parse("application/json; charset=utf-8"),
                                JsonUtils.toJson(userInfo));
                        Call<CustomerToken> call = userClient.register(body);
                        call.enqueue(new retrofit2.Callback<CustomerToken>() {
                            @Override
                            public void onResponse(Call<CustomerToken> call, Response<CustomerToken> response) {
                                // Retrofit leaves the body null for a non-2xx response, so a null
                                // token is treated as failure and the error body is read instead.
                                token = response.body();
                                if (token != null) {

                                    // Posting to mMainHandler puts the push-token upload on the
                                    // main thread's message queue.
                                    mMainHandler.sendEmptyMessage(REGISTER_SUCCESS);
                                } else {
                                    try {
                                        ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                        if(errorMessage != null) {
                                            Toast.makeText(activity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }

                                    RegisterActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            pDialog.dismiss();
                                        }
                                    });
                                    mMainHandler.sendEmptyMessage(REGISTER_FAILED);
                                }
                            }

                            @Override
                            public void onFailure(Call<CustomerToken> call, Throwable t) {
                                RegisterActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        pDialog.dismiss();
                                    }
                                });
                                mMainHandler.sendEmptyMessage(REGISTER_FAILED);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Shared by all three fields, so every edit recomputes button state from the current text of
     * all three. Example: phone "123", password "abcdef", empty code enables the code button (when
     * no countdown runs) and disables register.
     */
    private TextWatcher mTextWatcher = new TextWatcher(){
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String phone = phoneNumber.getText().toString();
            // During the countdown the watcher may disable the code button for an empty phone but
            // never enables it.
            if(button){
                if(TextUtils.isEmpty(phone)){
                    register.setEnabled(false);
                    getIdentifyingCode.setEnabled(false);
                    return;
                } else {
                    getIdentifyingCode.setEnabled(true);
                    getIdentifyingCode.setTextColor(RegisterActivity.this.getResources().getColor(R.color.colorWhite));
                }
            } else {
                if(TextUtils.isEmpty(phone)){
                    register.setEnabled(false);
                    getIdentifyingCode.setEnabled(false);
                    return;
                }
            }
            // Register needs phone, password and verification code all non-empty; the
            // six-character rule is checked later in doRegister.
            if(TextUtils.isEmpty(password.getText().toString())){
                register.setEnabled(false);
            } else {
                if(TextUtils.isEmpty(identifyingCode.getText().toString())){
                    register.setEnabled(false);
                } else {
                    register.setEnabled(true);
                    register.setTextColor(RegisterActivity.this.getResources().getColor(R.color.colorWhite));
                }
            }
        }
    };
    /**
     * Created with the looper of the thread that builds the activity, the main thread, so every
     * branch runs on the UI thread whichever thread posted.
     */
    private Handler mMainHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REGISTER_SUCCESS://注册成功后直接登录
                    // The app does not open yet: the push token is uploaded first, and each reply
                    // or failure of that upload posts REGISTER_DEVICE_ID.
                    sendRegistrationToServer();
                    break;
                case REGISTER_FAILED:
                    // Every branch here except REGISTER_SUCCESS calls refreshClient on the
                    // ClientManager instance.
                    ClientManager.getInstance().refreshClient();
                    break;
                case GETCODE_SUCCESS:
                    ClientManager.getInstance().refreshClient();
                    break;
                case GETCODE_FAILED:
                    ClientManager.getInstance().refreshClient();
                    break;
                case REGISTER_DEVICE_ID:
                    // Stores the session from token: the token string, IM user ID, numeric user ID
                    // and is_third_login set to false. commit writes them synchronously before
                    // MainActivity starts.
                    SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(RegisterActivity.this);
                    SharedPreferences.Editor editor = sf.edit();
                    editor.putString("token", token.getToken());
                    editor.putString("im_user_id", token.getImUserId());
                    editor.putLong("user_id", token.getUserId());
                    editor.putBoolean("is_third_login", false);
                    editor.commit();
                    ClientManager.getInstance().refreshClient();
                    onLoginSuccess();
                    // Together with onLoginSuccess this sends the exit-login broadcast action
                    // twice before MainActivity starts.
                    onRegisterSuccess();
                    Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                    intent.putExtra("start_splash",1);
                    intent.putExtra("from_login", true);
                    // from_register is added only when the server reports a login count of exactly
                    // 1.
                    if (token != null && token.getLoginTimes() == 1) {
                        intent.putExtra("from_register", true);
                    }
                    // CLEAR_TASK together with NEW_TASK starts MainActivity as the root of a new
                    // task and removes this screen and every screen below it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    pDialog.dismiss();
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Each tick reposts itself one second later until COUNTDOWN reaches 0. Then it restores the
     * flag, label and color and resets COUNTDOWN to 60. Trace: the first run goes from 60 to 59
     * and shows "59s"; 59 runs later it reaches 0 and the button unlocks, about 59 seconds after
     * the tap.
     */
    Runnable mCountdownRunnable = new Runnable() {
        @Override
        public void run() {
            COUNTDOWN--;
            if (COUNTDOWN > 0) {
                button = false;
                getIdentifyingCode.setEnabled(false);
                getIdentifyingCode.setText(Integer.toString(COUNTDOWN) + "s");
                countDownHandler.postDelayed(this, 1000);
            } else {
                button = true;
                countDownHandler.removeCallbacks(this);
                getIdentifyingCode.setEnabled(true);
                getIdentifyingCode.setTextColor(RegisterActivity.this.getResources().getColor(R.color.colorWhite));
                getIdentifyingCode.setText(RegisterActivity.this.getResources().getString(R.string.forget_password_get));
                // Disables the button again when the phone field is empty, the same outcome the
                // text watcher gives.
                if(TextUtils.isEmpty(phoneNumber.getText()))
                    getIdentifyingCode.setEnabled(false);
                COUNTDOWN = 60;
            }
        }

    };

    /**
     * All three fields share one watcher, so an edit in any of them updates both buttons.
     */
    private void checkEdit( ){
        phoneNumber.addTextChangedListener(mTextWatcher);
        password.addTextChangedListener(mTextWatcher);
        identifyingCode.addTextChangedListener(mTextWatcher);
    }

    @Override
    protected void onDestroy() {
        // Drops pending ticks so the runnable stops touching views once the activity is gone.
        // countDownHandler stays null until the code button is first tapped.
        if (countDownHandler != null) {
            countDownHandler.removeCallbacks(mCountdownRunnable);
        }
        super.onDestroy();
    }


    /**
     * Chooses the push provider. With Google Play services available it uploads the Firebase token
     * as platform 2; otherwise it uploads the JPush registration ID as platform 3. The upload is
     * authorised by the new account token. Anything other than a 200, or a network failure, is
     * logged, and the screen advances all the same.
     */
    private void sendRegistrationToServer() {
        L.i(LOG_TAG+" sendRegistrationToServer");
        if(Utils.checkNetwork(RegisterActivity.this)){
            ClientManager cm = ClientManager.getInstance();
            if (cm != null) {
                UserClient userClient = cm.getUserClient();
                // Needs both the client and the token stored by the register callback. Without
                // them nothing is sent, no REGISTER_DEVICE_ID is posted and the dialog stays up.
                if (userClient != null && token != null) {
                    GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
                    int success = googleApiAvailability.isGooglePlayServicesAvailable(RegisterActivity.this);
                    String notificationToken;
                    int platform;
                    NotificationRequestBody notificationRequestBody = new NotificationRequestBody();
                    // Any result other than SUCCESS, including a service that needs updating,
                    // counts as Play services being unavailable.
                    if (success != ConnectionResult.SUCCESS) {
                        notificationToken = JPushInterface.getRegistrationID(getApplicationContext());
                        platform = 3;
                        L.i(LOG_TAG+" notificationToken111-->"+notificationToken);
                    } else {
                        notificationToken = FirebaseInstanceId.getInstance().getToken();
                        platform = 2;
                        L.i(LOG_TAG+" notificationToken222-->"+notificationToken);
                    }
                    notificationRequestBody.setRegistration_token(notificationToken);
                    notificationRequestBody.setPlatform(platform);
                    RequestBody body = RequestBody.create(
                            MediaType.parse("application/json; charset=utf-8"),
                            JsonUtils.toJson(notificationRequestBody));

                    // The account token goes in as its own argument, separate from the JSON body
                    // that carries the push token and platform.
                    Call<Void> call = userClient.uploadNotificationToken(token.getToken(), body);
                    call.enqueue(new retrofit2.Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            L.i(LOG_TAG+" onResponse.code:"+response.code());
                            if(response.code()==200){
                                mMainHandler.sendEmptyMessage(REGISTER_DEVICE_ID);
                            } else{
                                try {
                                    ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                    if(errorMessage != null) {
                                        L.e(LOG_TAG+" errorMessage:"+errorMessage.getMessage());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    L.e(LOG_TAG+" e:"+e.getMessage());
                                }
                                mMainHandler.sendEmptyMessage(REGISTER_DEVICE_ID);
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            t.printStackTrace();
                            L.e(LOG_TAG+" onFailure.t:"+t.getMessage());
                            mMainHandler.sendEmptyMessage(REGISTER_DEVICE_ID);
                        }
                    });
                }
            }
        }
    }

    private void onRegisterSuccess() {
        // An implicit broadcast with the exit-login action and no extras.
        Intent exitMobileLoginIntent = new Intent("sg.com.conversant.broadcast.exitlogin");
        sendBroadcast(exitMobileLoginIntent);
    }

    private void onLoginSuccess() {
        // Same action string as onRegisterSuccess.
        Intent exitLoginIntent = new Intent("sg.com.conversant.broadcast.exitlogin");
        sendBroadcast(exitLoginIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores a missing result. Only request code 0 sets the label, and the areaCode extra
        // gains a "+" prefix, so "65" shows as "+65" for getCode and doRegister to strip again.
        if(data != null){
            String Code = data.getStringExtra("areaCode");
            if (requestCode == 0) {
                countryCode.setText("+" + Code);
            }
        }

    }
}
