/*
 * Shows a user's diamond income and lets them exchange diamonds or ask for a withdrawal to a bank
 * card. Each resume enqueues two Retrofit calls. getWithdrawInfo fills withdrawInfo and status and
 * shows the withdrawal form when a card is on file, and getWalletBalance fills diamondInfo and the
 * two diamond counters. mClickListener routes the screen's buttons and checks a withdrawal against
 * both responses before opening a confirm dialog, while mTextWatcher previews the payout for the
 * typed diamonds. The shared itemsOnClick handles the buttons of three dialogs; confirming sends
 * the withdrawal, and the success dialog reloads both responses.
 */
package tv.ixsatix.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.text.DecimalFormat;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.activity.DiamondExchangeActivity;
import tv.ixsatix.activity.IdentifyMobileActivity;
import tv.ixsatix.activity.MyIdentificationActivity;
import tv.ixsatix.activity.WebViewActivity;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.Constants;
import tv.ixsatix.sdk.client.ChargeClient;
import tv.ixsatix.sdk.client.UserClient;
import tv.ixsatix.sdk.model.DiamondInfo;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.SendWithdrawInfoRequestBody;
import tv.ixsatix.sdk.model.WithdrawInfo;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomDialog;
import tv.ixsatix.view.CustomDialogWithdrawInfo;
import tv.ixsatix.view.SuccessDialog;

public class IncomeFragment extends BasePageFragment {


    private static final String LOG_TAG = "PaymentRecordFragment";
    /**
     * Diamond count last parsed by mTextWatcher from withdrawDiamonds. sendWithdrawApply
     * multiplies it by the transfer rate, so it has to match the field's text when the withdrawal
     * is confirmed.
     */
    Double withdrawAmount;
    SharedPreferences sharedPreferences;
    /**
     * Read once in onCreateView from default SharedPreferences, as an empty string when absent,
     * and passed to every request made here.
     */
    String token;

    public IncomeFragment() {
    }


    @InjectView(R.id.diamond_received_number)
    TextView diamond_received_number;

    @InjectView(R.id.diamonds_number_can_exchange)
    TextView diamonds_number_can_exchange;

    @InjectView(R.id.exchange_submit_btn)
    Button exchange_submit_btn;

    @InjectView(R.id.withdraw_btn)
    Button withdrawBtn;

    @InjectView(R.id.correct_bank_card)
    Button correctBankCard;

    @InjectView(R.id.my_withdraw_info)
    LinearLayout myWithdrawInfo;

    @InjectView(R.id.withdraw_account)
    EditText withdrawAccount;

    @InjectView(R.id.withdraw_diamonds)
    EditText withdrawDiamonds;

    @InjectView(R.id.withdraw_num)
    EditText withdrawNum;

    @InjectView(R.id.payment_tips)
    TextView paymentTips;


    private MaterialDialog.Builder mMaterialDialog;
    private Activity mActivity;
    /**
     * Latest wallet response. It is null until getWalletBalance succeeds, and the exchange and
     * withdraw handlers check for that.
     */
    private DiamondInfo diamondInfo;
    /**
     * Latest withdraw-info response. It supplies the bind flag, minimum, transfer rate and card
     * data to the checks, the preview and the request.
     */
    private WithdrawInfo withdrawInfo;

    /**
     * The three dialogs share itemsOnClick, and each field holds the instance currently shown so
     * that listener can dismiss it.
     */
    CustomDialogWithdrawInfo dialogWithdrawInfo;
    CustomDialog dialog;
    SuccessDialog successDialog;
    /**
     * Copied from withdrawInfo and 0 until then, so pressing withdraw before getWithdrawInfo
     * answers shows the auth dialog. 0 and 1 open the auth dialog, 2 allows withdrawal or card
     * binding, and 3 opens MyIdentificationActivity.
     */
    private int status = 0;


    /**
     * Keeps the host activity as the Context for dialogs, intents, toasts and callbacks. It falls
     * back to getActivity when the passed context is not an Activity.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            this.mActivity = (Activity) context;
        else
            mActivity = this.getActivity();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the confirm dialog from withdrawInfo and the raw diamond text. It is reached only
     * after every withdraw check has passed.
     */
    private void showWithdrawDialog() {
        dialogWithdrawInfo = new CustomDialogWithdrawInfo(mActivity, itemsOnClick,
                withdrawInfo, withdrawDiamonds.getText().toString());
        dialogWithdrawInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogWithdrawInfo.show();
    }

    /**
     * Passes status so the dialog receives the current authorisation state.
     */
    private void showAuthDialog() {
        dialog = new CustomDialog(mActivity, itemsOnClick, status);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View mRootView = inflater.inflate(R.layout.fragment_income, container, false);

        // Has to run before anything below uses the injected fields, which are null until this
        // call.
        ButterKnife.inject(this, mRootView);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        // The token is read here so that both requests in onResume, which comes after
        // onCreateView, already have it.
        token = sharedPreferences.getString("token", "");


        exchange_submit_btn.setOnClickListener(mClickListener);
        withdrawBtn.setOnClickListener(mClickListener);
        correctBankCard.setOnClickListener(mClickListener);
        paymentTips.setOnClickListener(mClickListener);
        // Every edit of the diamond field recomputes the payout preview in withdrawNum.
        withdrawDiamonds.addTextChangedListener(mTextWatcher);

        // ORing in the underline flag keeps whatever flags the paint already had.
        paymentTips.getPaint().setFlags(paymentTips.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); //下划线


        return mRootView;
    }


    /**
     * One handler for the four views wired in onCreateView, dispatched on view id.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            Bundle bundle;
            switch (v.getId()) {
                case R.id.payment_tips://点击跳转web页
                    Utils.googleAnalyticsEvents(mActivity, "Rewards/FAQ ");

                    // The FAQ address is built from the web server base, the device language and
                    // an in-app marker, then passed as the policy_url extra together with type 3.
                    String url = Constants.mWebServerUrl + "/faq?" +
                            "language=" + Utils.getLocaleLanguage1()
                            + "&access_type=in_app";

                    Intent intentPolicy = new Intent(mActivity, WebViewActivity.class);
                    intentPolicy.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intentPolicy.putExtra("policy_url", url);
                    intentPolicy.putExtra("type", 3);
                    startActivity(intentPolicy);


                    break;
                case R.id.correct_bank_card:
                    //点击跳转修改银行卡页面
                    intent = new Intent();
                    intent.setClass(mActivity, IdentifyMobileActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    break;
                case R.id.exchange_submit_btn:
                    Utils.googleAnalyticsEvents(mActivity, "Rewards/Exchange");
                    intent = new Intent();
                    intent.setClass(mActivity, DiamondExchangeActivity.class);
                    // Counts are added only once the wallet response has arrived; before that
                    // DiamondExchangeActivity starts without extras.
                    if (diamondInfo != null) {
                        bundle = new Bundle();
                        bundle.putLong("diamonds_number", diamondInfo.getTotal_diamonds_received());
                        bundle.putLong("diamonds_canbe_exchange", diamondInfo.getWallet_diamonds());
                        intent.putExtras(bundle);

                    }
                    startActivity(intent);
                    break;
                case R.id.withdraw_btn:

                    Utils.googleAnalyticsEvents(mActivity, "Rewards/Withdraw");
                    // Stays 0 for an empty field. The empty case is caught on its own below,
                    // before any range check.
                    long withdrawNumber = 0;

                    String withdrawNumberStr = withdrawDiamonds.getText().toString();
                    if (!TextUtils.isEmpty(withdrawNumberStr)) {
                        withdrawNumber = Long.parseLong(withdrawNumberStr);
                    }

                    // Branches on the auth status from the last withdraw-info response. Any other
                    // value falls through and does nothing.
                    if (status == 0 || status == 1) {
                        showAuthDialog();
                    } else if (status == 2) {
                        // With status 2, a bound card leads on to the checks. Without one, the
                        // user is sent to IdentifyMobileActivity.
                        if (withdrawInfo.is_bind()) {
                            if (TextUtils.isEmpty(withdrawNumberStr)) {

                                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.please_input_diamonds_num), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Checks run in order: minimum, then wallet balance, then multiple of
                            // 1000, and the first failure shows a toast and returns. For example,
                            // with a minimum of 1000 and 5000 wallet diamonds, 2500 passes the
                            // first two but fails the third because 2500 % 1000 = 500. An input of
                            // 3000 opens the confirm dialog.
                            if (withdrawNumber < withdrawInfo.getMin_withdraw_diamonds()) {
                                Toast.makeText(mActivity, String.format(mActivity.getResources().getString(R.string.please_write), String.valueOf(Utils.getNumberFormat(withdrawInfo.getMin_withdraw_diamonds()))), Toast.LENGTH_SHORT).show();
                                return;
                            } else if (diamondInfo == null || withdrawNumber > diamondInfo.getWallet_diamonds()) {
                                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.withdraw_error), Toast.LENGTH_SHORT).show();
                                return;
                            } else if (withdrawNumber % 1000 != 0) {
                                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.withdraw_error_2), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            showWithdrawDialog();
                        } else {
                            intent = new Intent();
                            intent.setClass(mActivity, IdentifyMobileActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                        }
                    } else if (status == 3) {
                        intent = new Intent();
                        intent.setClass(mActivity, MyIdentificationActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                    }

                    break;
            }
        }
    };

    /**
     * Keeps the payout preview in withdrawNum in step with the typed diamond count.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String withdrawMoney = withdrawDiamonds.getText().toString();
            if (!TextUtils.isEmpty(withdrawMoney)) {
                // Also stores the count in withdrawAmount for sendWithdrawApply.
                withdrawAmount = Double.parseDouble(withdrawMoney);

                // The preview is diamonds times the transfer rate, rounded down and then
                // formatted. For example, 5000 diamonds at a rate of 0.01 give floor(50.0) = 50.
                withdrawNum.setText(Utils.getNumberFormat2(Math.floor(withdrawAmount * withdrawInfo.getTrans_rate())));
            } else if (TextUtils.isEmpty(withdrawMoney)) {
                // Clearing the field resets the preview to 0 but leaves withdrawAmount at its last
                // value.
                withdrawNum.setText("0");
            }

        }
    };


    /**
     * Fetches the withdrawal settings for the token. Nothing happens without network or when
     * ClientManager or its UserClient is null. The callback sets withdrawInfo and status and
     * reshapes the form.
     */
    private void getWithdrawInfo() {
        if (Utils.checkNetwork(mActivity)) {
            ClientManager cm = ClientManager.getInstance();
            if (cm != null) {
                UserClient userClient = cm.getUserClient();
                if (userClient != null) {

                    Call<WithdrawInfo> call = userClient.getWithdrawInfo(token);
                    call.enqueue(new Callback<WithdrawInfo>() {
                        @Override
                        public void onResponse(Call<WithdrawInfo> call, Response<WithdrawInfo> response) {
                            // Only code 200 counts as success; any other code is read through the
                            // error body.
                            if (response.code() == 200) {
                                withdrawInfo = response.body();
                                if (withdrawInfo != null) {

                                    status = withdrawInfo.getAuth_status();
                                    // With a card on file, the form shows the masked number in a
                                    // locked account field and the minimum as a hint. Without one,
                                    // the form is hidden.
                                    if (withdrawInfo.getBank_card() != null) {
                                        myWithdrawInfo.setVisibility(View.VISIBLE);

                                        String bankId = withdrawInfo.getBank_card();
                                        int bank_id_length = bankId.length();
                                        // Keeps the first three and last three characters, so
                                        // 1234567890123456 becomes 123****456.
                                        String bankMask = bankId.substring(0, 3) + "****" + bankId.substring(bank_id_length - 3);

                                        withdrawAccount.setText(bankMask);
                                        withdrawAccount.setEnabled(false);
                                        withdrawAccount.setFocusable(false);

                                        withdrawNum.setFocusable(false);


                                        withdrawNum.setHintTextColor(mActivity.getResources().getColor(R.color.baseHintColor));
                                        withdrawDiamonds.setHintTextColor(mActivity.getResources().getColor(R.color.baseHintColor));
                                        withdrawDiamonds.setHint(String.format(mActivity.getResources().getString(R.string.please_write), String.valueOf(Utils.getNumberFormat(withdrawInfo.getMin_withdraw_diamonds()))));
                                        // Setting empty text also fires mTextWatcher, which resets
                                        // the preview to 0.
                                        withdrawDiamonds.setText("");

                                        withdrawBtn.setVisibility(View.VISIBLE);

                                    } else if (withdrawInfo.getBank_card() == null) {
                                        myWithdrawInfo.setVisibility(View.GONE);
                                    }
                                }

                            } else {
                                try {

                                    // The error body is parsed as ErrorMessage. Three specific
                                    // error codes also trigger Utils.reLogin, and the server
                                    // message is shown as a toast whenever parsing gives a result.
                                    String errorResponse = response.errorBody().string();
                                    ErrorMessage errorMessage = JsonUtils.fromJson(errorResponse, ErrorMessage.class);
                                    if (errorMessage != null) {

                                        if (errorMessage.getErrorCode() == 100017L || errorMessage.getErrorCode() == 100056L || errorMessage.getErrorCode() == 100057L) {
                                            Utils.reLogin(mActivity);
                                        }
                                        Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    // Any exception while reading or parsing the body ends in a
                                    // toast of its message.
                                    e.printStackTrace();
                                    Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<WithdrawInfo> call, Throwable t) {
                            // A transport failure only shows the throwable's message; withdrawInfo
                            // and status keep their previous values.
                            Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }

    /**
     * Fetches the wallet balance under the same network and client guards as getWithdrawInfo, then
     * fills diamondInfo and the two counters.
     */
    private void getWalletBalance() {

        // Created on each call and captured by the callback; it formats with the default locale's
        // number pattern.
        DecimalFormat nf = new DecimalFormat();

        if (Utils.checkNetwork(mActivity)) {
            ClientManager cm = ClientManager.getInstance();
            if (cm != null) {
                ChargeClient chargeClient = cm.getChargeClient();
                if (chargeClient != null) {

                    Call<DiamondInfo> callPackage = chargeClient.getWalletBalance(token);
                    callPackage.enqueue(new Callback<DiamondInfo>() {
                        @Override
                        public void onResponse(Call<DiamondInfo> call, Response<DiamondInfo> response) {
                            if (response.code() == 200) {

                                diamondInfo = response.body();
                                if (diamondInfo != null) {

                                    // The received total goes into the income_get_text template,
                                    // while the exchangeable count is shown on its own.
                                    diamond_received_number.setText(String.format(mActivity.getString(R.string.income_get_text), String.valueOf(nf.format(diamondInfo.getTotal_diamonds_received()))));

                                    diamonds_number_can_exchange.setText(nf.format(diamondInfo.getWallet_diamonds()));

                                }
                                L.i(LOG_TAG + " mPaymentChannels ");

                            } else {
                                try {

                                    String errorResponse = response.errorBody().string();
                                    ErrorMessage errorMessage = JsonUtils.fromJson(errorResponse, ErrorMessage.class);
                                    if (errorMessage != null) {

                                        // Same error handling as in getWithdrawInfo: three codes
                                        // trigger re-login, and the message is shown as a toast.
                                        if (errorMessage.getErrorCode() == 100017L || errorMessage.getErrorCode() == 100056L || errorMessage.getErrorCode() == 100057L) {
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
                        public void onFailure(Call<DiamondInfo> call, Throwable t) {
                            // A failure here is only logged, with no toast, and the counters keep
                            // what they showed.
                            L.i(LOG_TAG + " products size ");


                        }
                    });
                }
            }
        }
    }


    /**
     * Set on the first resume. It lets setUserVisibleHint touch withdrawDiamonds only once
     * onCreateView has injected it.
     */
    boolean isDataInit = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        L.i(LOG_TAG + " setUserVisibleHint " + isVisibleToUser);

        if (isDataInit) {

            // Each visibility change, in either direction, clears the typed count, which through
            // mTextWatcher also resets the preview.
            withdrawDiamonds.setText("");
        }
    }

    @Override
    public void fetchData() {
    }

    @Override
    public void onPause() {
        super.onPause();
        L.i(LOG_TAG + " onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        isDataInit = true;

        // Both requests run again on every resume, so coming back from the binding or
        // identification screens shows current state.
        getWithdrawInfo();

        getWalletBalance();
        L.i(LOG_TAG + " onResume");
    }

    /**
     * Posts the confirmed withdrawal as JSON under the same guards as the fetches. The amount is
     * withdrawAmount times the transfer rate without the flooring used in the preview, so 5000
     * diamonds at 0.01 send 50.0.
     */
    private void sendWithdrawApply() {

        if (Utils.checkNetwork(mActivity)) {
            ClientManager cm = ClientManager.getInstance();
            if (cm != null) {
                UserClient userClient = cm.getUserClient();
                if (userClient != null) {

                    SendWithdrawInfoRequestBody userInfo = new SendWithdrawInfoRequestBody();
                    userInfo.setAmount(withdrawAmount * withdrawInfo.getTrans_rate());
                    userInfo.setBank_card(withdrawInfo.getBank_card());
                    userInfo.setBankcard_holder(withdrawInfo.getBankcard_holder());
                    // The diamond count is parsed again from the field, which the withdraw checks
                    // have already confirmed is non-empty.
                    userInfo.setDiamonds_count(Long.parseLong(withdrawDiamonds.getText().toString()));

                    RequestBody body = RequestBody.create(
                            MediaType.parse("application/json; charset=utf-8"), JsonUtils.toJson(userInfo));
                    Call<Void> call = userClient.sendWithdrawInfo(token, body);
                    call.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {

                            // Success opens SuccessDialog, whose button reloads both responses.
                            // Errors only show a toast, and this method does no re-login check.
                            if (response.code() == 200) {

                                showSuccessDialog();
                            } else {
                                try {

                                    String errorResponse = response.errorBody().string();
                                    ErrorMessage errorMessage = JsonUtils.fromJson(errorResponse, ErrorMessage.class);
                                    if (errorMessage != null) {
                                        Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }


    /**
     * Its button comes back to itemsOnClick under the success id.
     */
    private void showSuccessDialog() {
        successDialog = new SuccessDialog(mActivity, itemsOnClick);
        successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        successDialog.show();
    }

    /**
     * Serves the auth, confirm and success dialogs. Each case dismisses the dialog that owns that
     * button id, so the matching field must hold the dialog currently shown.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.right_now_auth:
                    dialog.dismiss();
                    intent = new Intent();
                    intent.setClass(mActivity, MyIdentificationActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    break;
                case R.id.next_time:
                    dialog.dismiss();
                    break;
                case R.id.confirm:
                    dialog.dismiss();
                    break;
                case R.id.cancle:
                    dialogWithdrawInfo.dismiss();
                    break;
                case R.id.ok:
                    // The request is enqueued before the dismiss, and its result arrives later
                    // through the callback.
                    sendWithdrawApply();
                    dialogWithdrawInfo.dismiss();
                    break;
                case R.id.success:
                    successDialog.dismiss();
                    // After a successful withdrawal both responses are reloaded so the balance and
                    // the form show the new state.
                    getWithdrawInfo();
                    getWalletBalance();
                    break;
            }
        }

    };
}
