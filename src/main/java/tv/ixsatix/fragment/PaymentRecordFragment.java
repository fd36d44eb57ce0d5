/*
 * Shows the stored user's payment records as a paged list with pull-to-refresh and an empty-state
 * panel. onRefresh, setUserVisibleHint and the scroll listener set startIndex and
 * loadFromOnRefresh before a load starts. fetchData then asks the charge client for 20 records
 * from startIndex, using the token from shared preferences. The response callback replaces or
 * appends to the adapter, depending on the flag value captured when the request was made. While
 * full pages keep arriving, it advances startIndex to the adapter's item count. The three
 * onLoadData hooks run at start, success and failure of each request.
 */
package tv.ixsatix.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.adapter.PaymentRecordAdapter;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.client.ChargeClient;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.PaymentRecord;
import tv.ixsatix.sdk.model.PaymentRecordList;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.view.SimpleDividerItemDecoration;

public class PaymentRecordFragment extends BasePageFragment implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener<PaymentRecord> {
    private static final String LOG_TAG = "PaymentRecordFragment";
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @InjectView(R.id.empty_layout)
    LinearLayout mEmptyLayout;
    @InjectView(R.id.empty_icon_view)
    ImageView mEmptyIconView;
    @InjectView(R.id.empty_message_view)
    TextView mEmptyMessageView;
    LinearLayoutManager layoutManager;
    private Activity mActivity;
    private PaymentRecordAdapter paymentRecordAdapter;
    /**
     * True means the next response replaces the adapter's list; false means it is appended.
     * fetchData copies the value when it sends a request, so later changes do not affect a
     * response already in flight.
     */
    private boolean loadFromOnRefresh = false;
    /**
     * Offset sent with the next request. It is reset to 0 by onRefresh and setUserVisibleHint, and
     * moved forward only after a full page of 20.
     */
    private int startIndex = 0;
    SharedPreferences sharedPreferences;
    /**
     * Read once in onCreateView; an empty string is sent when no token is stored.
     */
    private String token;
    /**
     * Written by onScrolled and read by onScrollStateChanged, so the paging check uses the
     * position from the latest scroll event.
     */
    private int lastVisibleItem = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fallback keeps mActivity set when the attached context is not itself an Activity.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else {
            mActivity = getActivity();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain all five ids the view injector looks up, or the inject call
        // below fails.
        View mRootView = inflater.inflate(R.layout.fragment_gift_send_day, container, false);
        // Must run before any injected field is touched in the lines below.
        ButterKnife.inject(this, mRootView);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        token = sharedPreferences.getString("token", "");
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Kept in a field because the scroll listener reads its item count and last visible
        // position.
        layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(mActivity));
        paymentRecordAdapter = new PaymentRecordAdapter(mActivity);
        paymentRecordAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(paymentRecordAdapter);
        // Added after the layout manager and adapter are set, since the listener dereferences
        // both.
        mRecyclerView.addOnScrollListener(onScrollListener);
        return mRootView;
    }

    /**
     * Loads the next page once scrolling stops within two rows of the end, and only while the
     * adapter reports more data and no load is running. Example: with 20 items, a last visible
     * position of 18 gives 18 + 2 >= 20 and triggers the load.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && (lastVisibleItem + 2) >= layoutManager.getItemCount()
                    && paymentRecordAdapter.isLoadMore()
                    && !mSwipeRefreshLayout.isRefreshing()) {
                // A scroll-triggered load appends to the list rather than replacing it.
                loadFromOnRefresh = false;
                prepareFetchData(true);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs whenever visibility changes, in either direction. It clears the inherited
        // isDataInitiated flag and makes the next load start at offset 0 and replace the list.
        isDataInitiated = false;
        startIndex = 0;
        loadFromOnRefresh = true;
        L.i(LOG_TAG + " setUserVisibleHint " + isVisibleToUser);
    }

    /**
     * Passing true shows the panel and fills in the payment-records icon and message; passing
     * false hides it.
     */
    private void showEmptyView(boolean show) {
        if (show) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mEmptyIconView.setImageResource(R.mipmap.empty_cashdraw_list);
            mEmptyMessageView.setText(R.string.no_payment_records);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void fetchData() {
        L.i(LOG_TAG + " fetchData");
        onLoadDataStart();
        // The spinner is shown for page loads as well as refreshes, which also blocks further
        // scroll loads, since the listener checks isRefreshing.
        mSwipeRefreshLayout.setRefreshing(true);
        ClientManager cm = ClientManager.getInstance();
        // If the manager or the charge client is null, no request is sent and neither callback
        // runs, so nothing here calls setRefreshing(false).
        if (cm != null) {
            ChargeClient chargeClient = cm.getChargeClient();
            if (chargeClient != null) {
                // The page size of 20 here must match the 20 used below to decide whether more
                // pages exist.
                Call<PaymentRecordList> call = chargeClient.getPaymentRecord(token, startIndex, 20);
                final boolean replaceList = loadFromOnRefresh;
                call.enqueue(new Callback<PaymentRecordList>() {
                    @Override
                    public void onResponse(Call<PaymentRecordList> call, Response<PaymentRecordList> response) {
                        // Each response turns the spinner off first, so the scroll listener can
                        // trigger loads again.
                        mSwipeRefreshLayout.setRefreshing(false);
                        onLoadDataComplete();
                        // Only code 200 counts as success; any other code, including other 2xx
                        // codes, takes the error branch.
                        if (response.code() == 200) {
                            PaymentRecordList recordList = response.body();
                            List<PaymentRecord> records = recordList.getList();
                            // An empty or missing list clears the adapter and shows the empty
                            // view; an empty next page only ends the paging.
                            if (records == null || records.size() == 0) {
                                if (replaceList) {
                                    paymentRecordAdapter.clearPaymentRecordList();
                                    showEmptyView(true);
                                }
                                // Clearing the flag stops the scroll listener from requesting more
                                // pages. An empty appended page leaves the existing rows and the
                                // empty view as they were.
                                paymentRecordAdapter.setLoadMore(false);
                            } else {
                                showEmptyView(false);
                                if (replaceList) {
                                    paymentRecordAdapter.setPaymentRecordList(records);
                                } else {
                                    paymentRecordAdapter.addPaymentRecordList(records);
                                }
                                // A short page is treated as the last one. For example, 7 records
                                // stop paging and leave startIndex unchanged.
                                if (records.size() < 20) {
                                    paymentRecordAdapter.setLoadMore(false);
                                } else {
                                    paymentRecordAdapter.setLoadMore(true);
                                    // The next offset is the adapter's item count (no header
                                    // row). For example, an item count of 20 gives offset 20.
                                    startIndex = paymentRecordAdapter.getItemCount();
                                }
                            }
                        } else {
                            // On a non-200 code the empty view is shown only if the adapter has no
                            // rows. The server's message is shown in a toast, or the parse
                            // exception's message if reading the error body fails.
                            showEmptyView(paymentRecordAdapter.getItemCount() == 0);
                            ErrorMessage errorMessage = null;
                            try {
                                // The error body is read as a string and parsed into ErrorMessage;
                                // a null result shows no toast.
                                errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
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
                    public void onFailure(Call<PaymentRecordList> call, Throwable t) {
                        // A transport failure leaves the adapter, the empty view and startIndex
                        // untouched, so the next attempt asks for the same offset.
                        mSwipeRefreshLayout.setRefreshing(false);
                        onLoadDataFailed();
                        L.e(LOG_TAG + " onFailure");
                    }
                });
            }
        }
    }

    @Override
    public void onRefresh() {
        L.i(LOG_TAG + " onRefresh");
        // A pull-to-refresh starts again at offset 0, replaces the whole list, and calls fetchData
        // directly.
        startIndex = 0;
        loadFromOnRefresh = true;
        fetchData();
    }

    @Override
    public void onPause() {
        super.onPause();
        L.i(LOG_TAG + " onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        L.i(LOG_TAG + " onResume");
    }

    @Override
    public void onItemClick(PaymentRecord itemValue, int resId, int position) {

    }

    /**
     * No-op public hooks. fetchData calls this one before the request, onLoadDataComplete on any
     * HTTP response, and onLoadDataFailed on transport failure.
     */
    public void onLoadDataStart() {

    }

    public void onLoadDataComplete() {

    }

    public void onLoadDataFailed() {

    }
}
