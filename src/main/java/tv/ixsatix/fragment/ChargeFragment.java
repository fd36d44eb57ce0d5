/*
 * Shows the user's coin balance and an expandable list of payment channels, each expanding into a
 * grid of coin packages, and starts a purchase when a package is tapped. A tap stores the chosen
 * channel and package in fields, then chargeGoldCoin routes by channel id: Google Play goes
 * through the IabHelper purchase flow, whose purchase is posted to the server and consumed only
 * after a 200 reply; UPoint and the DOKU and Unipin channels first ask the server for a
 * transaction number and then hand off to an SDK or another activity. A Google Play product code
 * whose server confirmation failed is kept in shared preferences and retried from the inventory
 * query the next time the view is created. Balance and package list are fetched again on resume
 * and in fetchData.
 */
package tv.ixsatix.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.doku.sdkocov2.DirectSDK;
import com.doku.sdkocov2.interfaces.iPaymentCallback;
import com.doku.sdkocov2.model.PaymentItems;

import java.text.DecimalFormat;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.activity.UPointActivity;
import tv.ixsatix.activity.WebViewActivity;
import tv.ixsatix.adapter.MyGridViewAdapter;
import tv.ixsatix.payment.AppsUtil;
import tv.ixsatix.payment.IabHelper;
import tv.ixsatix.payment.IabResult;
import tv.ixsatix.payment.Inventory;
import tv.ixsatix.payment.Purchase;
import tv.ixsatix.payment.UnipinPaymentActivity;
import tv.ixsatix.payment.VirtualAccountActivity;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.Constants;
import tv.ixsatix.sdk.client.ChargeClient;
import tv.ixsatix.sdk.client.UserClient;
import tv.ixsatix.sdk.model.CoinPackageInfo;
import tv.ixsatix.sdk.model.DOKUResponse;
import tv.ixsatix.sdk.model.DOKUWalletResponse;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.GooglePlayRequestBody;
import tv.ixsatix.sdk.model.PaymentCoinPackage;
import tv.ixsatix.sdk.model.UPointResponse;
import tv.ixsatix.sdk.model.UserInfo;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;

public class ChargeFragment extends BasePageFragment {
    static final String LOG_TAG = "ChargeFragment";



    /**
     * Bound by ButterKnife.inject in onCreateView; all four fields are null before that call, so
     * setupUI must run after it.
     */
    @InjectView(R.id.expandablelistview)
    ExpandableListView expandablelistview;
    @InjectView(R.id.payment_total_left)
    TextView payment_total_left;
    @InjectView(R.id.agree_policy)
    TextView agreePolicy;
    @InjectView(R.id.payment_tips)
    TextView paymentTips;





    static final int RC_REQUEST = 10001; // request code for the purchase flow
    /**
     * Channel ids as sent by the server in each PaymentCoinPackage; chargeGoldCoin and
     * getTransactionID compare the tapped group's id against them to pick a flow, and the adapter
     * below keeps its own copy of the same values to pick icons.
     */
    public static int GOOGLE_PLAY_PAYMENT_ID = 1;
    public static int DOKU_WALLET_PAYMENT_ID = 6;
    public static int DOKU_ATM_PAYMENT_ID = 3;
    public static int UNIPIN_EXPRESS_PAYMENT_ID = 4;
    public static int UNIPIN_WALLET_PAYMENT_ID = 5;
    public static int UNIPIN_PAYMENT_ID = 7;
    public static int UPOINT_PAYMENT_ID = 8;

    /**
     * Read again from ClientManager.getInstance before every request; each caller gives up without
     * a message when it or the client it needs is null.
     */
    private ClientManager cm;
    /**
     * Loaded from default shared preferences in onCreateView, as an empty string and 0 when
     * absent; the token is passed to every server call here.
     */
    private String token;
    /**
     * Set by getTransactionID; InputCard reads its mall id and shared key, so the DOKU wallet flow
     * may only start after that response has arrived.
     */
    private DOKUWalletResponse mPaymentResponse;
    private UPointResponse mUPointResponse;
    private long userId;
    /**
     * Selection state written by the grid click handler just before chargeGoldCoin and read again
     * when the asynchronous replies arrive, so they always describe the latest tap.
     */
    int coin_quantity;
    long package_id;
    long payment_id;
    private int coins;
    private UserInfo myUserInfo;
    /**
     * Package price as a float; InputCard drops its fraction before sending it to DOKU.
     */
    private float coin_price;
    private float totalAmount;
    private String order_names;
    /**
     * Server transaction number of the current non Google Play order, set from the DOKU/Unipin or
     * UPoint reply and passed on to the SDK cart or the next activity.
     */
    private String transactionID;
    private JSONObject respongetTokenSDK;
    private MyExpandableListViewAdapter adapter;
    /**
     * Group data for the adapter: one entry per payment channel, each carrying its own coin
     * package list; replaced on every package load.
     */
    private List<PaymentCoinPackage> paymentCoinPackage;
    private List<CoinPackageInfo> coinPackageInfo;


    private Activity mActivity;
    SharedPreferences sharedPreferences;
    /**
     * Google Play product code of the chosen package; loaded from preferences in onCreateView so
     * an unconfirmed purchase can be found again in the inventory, and null when nothing is stored
     * and nothing has been tapped.
     */
    String packageName = null;
    private String jsonRespon;
    boolean isChecked = false;
    /**
     * Last Google Play step: the purchase is consumed only after the server accepted it, and only
     * then is the stored product code removed and the balance refreshed; on failure the code stays
     * stored.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            L.d("ChargeFragment"+"Consumption finished. Purchase: " + purchase + ", result: " + result);


            // mHelper is set to null in onDestroy, so a callback that arrives after destruction
            // stops here.
            if (mHelper == null) return;

            if (result.isSuccess()) {
                L.d("ChargeFragment"+"result.isSuccess()");
                deleteData("packageName");
                getMyBalance();

            }
            else {
                complain("Error while consuming: " + result);
            }
        }
    };
    /**
     * Receives the outcome of launchPurchaseFlow; a failure only shows a toast, while a success
     * sends the purchase to the server for confirmation before anything is consumed.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {


        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            L.d("ChargeFragment"+"Purchase finished: " + result + ", purchase: " + purchase);
            // Same disposal guard as in the consume listener.
            if (mHelper == null) return;
            if (result.isFailure()) {
                Toast.makeText(mActivity, mActivity.getString(R.string.charge_fail), Toast.LENGTH_SHORT).show();
                return;
            }
            L.d("ChargeFragment"+"Purchase successful.");
            if (purchase!=null){
                startGooglePlayInAppPurchase(purchase);
            }


        }
    };

    // Developer payload check; every purchase is accepted.
    boolean verifyDeveloperPayload(Purchase p) {

        String payload = p.getDeveloperPayload();

        return true;
    }

    // Listener that's called when we finish querying the items and
    // subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            L.d("ChargeFragment"+"Query inventory finished.");

            if (mHelper == null) return;


            // A failed query leaves any stored product code in place for a later attempt.
            if (result.isFailure()) {
                return;
            }

            // A purchase still owned here was not confirmed by the server yet
            Purchase coinsPurchase = inventory.getPurchase(packageName);
            if (coinsPurchase != null) {
                startGooglePlayInAppPurchase(coinsPurchase);
            }
        }
    };

    /**
     * Posts the purchase's original JSON and signature as a JSON body to the server; only a 200
     * reply leads to consumption, while any other code or a network failure stores the product
     * code so the inventory query of a later initGooglePlay sends the purchase again.
     */
    private void startGooglePlayInAppPurchase(final Purchase purchase) {
        L.i("ChargeFragment startGooglePlayInAppPurchase");
        cm = ClientManager.getInstance();
        if (cm != null) {
            ChargeClient chargeClient = cm.getChargeClient();
            if (chargeClient != null) {
                GooglePlayRequestBody googlePlayRequestBody = new GooglePlayRequestBody();
                googlePlayRequestBody.setPurchase_data(purchase.getOriginalJson());
                googlePlayRequestBody.setSignature(purchase.getSignature());
                String jsonString = JsonUtils.toJson(googlePlayRequestBody);
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
                Call<Void> callPackage = chargeClient.getGooglePlayInAppPurchaseCallback(token, body);
                callPackage.enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {

                        // Consuming before the server confirmed would drop the purchase from the
                        // owned items, leaving nothing for the inventory query to resend.
                        if (response.code() == 200){
                            try {
                                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                            } catch (IabHelper.IabAsyncInProgressException e) {
                                e.printStackTrace();
                            }
                        }else {
                            // Stores the field packageName, which is the product code of the last
                            // tap or the one loaded from preferences at start.
                            saveData(packageName);
                            L.i("ChargeFragment packageName " + packageName);
                        }

                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        L.i("ChargeFragment products size ");
                        saveData(packageName);


                    }
                });
            }
        }
    }


    /**
     * Dispatches on payment_id from the last grid tap: Google Play launches the billing flow
     * directly, UPoint asks for a UPoint order, and every other id goes through getTransactionID,
     * which only acts on the DOKU and Unipin ids.
     */
    private void chargeGoldCoin() {


        if (payment_id==GOOGLE_PLAY_PAYMENT_ID){
            // Launch the Google Play purchase flow; the result arrives in mPurchaseFinishedListener
            String payload = "developer_payload_string";
            // An async operation already in progress gets an alert dialog; any other exception
            // only shows the failure toast.
            try {
                mHelper.launchPurchaseFlow(mActivity, packageName, RC_REQUEST,
                        mPurchaseFinishedListener, payload);
            } catch (IabHelper.IabAsyncInProgressException e) {
                complain("Error launching purchase flow. Another async operation in progress.");
            }catch (Exception e){
                Toast.makeText(mActivity,mActivity.getString(R.string.charge_fail),Toast.LENGTH_SHORT).show();

            }

        }else if (payment_id == UPOINT_PAYMENT_ID){
            getUPointTransactionID();
        }else {
            getTransactionID();
        }


    }

    /**
     * Keeps the host activity in mActivity, which every toast, dialog and intent here uses; falls
     * back to getActivity when the context is not an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.mActivity = (Activity) context;
        } else {
            mActivity = getActivity();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.i("ChargeFragment onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Order matters: views are injected first, then preferences are read, because
        // initGooglePlay needs packageName and setupUI needs the injected views.
        View mRootView = inflater.inflate(R.layout.fragment_charge_fragment, container, false);
        ButterKnife.inject(this,mRootView);


        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);

        token = sharedPreferences.getString("token", "");
        userId = sharedPreferences.getLong("user_id",0);
        packageName = sharedPreferences.getString("packageName",null);

        initGooglePlay();
        setupUI();
        return mRootView;
    }



    /**
     * Shows the balance carried in the activity intent's myUserInfo extra at once, so the field
     * has a value before getMyBalance replies; without the extra the text is left as the layout
     * set it.
     */
    private void setupUI() {
        DecimalFormat nf = new DecimalFormat();
        myUserInfo = (UserInfo) mActivity.getIntent().getSerializableExtra("myUserInfo");
        if(myUserInfo != null) {
            payment_total_left.setText(nf.format(myUserInfo.getWallet_coins()));
        }
        agreePolicy.setOnClickListener(mClickListener);
        // The agreement text is appended as red underlined HTML after the lead-in string; a tap on
        // it opens the payment policy through mClickListener.
        agreePolicy.setText(Html.fromHtml(getResources().getString(R.string.charge_agrees)+
                " <font color= \"#ff0000\"><u>"+getResources().getString(R.string.charge_Agreement)+ "</u></font>"));

        paymentTips.setOnClickListener(mClickListener);
        // OR-ing the underline flag into the current flags keeps every flag the paint already had.
        paymentTips.getPaint().setFlags(paymentTips.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);


    }

    /**
     * Creates the billing helper with the public key and starts its asynchronous setup; once setup
     * succeeds it queries owned items so mGotInventoryListener can resend a purchase whose server
     * confirmation failed. A setup failure is only logged.
     */
    private void initGooglePlay() {

        base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAoFgrAax8+IdRtORaivj31W0DTQbuGXYYvEe9NjcisHA3vVlr4G1vL4+jfIbI1sAp1jlgD9P9v3ryznztef28NSKUtMut8lN9zFoQOoRnGlSf3N5GcS8rUjS7jrVkB1kMxWA83y6vOll2SvTdjuU9ftSr8vUuVZWFdU0iZZJ4Q+v6o3SxcDUFq+gG8sFyAGoBdOTEgdqMjH1SP2dE0NYrHFTt5eDwSnQy6NycIR3ng2THZHi1J6paXAFx0mUL5VX8WXdf5P1dLFcv+kZ8HVozUQzGDgdPn4/F48LWMKlZkkZ9mG4PBcPqzLrwnHN11x9hW584jQouYGDt9ZXzWnCL4wIDAQAB";
        // Sanity checks on the public key and the package name
        if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) {
            // Either check throwing aborts onCreateView, so the fragment cannot show until both
            // pass.
            throw new RuntimeException("Please put your app's public key in MainActivity.java. See README.");
        }
        if (mActivity.getPackageName().startsWith("com.example")) {
            throw new RuntimeException("Please change the sample's package name! See README.");
        }
        // Create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(mActivity, base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(false);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                L.d("ChargeFragment"+"Setup finished.");

                if (!result.isSuccess()) {
                    L.d("ChargeFragment"+"Setup failed." + result.toString());
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                L.d("ChargeFragment"+"Setup successful. Querying inventory.");
                try {
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the cart with InputCard, opens the DOKU SDK on channel 4 and waits for its reply; on
     * a success code it adds the order name and payer to that JSON and forwards the whole object
     * to the server. SDK errors only show a toast or are printed.
     */
    private void initDOKUWallet() {
        DirectSDK directSDK = new DirectSDK();


        PaymentItems cardDetails = InputCard();
        directSDK.setCart_details(cardDetails);
        directSDK.setPaymentChannel(4);

        directSDK.getResponse(new iPaymentCallback() {
            @Override
            public void onSuccess(String s) {
                try {
                    respongetTokenSDK = new JSONObject(s);
                    // accumulate adds each key, or turns an existing value into an array, so the
                    // server receives the SDK fields plus order_names and payer.
                    respongetTokenSDK.accumulate("order_names", order_names);
                    respongetTokenSDK.accumulate("payer", userId);
                    // Any response code other than 0000 ends the flow with no message; a missing
                    // key makes getString throw, which lands in the catch below.
                    if (respongetTokenSDK.getString("res_response_code").equalsIgnoreCase("0000")) {

                        // Keeps the raw SDK reply; what is sent is the enriched object on the next
                        // line, since the method parameter has the same name as this field.
                        jsonRespon = s;
                        startDOKUWalletPayment(respongetTokenSDK.toString());



                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String s) {
                Toast.makeText(mActivity, s, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(Exception e) {
                e.printStackTrace();
            }


        }, mActivity.getApplicationContext());
    }

    /**
     * Sends the enriched SDK JSON to the server; a body whose response code is 0000 counts as paid
     * and refreshes balance and packages, anything else, including a null body, shows the failure
     * toast.
     */
    private void startDOKUWalletPayment(String jsonRespon) {
        L.i("ChargeFragment startDOKUWalletPayment");
        if (Utils.checkNetwork(mActivity)) {
            cm = ClientManager.getInstance();
            if (cm != null) {
                ChargeClient chargeClient = cm.getChargeClient();
                if (chargeClient != null) {
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonRespon);
                    Call<DOKUResponse> callPackage = chargeClient.getDOKUWalletPurchaseCallback(token, body);
                    callPackage.enqueue(new Callback<DOKUResponse>() {
                        @Override
                        public void onResponse(Call<DOKUResponse> call, Response<DOKUResponse> response) {
                            // The keyboard is hidden on both outcomes before the result is shown.
                            hideSoftInput();
                            DOKUResponse mDOKUPaymentResponse = response.body();

                            if (mDOKUPaymentResponse!=null&& mDOKUPaymentResponse.getResponseCode().equals("0000")){
                                getMyBalance();
                                loadPaymentPackageData();
                                Toast.makeText(mActivity, mActivity.getString(R.string.charge_success), Toast.LENGTH_SHORT).show();

                            }else {
                                Toast.makeText(mActivity, mActivity.getString(R.string.charge_fail), Toast.LENGTH_SHORT).show();
                            }


                        }

                        @Override
                        public void onFailure(Call<DOKUResponse> call, Throwable t) {
                            hideSoftInput();
                            Toast.makeText(mActivity,mActivity.getString(R.string.charge_fail),Toast.LENGTH_SHORT).show();


                            L.i("ChargeFragment products size ");

                        }
                    });
                }
            }
        }
    }

    /**
     * Without a focused view there is no window token to pass, so nothing is hidden.
     */
    private void hideSoftInput() {
        InputMethodManager imm  = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if(mActivity.getCurrentFocus()!=null){
            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Fills the DOKU cart for the current selection and order; mPaymentResponse and transactionID
     * must already be set, which holds because the only caller runs after getTransactionID
     * succeeded.
     */
    private PaymentItems InputCard() {




        // Environment 3, also the default when the preference is missing, selects the first key
        // with production on; any other value selects the second key with production off.
        int environmentType = sharedPreferences.getInt("environment", 3);
        L.i("ChargeFragment environmentType:" + environmentType);
        PaymentItems paymentItems = new PaymentItems();
        // Example: a coin_price of 15000.75f becomes 15000 through the long cast and is sent as
        // "15000.00"; the same string enters the words hash below, so amount and hash always
        // agree.
        String price = (long) coin_price + ".00";
        paymentItems.setDataAmount(price);

        paymentItems.setDataBasket("[{\"name\":\"sayur\",\"amount\":\"10000.00\",\"quantity\":\"1\",\"subtotal\":\"10000.00\"}]");
        // currency 360 is IDR
        paymentItems.setDataCurrency("360");

        // The words hash joins amount, mall id, shared key, transaction id, currency and device id
        // in this order with no separators; changing any of these values or their order changes
        // the hash.
        String words = AppsUtil.SHA1(price+mPaymentResponse.getDoku_android_mall_id()+mPaymentResponse.getDoku_android_shared_key()+transactionID+ "360"+ Utils.getDeviceId(mActivity));

        paymentItems.setDataWords(words);
        paymentItems.setDataMerchantChain("NA");
        paymentItems.setDataSessionID(String.valueOf(AppsUtil.nDigitRandomNo(9)));
        paymentItems.setDataTransactionID(transactionID);
        paymentItems.setDataMerchantCode(mPaymentResponse.getDoku_android_mall_id());
        paymentItems.setDataImei(Utils.getDeviceId(mActivity));
        paymentItems.setMobilePhone("08100000000");

        if (environmentType == 3) {
            paymentItems.setPublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAo1GtAg9AWGB1Jracca3weKdQMmKayvsAT8W0y2pg8NFJPO633o5E3SZbA3nw1e+cv9BonbQKsOMnyHWdnQyItM+5vIDeSk/JQ/RRRpQJ9uK5f1L4+7+XhYT4ROUEX5h+aaid9lshkjPtan9NHLMn+TgnowZfwwowonh9RGx9P4/cjIqMF7S8N/WASAuRi3JpkE5scp3nsTl+VIYJrK5guoPpLjMD+tzUXYq65XnX8pOSzG3D6JF3/MkAfRLMBXKZ/M+EvQEZLJvcYlxK98+p7TMOnU/VXjRtfHsDZh+JuzyZ3Nk48tkQSTbd/K7A3tLr7lMMdsLB/jl2jR+ny0yJ2wIDAQAB");
            paymentItems.isProduction(true);
        } else {
            paymentItems.setPublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAinMcA2pyNQ7ejwDazaCyBizzIq2KjW6Wu+5gmPdjNwu+b6OYf8yBDUb8oP1W/Z4UrCHeUmYW7uJJapQy+0sGnAmKXRr1G/Mm0V1XF2jlnlFUQJZF2gRHU4nLO7V/m2JCHfQMkV7T3SaiaVYW0S8su+0/KG9MYgrg817NhYYZz+qolwiFIrNbT63u/ByORdX2CEsmei/r58odeQPftkoyMtMa/fhjHBTc99n5VpvS9yZ2Q32sxkUJHNkWe5CLikOROxpjmh4IEycCOm029LK5GANzGZSPYfzph1qbuTLgGF+4+7z8JclknJUvWt6Qn3fRM+FgNmln41F72pUpV+sCCwIDAQAB");
            paymentItems.isProduction(false);
        }


        return paymentItems;


    }
    @Override
    public void onPause() {
        super.onPause();
        L.i("ChargeFragment onPause");
    }

    /**
     * Refreshes balance and channel list each time the fragment resumes, which also covers coming
     * back from the payment and web activities started here.
     */
    @Override
    public void onResume() {
        super.onResume();
        L.i("ChargeFragment onResume");
        getMyBalance();
        loadPaymentPackageData();


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        L.i("ChargeFragment setUserVisibleHint "+isVisibleToUser);

    }

    /**
     * Same refresh as onResume, run through the BasePageFragment hook.
     */
    @Override
    public void fetchData() {
        L.i("ChargeFragment fetchData");

        getMyBalance();
        loadPaymentPackageData();



    }

    /**
     * Fetches channels with their packages and rebuilds the adapter on every reply, even a null
     * body, in which case getGroupCount gives no groups; the first group is then expanded. A
     * failed call keeps the previous list.
     */
    private void loadPaymentPackageData() {
        L.i("ChargeFragment loadPaymentPackageData");
        if (Utils.checkNetwork(mActivity)) {
            cm = ClientManager.getInstance();
            if (cm != null) {
                ChargeClient chargeClient = cm.getChargeClient();
                if (chargeClient != null) {
                    Call<List<PaymentCoinPackage>> callPackage = chargeClient.getPaymentCoinPackage(token);
                    callPackage.enqueue(new Callback<List<PaymentCoinPackage>>() {
                        @Override
                        public void onResponse(Call<List<PaymentCoinPackage>> call, Response<List<PaymentCoinPackage>> response) {
                            paymentCoinPackage = response.body();
                            if (paymentCoinPackage != null) {
                                // This loop only logs each channel; it does not filter the list.
                                for (PaymentCoinPackage p : paymentCoinPackage) {
                                    if (p != null && p.getPayment_channel() != null) {
                                        L.i("ChargeFragment " + p.getPayment_channel().toString());
                                    }
                                }
                            }
                            adapter = new MyExpandableListViewAdapter();
                            expandablelistview.setAdapter(adapter);
                            expandablelistview.setGroupIndicator(null);
                            expandablelistview.expandGroup(0);
                            // Keep only one payment channel expanded at a time
                            expandablelistview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                                @Override
                                public void onGroupExpand(int groupPosition) {
                                    int count = expandablelistview.getExpandableListAdapter().getGroupCount();
                                    for (int i = 0; i < count; i++) {
                                        if (groupPosition != i) {
                                            expandablelistview.collapseGroup(i);
                                        }

                                    }

                                }
                            });

                        }

                        @Override
                        public void onFailure(Call<List<PaymentCoinPackage>> call, Throwable t) {

                        }
                    });
                }
            }
        }
    }



    /**
     * Asks the server for the user's info and shows its wallet coins with default-locale grouping,
     * for example 12345 as 12,345 in an English locale.
     */
    private void getMyBalance() {
        L.i("ChargeFragment getMyBalance");
        if (Utils.checkNetwork(mActivity)) {
            cm = ClientManager.getInstance();
            if (cm != null) {
                final DecimalFormat nf = new DecimalFormat();
                UserClient userClient = cm.getUserClient();
                if (userClient != null) {
                    Call<UserInfo> call = userClient.getMyCoins(token);
                    call.enqueue(new Callback<UserInfo>() {
                        @Override
                        public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                            myUserInfo = response.body();
                            // A body alone is not enough; only a 200 reply with a body updates the
                            // balance.
                            if (myUserInfo != null && response.code() == 200) {
                                payment_total_left.setText(nf.format(myUserInfo.getWallet_coins()));
                                if (isChecked){
                                    isChecked=false;
                                }

                            } else {
                                try {
                                    // The error body is parsed as ErrorMessage; the three listed
                                    // codes send the user to log in again through Utils.reLogin,
                                    // and the message is shown as a toast either way. A missing
                                    // error body or unparsable JSON ends in the catch with a toast
                                    // of the exception message.
                                    ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(),ErrorMessage.class);
                                    if (errorMessage != null) {
                                        if (errorMessage.getErrorCode() == 100017
                                                || errorMessage.getErrorCode() == 100056
                                                || errorMessage.getErrorCode() == 100057) {

                                            Utils.reLogin(mActivity);

                                        }
                                        Toast.makeText(mActivity,errorMessage.getMessage(),Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<UserInfo> call, Throwable t) {
                            Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }

    /**
     * Asks the server to create an order for the selected package, quantity and channel, then
     * branches on payment_id: DOKU wallet builds the SDK cart, DOKU ATM opens
     * VirtualAccountActivity, and the three Unipin ids open UnipinPaymentActivity with channel
     * code 02 for express and 01 for the other two. Ids without a branch do nothing after a
     * successful reply.
     */
    private void getTransactionID() {
        L.i("ChargeFragment getTransactionID");
        if (Utils.checkNetwork(mActivity)) {
            cm = ClientManager.getInstance();
            if (cm != null) {
                ChargeClient chargeClient = cm.getChargeClient();
                if (chargeClient != null) {
                    Call<DOKUWalletResponse> call = chargeClient.buyGoldCoinsForDOKUWallet(token, package_id, coin_quantity, payment_id);
                    call.enqueue(new Callback<DOKUWalletResponse>() {
                        @Override
                        public void onResponse(Call<DOKUWalletResponse> call, retrofit2.Response<DOKUWalletResponse> response) {
                            mPaymentResponse = response.body();
                            if (mPaymentResponse != null&& response.code()==200) {
                                // transactionID must be set before the branches, since each of
                                // them reads it.
                                transactionID = mPaymentResponse.getTransaction_number();
                                if (payment_id==DOKU_WALLET_PAYMENT_ID){
                                    initDOKUWallet();
                                }else if (payment_id == DOKU_ATM_PAYMENT_ID){
                                    startDOKUATMPayment(transactionID);

                                }else if (payment_id == UNIPIN_EXPRESS_PAYMENT_ID){
                                    startUnipinPayment("02");
                                }else if (payment_id == UNIPIN_WALLET_PAYMENT_ID){
                                    startUnipinPayment("01");
                                }else if (payment_id == UNIPIN_PAYMENT_ID){
                                    startUnipinPayment("01");
                                }

                            }else {
                                Toast.makeText(mActivity, mActivity.getString(R.string.charge_fail), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<DOKUWalletResponse> call, Throwable t) {
                            Toast.makeText(mActivity, mActivity.getString(R.string.charge_fail), Toast.LENGTH_SHORT).show();

                        }
                    });
                }
            }
        }
    }

    /**
     * Creates a UPoint order and passes its transaction number, user id and total amount, together
     * with the selected coins and name, to UPointActivity; the reply's user id and total replace
     * the stored userId and totalAmount.
     */
    private void getUPointTransactionID() {
        L.i("ChargeFragment getUPointTransactionID");
        if (Utils.checkNetwork(mActivity)) {
            cm = ClientManager.getInstance();
            if (cm != null) {
                ChargeClient chargeClient = cm.getChargeClient();
                if (chargeClient != null) {
                    Call<UPointResponse> call = chargeClient.buyGoldCoinsWithUPoint(token, package_id, coin_quantity, payment_id);
                    call.enqueue(new Callback<UPointResponse>() {
                        @Override
                        public void onResponse(Call<UPointResponse> call, retrofit2.Response<UPointResponse> response) {
                            mUPointResponse = response.body();
                            if (mUPointResponse != null&& response.code()==200) {
                                transactionID = mUPointResponse.getTransactionNumber();
                                userId = mUPointResponse.getUserId();
                                totalAmount = mUPointResponse.getTotalAmount();
                                Intent upointIntent = new Intent(mActivity, UPointActivity.class);
                                upointIntent.putExtra("coins", coins);
                                upointIntent.putExtra("trx_id", transactionID);
                                upointIntent.putExtra("coin_quantity",coin_quantity);
                                upointIntent.putExtra("item",order_names);
                                upointIntent.putExtra("amount",totalAmount);
                                upointIntent.putExtra("user_id",userId);
                                startActivity(upointIntent);
                            }else {
                                Toast.makeText(mActivity, mActivity.getString(R.string.charge_fail), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<UPointResponse> call, Throwable t) {
                            Toast.makeText(mActivity, mActivity.getString(R.string.charge_fail), Toast.LENGTH_SHORT).show();

                        }
                    });
                }
            }
        }
    }

    /**
     * Hands transaction, package name, price and user id to VirtualAccountActivity; coin_price
     * travels as a float extra.
     */
    void startDOKUATMPayment(String transactionID) {

        Intent intent =new Intent(mActivity, VirtualAccountActivity.class);
        intent.putExtra("transactionID", transactionID);
        intent.putExtra("package_name", order_names);
        intent.putExtra("coin_price", coin_price);
        intent.putExtra("userId",userId);
        startActivity(intent);
    }


    /**
     * Unlike the ATM path it sends no user id, only the channel code, transaction, package name
     * and price.
     */
    void startUnipinPayment(String channel) {
        Intent intent = new Intent(mActivity, UnipinPaymentActivity.class);
        intent.putExtra("payment_channel", channel);
        intent.putExtra("transactionID", transactionID);
        intent.putExtra("package_name", order_names);
        intent.putExtra("coin_price", coin_price);
        startActivity(intent);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dispose of the billing helper when the fragment is destroyed
        if (mHelper != null) {
            mHelper.disposeWhenFinished();
            // Setting the helper to null is what the mHelper == null checks in every billing
            // listener rely on.
            mHelper = null;
        }

    }

    /**
     * Prefixes the message and shows it as an alert whose single OK button only closes it.
     */
    void complain(String message) {
        alert("Error: " + message);
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(mActivity);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        L.d("ChargeFragmentShowing alert dialog: " + message);
        bld.create().show();
    }


    /**
     * Stores the pending product code under the key packageName, which onCreateView reads back the
     * next time the view is created; apply writes in the background.
     */
    void saveData(String packageName) {
        // We need an Editor object to make preference changes.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("packageName", packageName);
        editor.apply();
    }

    /**
     * The argument is the preference key to remove, not a product code; the only call passes the
     * literal key packageName, which clears the stored pending purchase.
     */
    void deleteData(String packageName) {
        // We need an Editor object to make preference changes.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(packageName);
        editor.apply();
    }

    /**
     * The helper reports a finished Google Play purchase through mPurchaseFinishedListener once it
     * has handled the result here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        L.d("ChargeFragment"+"onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (mHelper == null) return;

        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            L.d("ChargeFragment"+"onActivityResult handled by IABUtil.");
        }
    }

    /**
     * Assigned in initGooglePlay just before the helper is built with it.
     */
    String base64EncodedPublicKey;

    // The helper object
    IabHelper mHelper;

    /**
     * Shared by the agreement text and the tips link; both open WebViewActivity with a URL built
     * from the web server base and the current language, type 1 for the policy and type 3 for the
     * FAQ.
     */
    View.OnClickListener mClickListener= new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.agree_policy:
                    String url;
                    // Example: with base B and language L this gives B/payment_policy?language=L.
                    url = Constants.mWebServerUrl + "/payment_policy?" + "language="
                            + Utils.getLocaleLanguage1();

                    Intent intentPolicy = new Intent(mActivity, WebViewActivity.class);
                    intentPolicy.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intentPolicy.putExtra("policy_url", url);
                    intentPolicy.putExtra("type", 1);
                    startActivity(intentPolicy);
                    break;
                case R.id.payment_tips:
                    // Only the FAQ tap records an analytics event; its URL adds access_type=in_app
                    // after the language.
                    Utils.googleAnalyticsEvents(mActivity,"Account/FAQ");
                    String url_faq;
                    url_faq =Constants.mWebServerUrl+"/faq" + "?"
                            + "language="+ Utils.getLocaleLanguage1() + "&access_type=in_app" ;

                    Intent intentPolicy_faq=new Intent(mActivity, WebViewActivity.class);
                    intentPolicy_faq.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intentPolicy_faq.putExtra("policy_url", url_faq);
                    intentPolicy_faq.putExtra("type", 3);
                    startActivity(intentPolicy_faq);

                    break;

                default:
                    break;

            }
        }
    };

    /**
     * Groups are payment channels and each group has a single child, a grid of all its coin
     * packages; a tap in that grid fills the selection fields and calls chargeGoldCoin.
     */
    private class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
        /**
         * Same values as the fragment's payment id fields, used here only to choose the channel
         * icon.
         */
        private static final int GOOGLE_PLAY_ID = 1;
        private static final int DUKU_WALLET_ID = 6;
        private static final int DUKU_ATM_ID = 3;
        private static final int UNIPIN_EXPRESS_ID = 4;
        private static final int UNIPIN_WALLET_ID = 5;
        private static final int UNIPIN_ID = 7;
        private static final int UPOINT_ID = 8;
        private GridView gridView;

        public Object getChild(int parentPos, int childPos) {
            return paymentCoinPackage.get(parentPos).getCoin_package_info_list().get(childPos);
        }

        public int getGroupCount() {
            return paymentCoinPackage == null ? 0 : paymentCoinPackage.size();
        }

        /**
         * One child per non-null channel entry, because the single grid holds all of its packages,
         * so the count is only ever 0 or 1.
         */
        public int getChildrenCount(int parentPos) {

            return paymentCoinPackage.get(parentPos) == null ? 0 : 1;
        }

        public Object getGroup(int parentPos) {
            return paymentCoinPackage.get(parentPos);
        }

        public long getGroupId(int parentPos) {
            return parentPos;
        }

        public long getChildId(int parentPos, int childPos) {
            return childPos;
        }

        /**
         * Ids are list positions, which can change when the list is reloaded, so they are reported
         * as not stable.
         */
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Reuses the given row when there is one; the icon is chosen by channel id and the arrow
         * image by expanded state.
         */
        public View getGroupView(int parentPos, boolean isExpanded, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = View.inflate(mActivity, R.layout.parent_item, null);
            }
            ImageView ivGroup = (ImageView) view.findViewById(R.id.payment_channel_image);
            TextView tvGroup = (TextView) view.findViewById(R.id.payment_channel_name);
            ImageView expandImage = (ImageView) view.findViewById(R.id.payment_expand_image);
            tvGroup.setText(paymentCoinPackage.get(parentPos).getPayment_channel().getPayment_type());
            if (paymentCoinPackage.get(parentPos).getPayment_channel().getId()==GOOGLE_PLAY_ID){
                ivGroup.setBackground(mActivity.getResources().getDrawable(R.mipmap.ic_payment_1));

            }else if (paymentCoinPackage.get(parentPos).getPayment_channel().getId()==DUKU_WALLET_ID){
                ivGroup.setBackground(mActivity.getResources().getDrawable(R.mipmap.ic_payment_6));

            }else if (paymentCoinPackage.get(parentPos).getPayment_channel().getId()==DUKU_ATM_ID){
                ivGroup.setBackground(mActivity.getResources().getDrawable(R.mipmap.ic_payment_3));

            }else if (paymentCoinPackage.get(parentPos).getPayment_channel().getId()==UNIPIN_EXPRESS_ID){
                ivGroup.setBackground(mActivity.getResources().getDrawable(R.mipmap.ic_payment_4));

            }else if (paymentCoinPackage.get(parentPos).getPayment_channel().getId()==UNIPIN_WALLET_ID){
                ivGroup.setBackground(mActivity.getResources().getDrawable(R.mipmap.ic_payment_5));

            }else if (paymentCoinPackage.get(parentPos).getPayment_channel().getId()==UNIPIN_ID){
                ivGroup.setBackground(mActivity.getResources().getDrawable(R.mipmap.ic_payment_7));
            }else if (paymentCoinPackage.get(parentPos).getPayment_channel().getId()==UPOINT_ID){
                ivGroup.setBackground(mActivity.getResources().getDrawable(R.mipmap.ic_payment_8));
            }


            if (isExpanded) {
                expandImage.setImageResource(R.mipmap.payment_ok);
            } else {
                expandImage.setImageResource(R.mipmap.ic_rank_list_item_followed);
            }

            return view;
        }

        /**
         * The child layout's root is a GridView; each call binds a fresh grid adapter and click
         * listener for this group, so a recycled grid from another group still shows this group's
         * packages.
         */
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.child_grid, null);


            }
            gridView = (GridView) convertView;

            MyGridViewAdapter gridViewAdapter = new MyGridViewAdapter(mActivity, paymentCoinPackage.get(groupPosition).getCoin_package_info_list());
            gridView.setAdapter(gridViewAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // payment_id is written before the null check, so a tap on a channel whose
                    // package list is null still changes it without starting a charge.
                    payment_id=paymentCoinPackage.get(groupPosition).getPayment_channel().getId();
                    coinPackageInfo=paymentCoinPackage.get(groupPosition).getCoin_package_info_list();

                    if (coinPackageInfo!=null){
                        package_id=coinPackageInfo.get(position).getId();
                        coin_quantity=coinPackageInfo.get(position).getCoins();
                        coin_price=coinPackageInfo.get(position).getPrice();
                        coins=coinPackageInfo.get(position).getCoins();
                        order_names=coinPackageInfo.get(position).getPackage_name();
                        // packageName here is the Google Play product code; it is set for every
                        // channel, but only the Google Play paths read it.
                        packageName=coinPackageInfo.get(position).getProduct_code();
                        chargeGoldCoin();
                    }

                }
            });


            return convertView;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
