/*
 * Starts a Unipin payment and shows its resulting page in a web view. onCreate reads the
 * transaction, price, package and channel extras from the intent, and onResume sends the payment
 * request once, guarded by paymentRequested. A response loads the final URL of that request into
 * mWebView. Leaving through back or the toolbar arrow reports RESULT_CANCELED to the caller.
 */
package tv.ixsatix.payment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.client.ChargeClient;
import tv.ixsatix.utils.Utils;

public class UnipinPaymentActivity extends AppCompatActivity {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.title)
    TextView title;
    @InjectView(R.id.webview)
    ProgressWebView mWebView;

    /**
     * Payment values read once from the starting intent in onCreate and sent unchanged by
     * startUnipinPay.
     */
    private String transactionID;
    private float coin_price;
    private String package_name;
    private String payment_channel;
    /**
     * True from the moment a request is sent until onFailure sets it back to false.
     */
    private boolean paymentRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unipin_payment);
        ButterKnife.inject(this);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.ic_back_gray);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        title.setText(this.getResources().getText(R.string.personal_center_account));

        Intent intent = getIntent();
        transactionID = intent.getStringExtra("transactionID");
        // coin_price falls back to 0.0 when the extra is absent; absent string extras become null.
        coin_price = intent.getFloatExtra("coin_price",0.0f);
        package_name = intent.getStringExtra("package_name");
        payment_channel = intent.getStringExtra("payment_channel");

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The payment request is sent only once, not again when returning to this screen.
        if (!paymentRequested) {
            startUnipinPay();
        }
    }

    private void startUnipinPay(){
        // Nothing is sent when there is no network or no ClientManager or ChargeClient;
        // paymentRequested then stays false, and the next onResume tries again.
        if (Utils.checkNetwork(this)) {
            ClientManager cm = ClientManager.getInstance();
            if (cm != null) {
                ChargeClient chargeClient = cm.getChargeClient();
                if (chargeClient != null) {
                    String token = Utils.getToken(getApplicationContext());
                    Call<Void> call = chargeClient.getUnipinPaymentCallbck(token,transactionID,coin_price,package_name,"conversant",payment_channel,"USD",103);
                    // Set before enqueue, so an onResume that runs while the call is still pending
                    // does not send a second request.
                    paymentRequested = true;
                    call.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            // Runs for any HTTP status, since the response code is not checked.
                            if(response != null){
                                // open the URL the payment request ended at
                                mWebView.loadUrl(response.raw().request().url().toString());

                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            // A failure only shows a toast. The screen stays open with nothing
                            // loaded, and returning to it sends the request again.
                            paymentRequested = false;
                            Toast.makeText(getApplicationContext(), getString(R.string.charge_fail), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The empty intent carries no data; the caller sees only RESULT_CANCELED.
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }
}
