/*
 * Shows a paged list of exchange records for the stored token, with pull-to-refresh and loading of
 * further pages as the user scrolls to the end. onCreateView binds the views and sets up the list
 * and adapter. A refresh or visibility change resets startIndex to 0 and sets loadFromOnRefresh,
 * while the scroll listener clears that flag so the next page is appended. fetchData asks for 20
 * records from startIndex and either replaces or extends the adapter's list, moving startIndex to
 * the item count after a full page. The adapter's load-more flag and the refresh spinner together
 * decide whether another page may be requested.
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
import tv.ixsatix.adapter.ExchangeRecordAdapter;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.client.ChargeClient;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.ExchangeRecord;
import tv.ixsatix.sdk.model.ExchangeRecordList;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.view.SimpleDividerItemDecoration;

public class ExchangeRecordFragment extends BasePageFragment implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener<ExchangeRecord> {

    private final static String LOG_TAG = "ExchangeRecordFragment";

    /**
     * Set in onAttach and used as the context for preferences, layout manager, adapter and toasts,
     * so onCreateView relies on it being set.
     */
    private Activity mActivity;
    SharedPreferences sharedPreferences;
    LinearLayoutManager layoutManager;
    /**
     * Read once per view creation from the default preferences under key token; it is the empty
     * string when absent and is passed unchanged to each request.
     */
    private String token;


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

    /**
     * True when the next response should replace the list and scroll to the top; false when it
     * should be appended as a further page.
     */
    private boolean loadFromOnRefresh = false;
    /**
     * Offset sent with each request: 0 for a fresh load, otherwise the adapter's item count after
     * the last full page.
     */
    private int startIndex = 0;

    private ExchangeRecordAdapter exchangeRecordAdapter;
    /**
     * Updated on every scroll event, so the idle check compares against the latest position.
     */
    private int lastVisibleItem = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Prefers the attach context when it is an Activity and falls back to getActivity
        // otherwise.
        if(context instanceof Activity){
            mActivity = (Activity) context;
        }else{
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

        // Inflate the layout for this fragment
        View mRootView = inflater.inflate(R.layout.fragment_gift_send_day, container, false);
        // Must come before any use of the bound fields below, which stay null until injected.
        ButterKnife.inject(this, mRootView);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        token = sharedPreferences.getString("token", "");

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(mActivity));

        exchangeRecordAdapter = new ExchangeRecordAdapter(mActivity);
        exchangeRecordAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(exchangeRecordAdapter);
        mRecyclerView.addOnScrollListener(onScrollListener);

        return mRootView;
    }



    // Loads the next page once scrolling stops near the end of the list
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Loads only once scrolling has stopped within two rows of the end and no load is
            // running. For example, with 20 items and last visible position 18, 18 + 2 >= 20
            // triggers a load.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 2 >= layoutManager.getItemCount()) {
                if (exchangeRecordAdapter.isLoadMore() && !mSwipeRefreshLayout.isRefreshing()) {
                    // Clearing the flag makes the coming response append to the list instead of
                    // replacing it.
                    loadFromOnRefresh = false;
                    prepareFetchData(true);
                }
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
        // Clears the base class's isDataInitiated and resets paging, so the next fetch starts at
        // offset 0 and replaces the list.
        isDataInitiated = false;
        startIndex = 0;
        loadFromOnRefresh = true;
        L.i(LOG_TAG + " setUserVisibleHint " + isVisibleToUser);
    }

    /**
     * Shows the empty layout with the exchange icon and message, or hides it; the list view itself
     * is not touched.
     */
    private void showEmptyView(boolean show){
        if(show){
            mEmptyLayout.setVisibility(View.VISIBLE);
            mEmptyIconView.setImageResource(R.mipmap.empty_exchange_list);
            mEmptyMessageView.setText(R.string.no_exchange_coins);
        }else{
            mEmptyLayout.setVisibility(View.GONE);
        }
    }
    @Override
    public void fetchData() {
        L.i(LOG_TAG + " fetchData");
        onLoadDataStart();

        // The spinner is cleared in both callbacks, and while it shows, the scroll listener starts
        // no page load.
        mSwipeRefreshLayout.setRefreshing(true);

        final ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            final ChargeClient chargeClient = cm.getChargeClient();
            if (chargeClient != null) {
                // Asks for a page of 20 from startIndex; the same 20 further down decides whether
                // more pages may follow.
                Call<ExchangeRecordList> call = chargeClient.getExchangeRecord(token, startIndex, 20);
                // On Android, Retrofit delivers these callbacks on the main thread, so they update
                // views directly.
                call.enqueue(new Callback<ExchangeRecordList>() {
                    @Override
                    public void onResponse(Call<ExchangeRecordList> call, Response<ExchangeRecordList> response) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        onLoadDataComplete();
                        // Only status 200 is treated as success. Any other code shows the empty
                        // view if no records are listed, and a toast from the parsed error body.
                        if (response.code() == 200) {
                            ExchangeRecordList recordList = response.body();
                            List<ExchangeRecord> records = recordList.getList();
                            // A null or empty page ends paging, and shows the empty view only for
                            // a refresh.
                            if (records != null && records.size() != 0) {
                                showEmptyView(false);
                                if(loadFromOnRefresh) {
                                    // A refresh replaces the whole list and jumps back to the top.
                                    exchangeRecordAdapter.setExchangeRecordList(records);
                                    mRecyclerView.scrollToPosition(0);
                                }else {
                                    exchangeRecordAdapter.addExchangeRecordList(records);
                                }
                                // For example, a first page of 20 turns load-more on and sets
                                // startIndex to 20; a second page of 7 brings the count to 27 and
                                // turns load-more off, so scrolling stops requesting.
                                if (records.size() < 20) {
                                    exchangeRecordAdapter.setLoadMore(false);
                                } else {
                                    exchangeRecordAdapter.setLoadMore(true);
                                    // After an append the adapter's count covers every page so
                                    // far, so the next offset follows on from the last record
                                    // shown.
                                    startIndex = exchangeRecordAdapter.getItemCount();
                                }
                            }else {
                                // An empty page that follows earlier pages keeps the existing rows
                                // and only stops paging.
                                exchangeRecordAdapter.setLoadMore(false);
                                if (loadFromOnRefresh) {
                                    showEmptyView(true);
                                }
                            }
                        } else {
                            // The empty view depends on what the adapter already holds, so a
                            // failed page load keeps the existing rows visible.
                            showEmptyView(exchangeRecordAdapter.getItemCount() == 0);
                            try {
                                // Parses the error body as JSON into ErrorMessage; if reading or
                                // parsing throws, the catch below shows the exception message in a
                                // toast instead.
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
                    public void onFailure(Call<ExchangeRecordList> call, Throwable t) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // A transport failure only stops the spinner and logs; the list, empty
                        // view and startIndex stay as they were, so a retry asks for the same
                        // offset.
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
        // A pull to refresh restarts at offset 0 and marks the response to replace the list.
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


    /**
     * Empty hooks called as each fetch starts, when any response arrives (whatever its status),
     * and on transport failure.
     */
    public void onLoadDataStart(){}

    public void onLoadDataComplete(){}

    public void onLoadDataFailed(){}


    @Override
    public void onItemClick(ExchangeRecord itemValue, int resId, int position) {

    }
}
