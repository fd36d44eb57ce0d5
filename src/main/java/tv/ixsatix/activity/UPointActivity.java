/*
 * Sends a UPoint top-up request built from purchase details in the launching intent, the saved
 * token and a mobile number the user types. A 200 reply stores a returned SMS code and reveals a
 * response section whose underlined link opens an SMS app with that code as the message body.
 * Calls must come in that order: the link does nothing until a request has succeeded and set
 * smsCode. Error replies show the server's message and, for three error codes, also call
 * Utils.reLogin.
 */
package tv.ixsatix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;

import butterknife.ButterKnife;
import butterknife.InjectView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.client.ChargeClient;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomTextView;

public class UPointActivity extends AppCompatActivity
{
    private static final String LOG_TAG = UPointActivity.class.getSimpleName();

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.left_btn)
    ImageView backBtn;
    @InjectView(R.id.title)
    CustomTextView mTitle;

    @InjectView(R.id.upoint_purchase_info) TextView upointPurchaseInfoView;
    @InjectView(R.id.upoint_mobile_number_edit) EditText mobileNumberView;

    @InjectView(R.id.top_up_btn)
    TextView topUpBtn;
    @InjectView(R.id.upoint_send_sms)
    TextView sendSmsBtn;

    @InjectView(R.id.upoint_response_layout)
    LinearLayout upointResponseLayout;
    @InjectView(R.id.upoint_response_msg)
    TextView upointResponseMsg;
    @InjectView(R.id.upoint_response_prompt)
    TextView upointResponsePrompt;
    /**
     * Shares its id with sendSmsBtn, so it is the same view. initViews registers clickListener on
     * it twice, and the later call replaces the earlier one with the same listener.
     */
    @InjectView(R.id.upoint_send_sms)
    TextView upointSendSMS;

    @InjectView(R.id.progress_bar)
    ProgressBar loadingBar;

    private Activity mActivity;
    private SharedPreferences sf;
    private String token;

    /**
     * These purchase fields are copied from the intent in getIntentExtras. A missing extra leaves
     * the int, float and long fields at 0 and the string fields null.
     */
    private int coins;
    private String transactionId;
    private int coinQuantity;
    private String packageName;
    private float totalAmount;
    private long userId;
    /**
     * Set only by a 200 reply in getUPointSMSCode, and sendUPointSMS checks it, so the SMS link
     * stays inert until then.
     */
    private String smsCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upoint);
        // ButterKnife.inject fills the annotated fields from the layout, so it must follow
        // setContentView and come before initViews uses any view.
        ButterKnife.inject(this);
        mActivity = this;
        sf = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to an empty string when no token has been saved, and the value is passed
        // unchanged to the top-up request.
        token = sf.getString("token", "");

        getIntentExtras();
        initViews();
    }

    private void getIntentExtras()
    {
        Intent mIntent = getIntent();
        coins          = mIntent.getIntExtra("coins", 0);
        transactionId  = mIntent.getStringExtra("trx_id");
        coinQuantity   = mIntent.getIntExtra("coin_quantity", 0);
        packageName    = mIntent.getStringExtra("item");
        totalAmount    = mIntent.getFloatExtra("amount", 0);
        userId         = mIntent.getLongExtra("user_id", 0);
    }

    private void initViews()
    {
        if (mActivity instanceof AppCompatActivity)
        {
            ((AppCompatActivity) mActivity).setSupportActionBar(mToolbar);
        }
        backBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        mTitle.setText(getResources().getString(R.string.upoint_title));
        // The coin count is passed as text: with coins 50, the format argument of upoint_message
        // becomes "50".
        upointPurchaseInfoView.setText(String.format(getResources().getString(R.string.upoint_message), String.valueOf(coins)));

        mobileNumberView.addTextChangedListener(mTextWatcher);
        topUpBtn.setOnClickListener(clickListener);
        sendSmsBtn.setOnClickListener(clickListener);
        // Adds the underline to the existing paint flags.
        upointSendSMS.getPaint().setFlags(upointSendSMS.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        upointResponseLayout.setVisibility(View.GONE);
        upointSendSMS.setOnClickListener(clickListener);
    }

    private TextWatcher mTextWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }
        @Override
        public void afterTextChanged(Editable s)
        {
            // Reads the field, which holds the same text as s. Top-up is enabled while the field
            // has any character and disabled once it is empty. This runs only on edits, so the
            // state before the first edit comes from the layout.
            String mobileNumber = mobileNumberView.getText().toString();
            if(TextUtils.isEmpty(mobileNumber))
            {
                topUpBtn.setEnabled(false);
            }
            else
            {
                topUpBtn.setEnabled(true);
            }
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.top_up_btn:
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard, using the window token of the currently focused
                    // view, before the request starts.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    getUPointSMSCode();
                    break;
                case R.id.upoint_send_sms:
                    sendUPointSMS();
                    break;
            }
        }
    };

    private void getUPointSMSCode()
    {
        L.i(LOG_TAG + " getUPointSMSCode");
        // When the client manager or its charge client is null, nothing happens, and the progress
        // bar is not shown either.
        ClientManager cm = ClientManager.getInstance();
        if (cm != null)
        {
            ChargeClient chargeClient = cm.getChargeClient();
            if (chargeClient != null)
            {
                loadingBar.setVisibility(View.VISIBLE);
                // The amount is cast to int before becoming text, which drops the fraction: 12.75
                // is sent as "12". The user id is sent as a string too.
                Call<JsonObject> call = chargeClient.getUPointSmsCode(token, transactionId, mobileNumberView.getText().toString(),
                                                                String.valueOf((int) totalAmount), packageName, String.valueOf(userId));
                // enqueue runs the request off the main thread. Retrofit on Android delivers
                // onResponse and onFailure on the main thread, so both can update views directly.
                call.enqueue(new Callback<JsonObject>()
                {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
                    {
                        L.i(LOG_TAG + " onResponse.code: " + response.code());
                        loadingBar.setVisibility(View.GONE);
                        // Only status 200 counts as success. Any other code, including other 2xx
                        // codes, takes the error branch.
                        if (response.code() == 200)
                        {
                            upointResponseLayout.setVisibility(View.VISIBLE);
                            // The reply body must contain a sms_code member. Its value is what
                            // sendUPointSMS puts in the message body.
                            smsCode = response.body().get("sms_code").getAsString();
                            Toast.makeText(mActivity, getResources().getString(R.string.upoint_sms_code_has_sent), Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            upointResponseLayout.setVisibility(View.GONE);
                            try
                            {
                                // The error body is read once as text and parsed into
                                // ErrorMessage. If it parses to null, the screen closes. Read or
                                // parse exceptions are only logged, and the screen stays open.
                                ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                if (errorMessage == null)
                                {
                                    UPointActivity.this.finish();
                                }
                                else
                                {
                                    // These three codes call Utils.reLogin first. For every
                                    // non-null error, with or without re-login, the server's
                                    // message is then shown as a toast.
                                    if (errorMessage.getErrorCode() == 100017 || errorMessage.getErrorCode() == 100056 || errorMessage.getErrorCode() == 100057)
                                    {
                                        Utils.reLogin(mActivity);
                                    }
                                    Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                L.e(LOG_TAG + " e:" + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t)
                    {
                        L.e(LOG_TAG + " onFailure.t: " + t.getMessage());
                        // A transport failure only hides the progress bar. The response section
                        // and any earlier smsCode stay as they were.
                        loadingBar.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    private void sendUPointSMS()
    {
        L.i(LOG_TAG + " sendUPointSMS");
        // Returns without doing anything while smsCode is null or empty, which is the case before
        // any successful request.
        if (!TextUtils.isEmpty(smsCode))
        {
            // The recipient comes from the upoint_response_sms_prompt_code string. The smsto: URI
            // with an sms_body extra asks an SMS app to open a draft to that recipient containing
            // smsCode.
            Uri uri = Uri.parse("smsto:" + getResources().getString(R.string.upoint_response_sms_prompt_code));
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
            sendIntent.putExtra("sms_body", smsCode);
            startActivity(sendIntent);
        }
    }
}
