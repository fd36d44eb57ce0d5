/*
 * Runs the reset-password screen. The user picks a country code, enters a phone number, requests a
 * verification code, then submits that code with a new password. Button enablement comes from a
 * text watcher over the three inputs plus a 60-second countdown; the two share the button flag.
 * Both requests are posted as JSON through the shared UserClient. Their callbacks report to
 * mMainHandler, which finishes the activity on a successful reset and otherwise refreshes the
 * client. Country codes arrive from a picker activity through onActivityResult.
 */
package tv.ixsatix.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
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

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.client.UserClient;
import tv.ixsatix.sdk.model.AccountRequestBody;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.VerificationCode;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomTextView;

public class ForgetPwdActivity extends AppCompatActivity {
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.left_btn)
    ImageView backBtn;
    @InjectView(R.id.title)
    CustomTextView mTitle;
    @InjectView(R.id.phone_number)
    EditText phoneNumber;
    @InjectView(R.id.identifying_code)
    EditText identifyingCode;
    @InjectView(R.id.get_identifying_code)
    Button getIdentifyingCode;
    @InjectView(R.id.password)
    EditText password;
    @InjectView(R.id.correct_password)
    Button correctPassword;
    @InjectView(R.id.country_code)
    TextView countryCode;
    @InjectView(R.id.choose_country_code)
    LinearLayout chooseCountryCode;


    /**
     * Self-reference used where inner classes need the activity, for example in toasts and finish.
     */
    private ForgetPwdActivity activity;
    /**
     * Created on each get-code click and shared with the countdown runnable, which reposts itself
     * through it; it is null until the first click.
     */
    private Handler countDownHandler;
    private ProgressDialog pDialog;
    /**
     * Seconds left in the resend countdown. It is decremented before each display and set back to
     * 60 when it runs out.
     */
    private int COUNTDOWN = 60;
    /**
     * Message codes that the network callbacks send to mMainHandler.
     */
    private static final int RESET_SUCCESS = 0;
    private static final int RESET_FAILED = 1;
    private static final int GETCODE_SUCCESS = 2;
    private static final int GETCODE_FAILED = 3;
    private String mobileNumber;
    private String pwd;
    private String nationalCode ;
    private String verifyCode;
    /**
     * True while no countdown is running. The text watcher enables the get-code button only when
     * this is true, so typing cannot turn it back on mid-countdown.
     */
    private boolean button = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        ButterKnife.inject(this);
        activity = this;
        setupUI();
    }

    @Override
    protected void onDestroy() {
        // Stops pending countdown ticks so the runnable does not touch views after the activity is
        // gone; the handler is null if a code was never requested.
        if (countDownHandler != null) {
            countDownHandler.removeCallbacks(mCountdownRunnable);
        }
        super.onDestroy();
    }

    private void setupUI(){

        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).setSupportActionBar(mToolbar);
        }
        backBtn.setOnClickListener(clickListener);
        mTitle.setText(getResources().getString(R.string.phone_login_phone_forget_password));
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getResources().getString(R.string.loading_text));
        // Both actions start disabled; the text watcher added by checkEdit enables them once the
        // inputs are filled.
        correctPassword.setEnabled(false);
        getIdentifyingCode.setEnabled(false);
        correctPassword.setOnClickListener(clickListener);
        getIdentifyingCode.setOnClickListener(clickListener);
        getIdentifyingCode.setTextColor(activity.getResources().getColor(R.color.colorWhite));
        correctPassword.setTextColor(activity.getResources().getColor(R.color.colorWhite));
        chooseCountryCode.setOnClickListener(clickListener);
        checkEdit();

    }
    /**
     * One listener dispatches all four clickable views by id, and any other id is ignored.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.correct_password:
                    doCorrect();
                    break;
                case R.id.get_identifying_code:
                    // The countdown starts at once, before the request, and keeps running even
                    // when getCode sends nothing for lack of network or the request fails.
                    countDownHandler = new Handler();
                    countDownHandler.postDelayed(mCountdownRunnable,0);
                    getCode();
                    break;
                case R.id.left_btn:
                    activity.finish();
                    break;
                case R.id.choose_country_code:
                    Intent intentCode = new Intent(ForgetPwdActivity.this, InternationalCodeAreaListActivity.class);
                    intentCode.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // Request code 0 marks the country picker; onActivityResult applies the
                    // returned code only for it.
                    startActivityForResult(intentCode, 0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends the verification-code request for the entered number and reports the result to
     * mMainHandler as GETCODE_SUCCESS or GETCODE_FAILED.
     */
    private void getCode(){
        if (Utils.checkNetwork(this)) {
            // Drop the leading '+' of the country code
            nationalCode = countryCode.getText().toString();
            nationalCode = nationalCode.substring(1, nationalCode.length());
            mobileNumber = phoneNumber.getText().toString().trim();
            ClientManager cm = ClientManager.getInstance();
            // If the client manager or the user client is unavailable, nothing is sent and no
            // result message is posted.
            if(cm!=null) {
                UserClient userClient = cm.getUserClient();
                if (userClient != null) {
                    Utils.getUserAgent(this);
                    VerificationCode verificationCode = new VerificationCode();
                    verificationCode.setMobile(mobileNumber);
                    verificationCode.setNational_code(nationalCode);
                    // The request carries the trimmed number, the country code without its first
                    // character, and the fixed type value 2.
                    verificationCode.setVerification_code_type(2);
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                            JsonUtils.toJson(verificationCode));
                    Call<Void> call = userClient.getCode(body);
                    call.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            // Only status 200 counts as success. Any other status is read as a
                            // JSON ErrorMessage and its text is toasted; if reading or parsing
                            // fails, the exception's message is toasted instead.
                            if (response.code() == 200) {
                                mMainHandler.sendEmptyMessage(GETCODE_SUCCESS);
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
                                // The failure message is sent whether or not the error body could
                                // be read.
                                mMainHandler.sendEmptyMessage(GETCODE_FAILED);
                            }
                        }

                        // onFailure covers transport errors such as no connection, which produce
                        // no HTTP status.
                        @Override
                        public void onFailure(Call<Void> call, Throwable t)
                        {
                            runOnUiThread(new Runnable() {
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

    /**
     * Reads all four inputs at click time, checks the password length locally, then posts the
     * reset request and reports the outcome to mMainHandler.
     */
    void doCorrect(){
        if (Utils.checkNetwork(this)) {
            // Same parsing as getCode: the first character of the country code text is dropped, so
            // "+86" becomes "86".
            nationalCode = countryCode.getText().toString();
            nationalCode = nationalCode.substring(1, nationalCode.length());
            mobileNumber = phoneNumber.getText().toString().trim();
            verifyCode = identifyingCode.getText().toString().trim();
            pwd = password.getText().toString().trim();
            // The length counts the trimmed pwd, which is also what gets sent.
            if(pwd.length()<6){
                Toast toast = Toast.makeText(this, R.string.password_less_than_six, Toast.LENGTH_SHORT);
                toast.show();
            }else {
                // The dialog stays up until a reply. Failure paths dismiss it below, and success
                // dismisses it and finishes the activity through RESET_SUCCESS.
                pDialog.show();
                ClientManager cm = ClientManager.getInstance();
                if (cm != null) {
                    UserClient userClient = cm.getUserClient();
                    if (userClient != null) {
                        Utils.getUserAgent(this);
                        AccountRequestBody userInfo = new AccountRequestBody();
                        userInfo.setMobile(mobileNumber);
                        userInfo.setNational_code(nationalCode);
                        userInfo.setPassword(pwd);
                        userInfo.setVerification_code(verifyCode);
                        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                                JsonUtils.toJson(userInfo));
                        Call<Void> call = userClient.correctPwd(body);
                        call.enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                // On status 200 the handler toasts success, dismisses the dialog
                                // and finishes; any other status toasts the server's message and
                                // then dismisses the dialog.
                                if (response.code() == 200) {
                                    mMainHandler.sendEmptyMessage(RESET_SUCCESS);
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
                                    // runOnUiThread runs the dismissal at once when already on the
                                    // UI thread and queues it otherwise.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            pDialog.dismiss();
                                        }
                                    });
                                    mMainHandler.sendEmptyMessage(RESET_FAILED);
                                }
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        pDialog.dismiss();
                                    }
                                });
                                mMainHandler.sendEmptyMessage(RESET_FAILED);
                            }
                        });
                    }
                }

            }
        }
    }

    /**
     * One watcher serves all three inputs, so any edit re-evaluates both buttons from the current
     * contents of every field.
     */
    private void checkEdit(){
        phoneNumber.addTextChangedListener(mTextWatcher);
        password.addTextChangedListener(mTextWatcher);
        identifyingCode.addTextChangedListener(mTextWatcher);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty phone number disables both buttons and stops there. Otherwise get-code is
            // enabled only while no countdown runs, and submit needs both password and code to be
            // non-empty. For example, phone "123", password "abcdef" and an empty code leave
            // submit disabled.
            String phoneText = phoneNumber.getText().toString();
            if(button) {
                if (TextUtils.isEmpty(phoneText)) {
                    correctPassword.setEnabled(false);
                    getIdentifyingCode.setEnabled(false);
                    return;
                } else
                    getIdentifyingCode.setEnabled(true);
            }else {
                if (TextUtils.isEmpty(phoneText)) {
                    correctPassword.setEnabled(false);
                    getIdentifyingCode.setEnabled(false);
                    return;
                }
            }

            // Only emptiness is checked here; the password length is checked later, on submit.
            if(TextUtils.isEmpty(password.getText().toString())){
                correctPassword.setEnabled(false);
            }else if(TextUtils.isEmpty(identifyingCode.getText().toString())){
                correctPassword.setEnabled(false);
            }else {
                correctPassword.setEnabled(true);
            }
        }
    };

    /**
     * Created during construction on the UI thread, so its messages are handled where views may be
     * touched.
     */
    private Handler mMainHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Only a successful reset closes the screen; the other three outcomes just call
                // refreshClient on the client manager.
                case RESET_SUCCESS:
                    Toast.makeText(ForgetPwdActivity.this,R.string.correct_success,Toast.LENGTH_SHORT).show();
                    pDialog.dismiss();
                    finish();
                    break;
                case RESET_FAILED:
                    ClientManager.getInstance().refreshClient();
                    break;
                case GETCODE_SUCCESS:
                    ClientManager.getInstance().refreshClient();
                    break;
                case GETCODE_FAILED:
                    ClientManager.getInstance().refreshClient();
                    break;
            }
        }
    };

    /**
     * Each run takes one second off the count and redraws the button label. For example, the first
     * run, posted with no delay, shows "59s", and the run that brings the count to 0 about 59
     * seconds later restores the label.
     */
    Runnable mCountdownRunnable = new Runnable() {
        @Override
        public void run() {
            COUNTDOWN--;
            if (COUNTDOWN > 0) {
                button = false;
                getIdentifyingCode.setEnabled(false);
                getIdentifyingCode.setText(Integer.toString(COUNTDOWN) + "s");
                countDownHandler.postDelayed(this, 1000L);
            } else {
                // Finishing resets the flag and the count for the next request, but leaves the
                // button off if the phone field has since been emptied.
                button = true;
                countDownHandler.removeCallbacks(this);
                getIdentifyingCode.setEnabled(true);
                getIdentifyingCode.setText(getResources().getString(R.string.forget_password_get));
                if(TextUtils.isEmpty(phoneNumber.getText()))
                    getIdentifyingCode.setEnabled(false);
                COUNTDOWN = 60;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, as when the picker closes without a result, leaves the shown code
        // unchanged.
        if (data != null){
            String Code = data.getStringExtra("areaCode");
            if (requestCode == 0) {
                countryCode.setText("+" + Code);
            }
        }
    }
}
