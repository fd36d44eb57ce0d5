/*
 * Lists diamond-to-coin exchange packages and runs the exchange the user confirms. onCreate reads
 * the starting balance from the launching Intent and the auth token from default preferences,
 * wires up the list and pull-to-refresh, and then loads packages from the charge client. Tapping a
 * package's exchange button compares its diamond price with diamonds_can_exchange and, if the user
 * can afford it, opens a confirm dialog. The dialog's ok button sends the exchange and then
 * fetches the wallet balance, which overwrites that field and the on-screen count.
 * exchangePackageTemp carries the chosen package from the dialog's creation to its ok click.
 */
package tv.ixsatix.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.adapter.DiamondExchangeAdapter;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.client.ChargeClient;
import tv.ixsatix.sdk.model.DiamondInfo;
import tv.ixsatix.sdk.model.ExchangePackage;
import tv.ixsatix.sdk.model.ExchangePackageList;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomExchangeDialog;
import tv.ixsatix.view.CustomTextView;
import tv.ixsatix.view.SimpleDividerItemDecoration;

/**
 * Acts as its own refresh listener and as the adapter's item click listener, so both the swipe
 * gesture and the row buttons call back into this instance.
 */
public class DiamondExchangeActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener,
        OnItemClickListener<ExchangePackage>  {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.left_btn)
    ImageView backBtn;
    @InjectView(R.id.title)
    CustomTextView title;
    @InjectView(R.id.diamonds_number_can_exchange)
    TextView diamonds_number_can_exchange;
    @InjectView(R.id.recycler_diamond_view)
    RecyclerView recycler_diamond_view;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    private CustomExchangeDialog customExchangeDialog;
    private DiamondExchangeAdapter diamondExchangeAdapter;
    private ExchangePackageList exchangePackages;
    /**
     * Diamonds the user may spend. It is seeded from the Intent (0 if the extra is absent),
     * replaced by each balance fetch that returns a body, and it is the only figure onItemClick
     * checks prices against.
     */
    private long diamonds_can_exchange;
    /**
     * Package shown in the open confirm dialog; showExchangeDialog sets it and the dialog's ok
     * handler reads it.
     */
    private ExchangePackage exchangePackageTemp;
    private String token;
    long diamonds_number;
    private DiamondInfo diamondInfo;
    SharedPreferences sharedPreferences;
    /**
     * Chooses replace over append when packages arrive. Only onRefresh sets it and nothing clears
     * it, so after the first pull every later load replaces the list.
     */
    private boolean loadFromOnRefresh = false;
    LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diamond_exchage);
        // Must run before any injected field is used below; until then those fields are null.
        ButterKnife.inject(this);
        setSupportActionBar(mToolbar);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText(getResources().getString(R.string.exhange_sure));
        Intent intent=getIntent();
        diamonds_number=intent.getLongExtra("diamonds_number",0);
        diamonds_can_exchange=intent.getLongExtra("diamonds_canbe_exchange",0);
        diamonds_number_can_exchange.setText(Utils.nf.format(diamonds_can_exchange));
        sharedPreferences=PreferenceManager.getDefaultSharedPreferences(this);
        // An empty token is used when none is stored, and requests are still sent with it.
        token=sharedPreferences.getString("token", "");
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        layoutManager=new LinearLayoutManager(this);
        recycler_diamond_view.setLayoutManager(layoutManager);
        recycler_diamond_view.setItemAnimator(new DefaultItemAnimator());
        recycler_diamond_view.addItemDecoration(new SimpleDividerItemDecoration(this));
        diamondExchangeAdapter=new DiamondExchangeAdapter(this);
        diamondExchangeAdapter.setOnItemClickListener(this);
        recycler_diamond_view.setAdapter(diamondExchangeAdapter);
        loadExchangePackageData();
    }

    /**
     * Fetches the package list asynchronously. Nothing is sent when the network check fails or
     * when the client manager or charge client is null.
     */
    private void loadExchangePackageData(){
        if(Utils.checkNetwork(this)) {
            ClientManager cm = ClientManager.getInstance();
            if (cm != null) {
                ChargeClient chargeClient = cm.getChargeClient();
                if (chargeClient != null) {
                    Call<ExchangePackageList> callPackage = chargeClient.getExchangePackageList(token);
                    callPackage.enqueue(new Callback<ExchangePackageList>() {
                        @Override
                        public void onResponse(Call<ExchangePackageList> call, Response<ExchangePackageList> response) {
                            // Stops the refresh spinner on every response, including error codes
                            // whose body is null.
                            mSwipeRefreshLayout.setRefreshing(false);
                            L.i("zzzz response " + response);
                            exchangePackages = response.body();
                            if (exchangePackages != null) {
                                // The first load from onCreate appends to the empty adapter. A
                                // pull-to-refresh load replaces the adapter's contents so rows are
                                // not shown twice.
                                if (loadFromOnRefresh) {
                                    diamondExchangeAdapter.setExchangePackageList(exchangePackages
                                            .getExchange_package_lst());
                                } else {
                                    diamondExchangeAdapter.addExchangePackageList(exchangePackages.getExchange_package_lst());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ExchangePackageList> call, Throwable t) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    });
                }
            }
        }
    }
    /**
     * Sends the exchange for package id. coin_quantity receives whatever the caller passes, which
     * here is the package's diamond count.
     */
    private void startExchange(long id,long coin_quantity){
        if(Utils.checkNetwork(this)) {
            ClientManager cm = ClientManager.getInstance();
            if (cm != null) {
                ChargeClient chargeClient = cm.getChargeClient();
                if (chargeClient != null) {
                    Call<Void> callPackage = chargeClient.exchangeDiamondToCoin(token,id,coin_quantity);
                    callPackage.enqueue(new Callback< Void >() {
                        @Override
                        public void onResponse(Call< Void > call, Response< Void > response) {
                            // Only a 200 is a done exchange; a refusal (e.g. too few diamonds) is a failure.
                            Toast.makeText(DiamondExchangeActivity.this, getResources().getString(response.code() == 200 ? R.string.exchange_success : R.string.exchange_fail), Toast.LENGTH_SHORT).show();
                            // Refetches the balance after any response, success or refusal, so the
                            // displayed count follows the server.
                            getWalletBalance();
                        }

                        @Override
                        public void onFailure(Call< Void > call, Throwable t) {
                            Toast.makeText(DiamondExchangeActivity.this, getResources().getString(R.string.exchange_fail), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }
    /**
     * Only a non-null body updates the balance. A response with an error code leaves the old value
     * and shows nothing.
     */
    private void getWalletBalance(){
        if(Utils.checkNetwork(this)) {
            ClientManager cm = ClientManager.getInstance();
            if (cm != null) {
                ChargeClient chargeClient = cm.getChargeClient();
                if (chargeClient != null) {
                    Call<DiamondInfo> callPackage = chargeClient.getWalletBalance(token);
                    callPackage.enqueue(new Callback<DiamondInfo>() {

                        @Override
                        public void onResponse(Call<DiamondInfo> call, Response<DiamondInfo> response) {
                            diamondInfo=response.body();
                            if(diamondInfo!=null){
                                diamonds_can_exchange= diamondInfo.getWallet_diamonds();
                                diamonds_number_can_exchange.setText(Utils.nf.format(diamondInfo.getWallet_diamonds()));
                            }
                        }

                        @Override
                        public void onFailure(Call<DiamondInfo> call, Throwable t) {
                            Toast.makeText(DiamondExchangeActivity.this, getResources().getString(R.string.net_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }




    @Override
    public void onItemClick(ExchangePackage exchangePackage, int resId, int position) {
        switch (resId) {
            case R.id.exchange_button:
                // Equal amounts pass. With 1,000 diamonds, a 1,000-diamond package opens the
                // dialog, while a 1,200-diamond one shows the shortage toast.
                if(diamonds_can_exchange<exchangePackage.getDiamonds()){
                    Toast.makeText(this, getResources().getString(R.string.exchange_lackless), Toast.LENGTH_SHORT).show();
                }else {
                    showExchangeDialog(exchangePackage);
                }
                break;
        }
    }

    /**
     * Handles both dialog buttons. ok starts the exchange for exchangePackageTemp and closes the
     * dialog without waiting for the result, which arrives later as a toast.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ok:
                    startExchange(exchangePackageTemp.getId(), exchangePackageTemp.getDiamonds());
                    customExchangeDialog.dismiss();
                    break;
                case R.id.cancle:
                    customExchangeDialog.dismiss();
                    break;
                default:
                    break;
            }
        }

    };
    private void showExchangeDialog(ExchangePackage e){
        // Coin and diamond amounts are formatted with Utils.nf, the same formatter as the balance
        // on screen.
        customExchangeDialog = new CustomExchangeDialog(this,
                String.valueOf(Utils.nf.format(e.getCoins())),
                String.valueOf(Utils.nf.format(e.getDiamonds())), itemsOnClick);
        // Stored before show so the ok handler reads this package, not one from an earlier dialog.
        exchangePackageTemp=e;
        customExchangeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customExchangeDialog.show();

    }

    @Override
    public void onRefresh() {
        // Set before the load so the response callback replaces the list rather than appending to
        // it.
        loadFromOnRefresh = true;
        loadExchangePackageData();
    }
}
