/*
 * Shows a virtual-account payment screen. On creation it reads the order details from its intent
 * and asks the charge service for a pay code in the background. Once that code has arrived, it
 * lets the user continue to VAResultActivity. The network reply and the submit button share state
 * only through pay_code, which stays null until a successful reply. A tap before then, or after
 * any failure, just shows the charge-failure toast.
 */
package tv.ixsatix.payment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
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
import tv.ixsatix.sdk.client.ChargeClient;
import tv.ixsatix.sdk.model.DOKUATMRequestBody;
import tv.ixsatix.sdk.model.DOKUResponse;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.Utils;

public class VirtualAccountActivity extends AppCompatActivity {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.title)
    TextView title;
    @InjectView(R.id.textVa)
    TextView textVa;
    @InjectView(R.id.btnSubmit)
    Button btnSubmit;

    /**
     * Holds the last reply body. Every response replaces it, including failed ones, where it may
     * be null.
     */
    private DOKUResponse mDOKUATMResponse;
    /**
     * Null until a 200 reply with a body arrives. The submit button checks it to decide whether to
     * continue.
     */
    private String pay_code;
    private String transactionID;
    private String package_name;
    /**
     * Read as a float but cast to long at each use, so the fraction is dropped: 9999.9 becomes
     * 9999.
     */
    private float coin_price;
    private long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before injection, because the injector looks the views up in it.
        setContentView(R.layout.va_payment);
        ButterKnife.inject(this);

        setSupportActionBar(mToolbar);
        // The back arrow goes through onBackPressed, so it acts the same as the system back key.
        mToolbar.setNavigationIcon(R.mipmap.ic_back_gray);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        title.setText(getResources().getText(R.string.personal_center_account));

        setupLayout();

        // Missing extras leave transactionID and package_name null, and coin_price and userId
        // zero; nothing here rejects them. These reads must stay before the payment request, since
        // that request copies the fields into its body.
        Intent intent = getIntent();
        transactionID = intent.getStringExtra("transactionID");
        package_name = intent.getStringExtra("package_name");
        coin_price = intent.getFloatExtra("coin_price", 0f);
        userId = intent.getLongExtra("userId", 0);

        // request the DOKU ATM pay code
        startDOKUATMPayment();

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The code is filled in asynchronously. A tap that comes before the reply, or
                // after a failed one, lands in the else branch.
                if (pay_code!= null)
                {
                    getPaymentCode();
                }
                else
                {
                    Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.charge_fail),
                            Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    private void getPaymentCode()
    {
        // Hands the transaction id, pay code and truncated price to VAResultActivity. No finish
        // call follows, so this screen stays beneath it.
        Intent intent = new Intent(getApplicationContext(), VAResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("transactionID",transactionID);
        bundle.putString("pay_code",pay_code);
        // Stored as a long, so the receiver has to read "coin_price" with getLong. For a price of
        // 15000.5 it gets 15000.
        bundle.putLong("coin_price",(long) coin_price);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Sends the pay-code request only when a network is available, ClientManager has been
     * initialised, and it yields a charge client. If any check fails, it returns quietly with no
     * toast, and pay_code stays null.
     */
    private void startDOKUATMPayment()
    {
        // do atm payment
        if (Utils.checkNetwork(this))
        {
            ClientManager clientManager = ClientManager.getInstance();
            if (clientManager != null)
            {
                ChargeClient client = clientManager.getChargeClient();
                if (client != null)
                {
                    DOKUATMRequestBody requestBody = new DOKUATMRequestBody();
                    requestBody.setAmount((long) coin_price);
                    requestBody.setOrderNames(package_name);
                    requestBody.setTxId(transactionID);
                    // Appending an empty string turns the numeric id into text: 42 becomes "42",
                    // or "0" when the extra was absent.
                    requestBody.setPayer(userId + "");

                    String jsonBody = JsonUtils.toJson(requestBody);
                    RequestBody body = RequestBody.create(
                            MediaType.parse("application/json; charset=utf-8"),
                            jsonBody);
                    // The stored token travels with the JSON body. The call is only built here;
                    // enqueue is what sends it.
                    Call<DOKUResponse> call = client.getDOKUATMPurchaseCallback(
                                    Utils.getToken(getApplicationContext()),
                                    body);
                    // enqueue sends the request off the calling thread and returns at once. On
                    // Android, Retrofit runs these callbacks on the main thread, so they may show
                    // toasts.
                    call.enqueue(new Callback<DOKUResponse>() {
                        @Override
                        public void onResponse(Call<DOKUResponse> call, Response<DOKUResponse> response) {
                            mDOKUATMResponse = response.body();

                            // Retrofit gives a null body for non-success codes. Only exactly 200
                            // counts here, so a 201 with a body still takes the failure branch.
                            if (mDOKUATMResponse!=null && response.code() == 200) {
                                pay_code = mDOKUATMResponse.getPayCode();
                            } else {
                                Toast.makeText(
                                        getApplicationContext(),
                                        getString(R.string.charge_fail),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<DOKUResponse> call, Throwable t) {
                            Toast.makeText(
                                    getApplicationContext(),
                                    getString(R.string.charge_fail),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });


                }
            }
        }//end if atm
    }

    private void setupLayout() {
        // Both views exist by now, because onCreate calls setupLayout only after injection. The
        // asset path goes to AppsUtil unchanged.
        AppsUtil.applyFont(this.getApplicationContext(), textVa, "fonts/dokuregular.ttf");
        AppsUtil.applyFont(this.getApplicationContext(), btnSubmit, "fonts/dokuregular.ttf");
    }


    @Override
    public void onBackPressed(){
        super.onBackPressed();
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }
}
