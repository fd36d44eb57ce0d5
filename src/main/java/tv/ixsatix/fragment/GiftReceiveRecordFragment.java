/*
 * Shows a paged list of received gift records in a RecyclerView, with pull-to-refresh and loading
 * of more pages on scroll. fetchData asks the ChargeClient for 20 records at startIndex. Its
 * callback then replaces or appends the adapter's list, adds a header with the bulletin number
 * once, and toggles an empty-state layout. The fields loadFromOnRefresh, startIndex and
 * isInitedHeader carry paging state between onRefresh, the scroll listener and the callback. Both
 * triggers go through prepareFetchData from the base class rather than calling fetchData directly.
 * fetchData relies on the views and adapter set up in onCreateView.
 */
package tv.ixsatix.fragment;

import android.app.Activity;
import android.content.Context;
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
import tv.ixsatix.adapter.GiftReceiveRecordAdapter;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.client.ChargeClient;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.GiftReceiveInfo;
import tv.ixsatix.sdk.model.GiftReceiveRecord;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.SimpleDividerItemDecoration;

public class GiftReceiveRecordFragment extends BasePageFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String LOG_TAG = "GiftSendRecordFragment";
    private Activity mActivity;
    /**
     * Auth token read from default shared preferences in onCreateView, with an empty default when
     * none is stored. It is sent unchanged with every request.
     */
    private String token;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private GiftReceiveRecordAdapter giftReceiveRecordAdapter;
    /**
     * Adapter position of the last visible row. It is updated on every scroll event and read when
     * scrolling stops.
     */
    private int lastVisibleItem = 0;
    /**
     * True when the pending request came from pull-to-refresh, so the callback replaces the list.
     * False for scroll loads, which append.
     */
    private boolean loadFromOnRefresh = false;
    /**
     * Offset sent with each request. It is reset to 0 on refresh and moves forward only after a
     * full page of 20.
     */
    private int startIndex = 0;
    /**
     * Makes sure the bulletin header is added only on the first successful response of this
     * instance. It is never reset, not even by a refresh.
     */
    private boolean isInitedHeader = false;

    @InjectView(R.id.empty_layout)
    LinearLayout mEmptyLayout;

    @InjectView(R.id.empty_icon_view)
    ImageView mEmptyIconView;
    @InjectView(R.id.empty_message_view)
    TextView mEmptyMessageView;

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Loads the next page only when all of these hold: scrolling has stopped, the last
            // visible position is within two of the end, the adapter still reports more, and no
            // refresh spinner is active. The spinner check keeps a refresh and a page load from
            // overlapping. Example: with 21 items, stopping with position 19 visible gives 19 + 2
            // = 21 >= 21, so a load starts.
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisibleItem + 2 >= layoutManager.getItemCount()
                    && giftReceiveRecordAdapter.isLoadMore()
                    && !mSwipeRefreshLayout.isRefreshing()) {
                // Marks the coming response as an append rather than a replace.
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
    public void onAttach(Context context) {
        super.onAttach(context);

        // Keeps the Activity for preferences, the adapter, layout setup and Toasts. Falls back to
        // getActivity() when the context passed is not an Activity.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else {
            mActivity = (Activity) getActivity();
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
        // Injection must come before any use of the @InjectView fields below, including the
        // listeners and fetchData.
        ButterKnife.inject(this, mRootView);
        token = PreferenceManager.getDefaultSharedPreferences(mActivity).getString("token", "");
        mSwipeRefreshLayout.setColorSchemeColors(this.getResources().getColor(R.color.colorAccent));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(mActivity));
        // The adapter and layoutManager are created here, and the scroll listener and the fetch
        // callback both read them.
        giftReceiveRecordAdapter = new GiftReceiveRecordAdapter(mActivity);
        mRecyclerView.setAdapter(giftReceiveRecordAdapter);
        mRecyclerView.addOnScrollListener(onScrollListener);
        return mRootView;
    }

    /**
     * Empty hook called just before each request. onLoadDataComplete runs on any HTTP response and
     * onLoadDataFailed on a transport failure.
     */
    public void onLoadDataStart() {
    }

    public void onLoadDataComplete() {
    }

    public void onLoadDataFailed() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        L.i("GiftSendRecordFragment setUserVisibleHint " + isVisibleToUser);
    }

    /**
     * Showing also resets the empty icon and message every time. Hiding only changes the layout's
     * visibility, and the RecyclerView is not touched in either case.
     */
    private void showEmptyView(boolean show) {
        if (show) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mEmptyIconView.setImageResource(R.mipmap.empty_gift);
            mEmptyMessageView.setText(R.string.empty_receive);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void fetchData() {
        // Without a network, the spinner is stopped and the empty view is shown even if rows are
        // already listed, and no request is sent.
        if (!Utils.checkNetwork(mActivity)) {
            mSwipeRefreshLayout.setRefreshing(false);
            showEmptyView(true);
            return;
        }
        L.i("GiftSendRecordFragment fetchData");
        onLoadDataStart();

        mSwipeRefreshLayout.setRefreshing(true);
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            ChargeClient chargeClient = cm.getChargeClient();
            if (chargeClient != null) {
                // Asks for a page of 20 starting at startIndex. The same 20 is used below to
                // decide whether more pages may exist.
                Call<GiftReceiveInfo> call = chargeClient.getGiftReceiveRecord(token,
                        startIndex, 20);
                call.enqueue(new Callback<GiftReceiveInfo>() {
                    @Override
                    public void onResponse(Call<GiftReceiveInfo> call, Response<GiftReceiveInfo> response) {
                        // Stopping the spinner first also lets the scroll listener load again,
                        // since it checks isRefreshing.
                        mSwipeRefreshLayout.setRefreshing(false);
                        onLoadDataComplete();

                        // Only status 200 counts as success. Any other code, including other 2xx
                        // codes, takes the error branch.
                        if (response.code() == 200) {
                            GiftReceiveInfo records = response.body();
                            if (records != null) {
                                int bulletinNumber = records.getBulletin_number();
                                // Hides the empty view as soon as a body arrives. The branches
                                // below may show it again when no records came back.
                                showEmptyView(false);
                                // add header
                                if (!isInitedHeader) {
                                    giftReceiveRecordAdapter.addHeader(bulletinNumber);
                                    isInitedHeader = true;
                                }

                                List<GiftReceiveRecord> sendRecords = records.getRecords();
                                if (sendRecords != null) {
                                    if (sendRecords.size() != 0) {
                                        L.i("GiftSendRecordFragment streamList size " + sendRecords.size());
                                        // A refresh response replaces the whole list, while a
                                        // scroll-load response is appended to it.
                                        if (loadFromOnRefresh) {
                                            giftReceiveRecordAdapter.setGiftReceiveRecordList(sendRecords);
                                        } else {
                                            giftReceiveRecordAdapter.addGiftReceiveRecordList(sendRecords);
                                        }
                                        // 是否可能还有可加载的内容
                                        if (sendRecords.size() < 20) {
                                            // A page shorter than 20 means the end was reached, so
                                            // loading on scroll stops.
                                            giftReceiveRecordAdapter.setLoadMore(false);
                                        } else {
                                            giftReceiveRecordAdapter.setLoadMore(true);
                                            // The next offset is the adapter count minus one. For
                                            // example, an adapter count of 21 gives startIndex 20.
                                            startIndex = giftReceiveRecordAdapter.getItemCount() - 1;
                                        }
                                    } else {
                                        // 空内容，并且之前未加载过数据
                                        giftReceiveRecordAdapter.setLoadMore(false);
                                        // An adapter count of one or less is treated as having no
                                        // records, so the empty view appears. If rows are already
                                        // listed it stays hidden.
                                        if (giftReceiveRecordAdapter != null && giftReceiveRecordAdapter.getItemCount() <= 1) {
                                            showEmptyView(true);
                                        }
                                    }
                                } else {
                                    if (giftReceiveRecordAdapter != null && giftReceiveRecordAdapter.getItemCount() <= 1) {
                                        showEmptyView(true);
                                    } else {
                                        showEmptyView(false);
                                    }
                                }
                            } else {
                                // With a null body the threshold is zero items rather than one.
                                if (giftReceiveRecordAdapter != null && giftReceiveRecordAdapter.getItemCount() <= 0) {
                                    showEmptyView(true);
                                } else {
                                    showEmptyView(false);
                                }
                            }
                        } else {
                            // Load error
                            if (giftReceiveRecordAdapter != null && giftReceiveRecordAdapter.getItemCount() <= 1) {
                                showEmptyView(true);
                            } else {
                                showEmptyView(false);
                            }
                            // Parses the error body as a JSON ErrorMessage and toasts its message,
                            // with no toast when parsing yields null. Any exception while reading
                            // or parsing is toasted with the exception's message instead.
                            try {
                                String errorBody = response.errorBody().string();
                                ErrorMessage errorMessage = JsonUtils.fromJson(errorBody, ErrorMessage.class);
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
                    public void onFailure(Call<GiftReceiveInfo> call, Throwable t) {
                        // A transport failure only stops the spinner. The list, the empty view,
                        // startIndex and loadFromOnRefresh stay as they were, so the next scroll
                        // or refresh retries the same offset.
                        mSwipeRefreshLayout.setRefreshing(false);
                        onLoadDataFailed();
                        L.e("GiftSendRecordFragment onFailure");
                    }
                });
            }
        }
    }

    @Override
    public void onRefresh() {
        L.i("GiftSendRecordFragment onRefresh");
        // Both fields must be set before prepareFetchData, because the response callback reads
        // them: page one replaces the list rather than being appended.
        loadFromOnRefresh = true;
        startIndex = 0;
        prepareFetchData(true);
    }

    @Override
    public void onPause() {
        super.onPause();

        L.i("GiftSendRecordFragment onPause");
    }

    @Override
    public void onResume() {
        super.onResume();

        L.i("GiftSendRecordFragment onResume");
    }
}
