/*
 * Bank-card binding screen: the user picks a bank from a list fetched from the server and picks a
 * card type, then types the holder name and card number and submits. Tapping the country row calls
 * getBankList. A successful fetch stores the list in withdrawPayment and opens showSingleChoice,
 * and the chosen position is kept in mIndexSelection so it can later be mapped back to that list's
 * payment id. The card-type dialog writes its label into cardType, and doBind reads that label
 * back to get a numeric type. doBind posts all four values as JSON with the saved token, and
 * finishes the activity on status 200.
 */
package tv.ixsatix.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.client.UserClient;
import tv.ixsatix.sdk.model.BindCardRequestBody;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.WithdrawPayment;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomTextView;

public class BindBankCardActivity extends AppCompatActivity {

    @InjectView(R.id.left_btn)
    ImageView backBtn;
    @InjectView(R.id.bank_name)
    EditText bankName;
    @InjectView(R.id.bank_num)
    EditText bankNum;
    @InjectView(R.id.choose_country)
    FrameLayout chooseCountry;
    @InjectView(R.id.choose_card_type)
    FrameLayout chooseCardType;
    @InjectView(R.id.card_type)
    TextView cardType;
    @InjectView(R.id.bank_type)
    TextView bankType;
    @InjectView(R.id.correct_password)
    Button nextStep;
    @InjectView(R.id.title)
    CustomTextView title;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Same object as this; the network callbacks use it as the Context for toasts and to call
     * finish.
     */
    private BindBankCardActivity mActivity;
    private SharedPreferences sharedPreferences;
    private String token;
    /**
     * Banks from the last successful fetch, null until then; positions in the bank dialog index
     * into this list.
     */
    private List<WithdrawPayment> withdrawPayment;
    /**
     * Only the latest bank-list request is kept, so onDestroy cancels that one.
     */
    private Call<List<WithdrawPayment>> bankListCall;
    /**
     * -1 means no bank has been picked, which also leaves the dialog with no preselected row.
     * Otherwise it holds the position chosen in the bank dialog.
     */
    private int mIndexSelection = -1;
    private int myIndexSelection = -1;
    /**
     * Labels shown in the type dialog; doBind maps them back by exact text, current to 1 and
     * savings to 2.
     */
    private String[] bankCardType = new String[]{"current", "savings"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_bank_card);
        mActivity = this;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        // Read once here. If no token is saved it becomes an empty string, which is sent unchanged
        // with every request.
        token = sharedPreferences.getString("token", "");
        // Must follow setContentView, since injection looks the views up in the inflated layout,
        // and must come before any use of the fields below.
        ButterKnife.inject(this);

        if (mActivity != null) {
            mActivity.setSupportActionBar(mToolbar);
        }

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title.setText(getResources().getString(R.string.bind_bank_card));
        chooseCountry.setOnClickListener(clickListener);
        chooseCardType.setOnClickListener(clickListener);
        nextStep.setOnClickListener(clickListener);
    }

    @Override
    protected void onDestroy() {
        if (bankListCall != null) {
            bankListCall.cancel();
        }
        super.onDestroy();
    }

    /**
     * Builds and sends the bind request. Without network, or with no bank chosen from a fetched
     * list, it returns with no message. The card type comes from the text in cardType: a user who
     * picked savings yields type 2, and any text other than the two labels yields 0. The number
     * and holder name are trimmed and are not checked further here.
     */
    private void doBind() {
        if (Utils.checkNetwork(this)) {
            final String bankCardId = bankNum.getText().toString().trim();
            String bankCardName = bankName.getText().toString().trim();
            String mCardType = cardType.getText().toString();
            int type = 0;
            if (mCardType.equals("current")) {
                type = 1;
            } else if (mCardType.equals("savings")){
                type = 2;
            }
            // No bank chosen yet
            if (withdrawPayment == null || mIndexSelection < 0 || mIndexSelection >= withdrawPayment.size()) {
                return;
            }
            // Dialog positions follow list order, so picking the second bank sets mIndexSelection
            // to 1 and sends withdrawPayment.get(1).getId() as payment_id.
            long bankCode = withdrawPayment.get(mIndexSelection).getId();

            ClientManager cm = ClientManager.getInstance();
            if (cm != null) {
                UserClient userClient = cm.getUserClient();
                if (userClient != null) {
                    BindCardRequestBody bindCardRequestBody = new BindCardRequestBody();
                    bindCardRequestBody.setBank_card(bankCardId);
                    bindCardRequestBody.setPayment_id(bankCode);
                    bindCardRequestBody.setBankcard_holder(bankCardName);
                    bindCardRequestBody.setBank_card_type(type);
                    RequestBody body = RequestBody.create(
                            MediaType.parse("application/json; charset=utf-8"), JsonUtils.toJson(bindCardRequestBody));
                    Call<Void> call = userClient.bindCard(token, body);
                    call.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            // Only status 200 counts as success. Any other status goes to the
                            // error branch, which parses the error body as ErrorMessage JSON and
                            // toasts its message; if reading or parsing throws, it toasts the
                            // exception's message instead.
                            if (response.code() == 200) {
                                mActivity.finish();
                            } else {
                                try {
                                    ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(),
                                            ErrorMessage.class);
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
     * Fetches the bank list on every tap of the country row, so the dialog shows the server's
     * current list. Nothing happens without network or when ClientManager or its UserClient is
     * null.
     */
    private void getBankList() {
        if (Utils.checkNetwork(this)) {
            ClientManager cm = ClientManager.getInstance();
            if (cm != null) {
                UserClient userClient = cm.getUserClient();
                if (userClient != null) {
                    Call<List<WithdrawPayment>> call = userClient.getWithdrawPayment(token);
                    bankListCall = call;
                    call.enqueue(new Callback<List<WithdrawPayment>>() {
                        @Override
                        public void onResponse(Call<List<WithdrawPayment>> call, Response<List<WithdrawPayment>> response) {
                            if (response.code() == 200) {
                                withdrawPayment = response.body();
                                showSingleChoice();
                            } else {
                                try {
                                    ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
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
                        public void onFailure(Call<List<WithdrawPayment>> call, Throwable t) {
                            // A call cancelled in onDestroy also ends here, and this check keeps
                            // it from toasting on a closing screen.
                            if (!call.isCanceled()) {
                                Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        }
    }

    private void showSingleTypeChoice() {
        new MaterialDialog.Builder(this)
                .title(R.string.bank_card_type)
                .items(bankCardType)
                .itemsCallbackSingleChoice(myIndexSelection, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // The selected label is stored as text, which doBind later compares
                        // against the two labels to derive the type.
                        cardType.setText(text);
                        myIndexSelection = which;
                        return false;
                    }
                })
                .build()
                .show();
    }

    private void showSingleChoice() {
        new MaterialDialog.Builder(this)
                .title(R.string.bind_bank_card_bank_type)
                .items(getCountryItems())
                .itemsCallbackSingleChoice(mIndexSelection, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // which is the row position, and it matches the index in withdrawPayment
                        // because getCountryItems keeps list order.
                        bankType.setText(text);
                        mIndexSelection = which;
                        return false;
                    }
                })
                .build()
                .show();
    }

    /**
     * Builds the dialog labels from the payment names in list order, so a row position equals the
     * list index. Returns null when no list has been fetched.
     */
    private List<String> getCountryItems() {
        List<String> items = null;
        if (withdrawPayment == null) {
            items = null;
        } else {
            items = new ArrayList<>();
            for (int i = 0; i < withdrawPayment.size(); i++) {
                WithdrawPayment mWithdrawPayment = withdrawPayment.get(i);
                items.add(mWithdrawPayment.getPayment_name());
            }
        }
        return items;
    }

    /**
     * Shared by the country row, the card-type row and the next-step button, which are told apart
     * by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.choose_country:
                    getBankList();
                    break;
                case R.id.choose_card_type:
                    showSingleTypeChoice();
                    break;
                case R.id.correct_password:
                    doBind();
                    break;
                case R.id.left_btn:
                    finish();
                    break;
            }
        }
    };
}
