/*
 * Confirms the user's phone before a bank card is bound. The user picks a country code from
 * InternationalCodeAreaListActivity, enters a number, and requests an SMS code of type 3, which
 * also starts a 60-step countdown on the code button. Next posts the number, the country code, the
 * typed code and the login token; a 200 opens BindBankCardActivity and finishes. The click
 * handler, the countdown runnable and the text watcher share the countdown field, and
 * updateButtons reads it to enable or disable the two buttons.
 */
package tv.ixsatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import tv.ixsatix.sdk.model.AccountRequestBody;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.VerificationCode;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomTextView;

/**
 * Confirms the user's phone with an SMS code before the withdrawal bank card is bound or changed,
 * then opens BindBankCardActivity.
 */
public class IdentifyMobileActivity extends AppCompatActivity {
    private static final String LOG_TAG = "IdentifyMobileActivity";
    /**
     * verification_code_type for this check; 1 is sign-up and 2 is password reset.
     */
    private static final int CODE_TYPE_IDENTIFY = 3;

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.left_btn)
    ImageView backBtn;
    @InjectView(R.id.title)
    CustomTextView mTitle;
    @InjectView(R.id.country_code)
    TextView countryCode;
    @InjectView(R.id.choose_country_code)
    LinearLayout chooseCountryCode;
    @InjectView(R.id.phone_number)
    EditText phoneNumber;
    @InjectView(R.id.identifying_code)
    EditText identifyingCode;
    @InjectView(R.id.get_identifying_code)
    Button getIdentifyingCode;
    @InjectView(R.id.next_btn)
    Button nextBtn;

    private Activity mActivity;
    /**
     * Created during construction on the main thread, so its runnables run there and may update
     * views.
     */
    private final Handler countDownHandler = new Handler();
    /**
     * Seconds left before another code request; 0 lets updateButtons enable the code button.
     */
    private int countdown = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify_mobile);
        ButterKnife.inject(this);
        mActivity = this;
        setSupportActionBar(mToolbar);
        mTitle.setText(getResources().getString(R.string.identify_mobile_title));
        backBtn.setOnClickListener(clickListener);
        chooseCountryCode.setOnClickListener(clickListener);
        getIdentifyingCode.setOnClickListener(clickListener);
        nextBtn.setOnClickListener(clickListener);
        phoneNumber.addTextChangedListener(mTextWatcher);
        identifyingCode.addTextChangedListener(mTextWatcher);
        // Sets the first enabled state before any text has been typed.
        updateButtons();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_btn:
                    finish();
                    break;
                case R.id.choose_country_code:
                    startActivityForResult(new Intent(mActivity, InternationalCodeAreaListActivity.class), 0);
                    break;
                case R.id.get_identifying_code:
                    // Set before posting: the first tick lowers it to 59 at once, so the label
                    // runs 59s to 1s, and the button returns after about 59 seconds. The countdown
                    // runs even when getCode returns without sending.
                    countdown = 60;
                    countDownHandler.post(mCountdownRunnable);
                    getCode();
                    break;
                case R.id.next_btn:
                    confirmCode();
                    break;
            }
        }
    };

    /**
     * The label holds "+" and the code, e.g. "+62" gives "62".
     */
    private String getNationalCode() {
        // An empty label would make substring(1) throw StringIndexOutOfBoundsException.
        return countryCode.getText().toString().substring(1);
    }

    private void getCode() {
        ClientManager cm = ClientManager.getInstance();
        // With no client manager or no network, it returns without making a request.
        if (cm == null || !Utils.checkNetwork(mActivity)) {
            return;
        }
        VerificationCode verificationCode = new VerificationCode();
        verificationCode.setMobile(phoneNumber.getText().toString().trim());
        verificationCode.setNational_code(getNationalCode());
        verificationCode.setVerification_code_type(CODE_TYPE_IDENTIFY);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                JsonUtils.toJson(verificationCode));
        cm.getUserClient().getCode(body).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                L.i(LOG_TAG + " getCode onResponse.code:" + response.code());
                // Any status other than 200 goes to showError; nothing is shown on success.
                if (response.code() != 200) {
                    showError(response);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // Reached on transport or conversion failures; the throwable's message is shown as
                // is.
                Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void confirmCode() {
        ClientManager cm = ClientManager.getInstance();
        if (cm == null || !Utils.checkNetwork(mActivity)) {
            return;
        }
        AccountRequestBody account = new AccountRequestBody();
        account.setMobile(phoneNumber.getText().toString().trim());
        account.setNational_code(getNationalCode());
        account.setVerification_code(identifyingCode.getText().toString().trim());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                JsonUtils.toJson(account));
        // Unlike getCode, this call also sends the login token.
        cm.getUserClient().identifyMobile(Utils.getToken(mActivity), body).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                L.i(LOG_TAG + " identifyMobile onResponse.code:" + response.code());
                // Only an exact 200 moves on, and finish() takes this screen off the back stack.
                if (response.code() == 200) {
                    startActivity(new Intent(mActivity, BindBankCardActivity.class));
                    finish();
                } else {
                    showError(response);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showError(Response<Void> response) {
        try {
            // A null error body throws NullPointerException here, and the catch below handles it;
            // string() reads the body once.
            ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
            if (errorMessage != null) {
                // These three error codes send the user to log in again; the server's message is
                // shown in every case.
                if (errorMessage.getErrorCode() == 100017L || errorMessage.getErrorCode() == 100056L
                        || errorMessage.getErrorCode() == 100057L) {
                    Utils.reLogin(mActivity);
                }
                Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The code button waits for a phone number and the end of the countdown; next also needs the
     * code.
     */
    private void updateButtons() {
        boolean hasPhone = !TextUtils.isEmpty(phoneNumber.getText());
        // With a number typed and 30 seconds left, the code button stays off while Next depends
        // only on both fields, not on the countdown.
        getIdentifyingCode.setEnabled(hasPhone && countdown == 0);
        nextBtn.setEnabled(hasPhone && !TextUtils.isEmpty(identifyingCode.getText()));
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
            // Runs after every edit of either field, so the buttons follow the text.
            updateButtons();
        }
    };

    /**
     * Ticks once a second from 59s down, then gives the button back.
     */
    private Runnable mCountdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown > 0) {
                getIdentifyingCode.setText(countdown + "s");
                // Schedules the next tick one second later; the chain continues only while time
                // remains.
                countDownHandler.postDelayed(this, 1000L);
            } else {
                // At zero, the label is restored and nothing new is posted, so the chain stops.
                getIdentifyingCode.setText(getResources().getString(R.string.forget_password_get));
            }
            // Runs on every tick, so the code button is enabled again on the zero tick.
            updateButtons();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any returned data is used, and a missing "areaCode" extra
        // makes the label "+null".
        if (requestCode == 0 && data != null) {
            countryCode.setText("+" + data.getStringExtra("areaCode"));
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the pending tick, so it cannot touch the views after the activity is destroyed.
        countDownHandler.removeCallbacks(mCountdownRunnable);
        super.onDestroy();
    }
}
