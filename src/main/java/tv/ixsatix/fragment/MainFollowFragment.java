/*
 * Shows a pull-to-refresh list of followed streams, twenty per page, fetched through the stream
 * client and fed to a MainContentAdapter. onActivityCreated triggers the first fetch. The scroll
 * listener asks for the next page near the end of the list, and onRefresh restarts from index
 * zero. fetchData's callbacks set the flags that gate these triggers: responseOK for load-more and
 * refreshCompleted for refresh. A self-reposting runnable advances the adapter's pager every ten
 * seconds while the fragment is resumed, visible and not loading. Item taps open a profile or
 * start playback, and playStart blocks a second start until the play listener reports back.
 */
package tv.ixsatix.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.activity.HomepageActivity;
import tv.ixsatix.adapter.MainContentAdapter;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.adapter.listener.OnPlayStreamListener;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.client.StreamClient;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.StreamCluster;
import tv.ixsatix.sdk.model.StreamDetail;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomTextView;

public class MainFollowFragment extends BasePageFragment implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener<StreamDetail>, OnPlayStreamListener {

    private static final String LOG_TAG = "MainFollowFragment";

    /**
     * Ten seconds, in milliseconds.
     */
    private static final int POSTER_AUTO_SCROLL_TIME = 10 * 1000;

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.title)
    CustomTextView mTitle;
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
    @InjectView(R.id.progress_bar)
    ProgressBar mProgressBar;

    private Activity mActivity;
    private SharedPreferences sf;
    private String mAuthToken;

    private GridLayoutManager manager;
    private MainContentAdapter mLiveRecyclerListAdapter;
    /**
     * Index of the last visible row, refreshed on every scroll and read when scrolling stops.
     */
    private int lastVisibleItem = 0;
    private boolean isInitedHeader = true;
    /**
     * Tells the next response whether to replace the list (refresh) or append to it (load-more).
     */
    private boolean loadFromOnRefresh = false;
    /**
     * Offset of the next page requested from the server; reset to zero by onRefresh.
     */
    private int startIndex = 0;
    /**
     * Starts false, so load-more cannot fire until the first response or failure has arrived.
     */
    private boolean responseOK = false;
    private boolean playStart = true;
    /**
     * Starts false, so pull-to-refresh is ignored until the first request has finished.
     */
    private boolean refreshCompleted = false;

    private Handler mMainHandler;
    private int currentPosition = 0;

    /**
     * Reposts itself after each run, so it ticks every ten seconds until removed. Every starter
     * removes it before posting, so only one chain runs at a time.
     */
    Runnable mPosterScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLiveRecyclerListAdapter != null) {
                mLiveRecyclerListAdapter.updatePagerPosition();
            }
            if (mMainHandler != null) {
                mMainHandler.postDelayed(this, POSTER_AUTO_SCROLL_TIME);
            }
        }
    };

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Image loading is paused while the list is dragged or flinging and resumed once it
            // stops.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE://停止滚动
                    Utils.imageResume();
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING://拖动
                case RecyclerView.SCROLL_STATE_SETTLING://飞动
                    Utils.imagePause();
                    break;
            }
            // Pages when the list is idle within two rows of the end and the adapter still allows
            // more. For example, with 20 items and the last visible index at 18, 18 + 2 >= 20
            // triggers a fetch.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 2) >= mLiveRecyclerListAdapter.getItemCount() && mLiveRecyclerListAdapter.isLoadMore()) {
                loadFromOnRefresh = false;

                if (responseOK) {
                    fetchData();
                    // The request is asynchronous, so clearing the flag after the call still
                    // blocks repeat fetches until a callback sets it back.
                    responseOK = false;
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisibleItem = manager.findLastVisibleItemPosition();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        L.i("MainFollowFragment onAttach");
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else {
            mActivity = getActivity();
        }
        sf = PreferenceManager.getDefaultSharedPreferences(mActivity);
        // An empty string is stored when no token is saved. This token is passed to playback,
        // while the list request reads its token through Utils.getToken.
        mAuthToken = sf.getString("token", "");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.i("MainFollowFragment onCreate");

        // Created before any view exists; every use checks it for null, so a visibility hint that
        // arrives before onCreate does nothing.
        mMainHandler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        L.i("MainFollowFragment onCreateView");
        // The inflated layout is not attached here; the fragment system attaches the returned
        // root.
        View mRootView = inflater.inflate(R.layout.fragment_main_follow, container, false);
        // Must come before any of the bound fields below is touched.
        ButterKnife.inject(this, mRootView);

        Utils.googleAnalyticsScreen(mActivity, "Following");

        // The toolbar becomes the action bar only when the host is an AppCompatActivity.
        if (mActivity instanceof AppCompatActivity) {
            ((AppCompatActivity) mActivity).setSupportActionBar(mToolbar);
        }
        mTitle.setText(getResources().getString(R.string.tab_main_group));

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // With a span count of one, the layout is a single column, so every position takes the
        // whole row.
        manager = new GridLayoutManager(mActivity, 1);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mLiveRecyclerListAdapter = new MainContentAdapter(this);
        mLiveRecyclerListAdapter.setPageFrom(4);
        mLiveRecyclerListAdapter.setOnItemClickListener(this);
        mLiveRecyclerListAdapter.setOnPlayStreamListener(this);
        mRecyclerView.setAdapter(mLiveRecyclerListAdapter);
        mRecyclerView.addOnScrollListener(onScrollListener);

        // Position 0 gets the full span when the adapter reports a header there, and position 1
        // when it reports a footer there; all other rows get one column. With a span count of one,
        // both results are 1.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int columns = 1;
                switch (position) {
                    case 0:
                        L.i("MainFollowFragment getSpanSize.position:" + position);
                        if (mLiveRecyclerListAdapter.isHeader(0)) {
                            columns = manager.getSpanCount();
                        } else {
                            columns = 1;
                        }
                        break;
                    case 1:
                        L.i("MainFollowFragment getSpanSize.position:" + position);
                        if (mLiveRecyclerListAdapter.isFooter(1)) {
                            columns = manager.getSpanCount();
                        } else {
                            columns = 1;
                        }
                        break;
                    default:
                        columns = 1;
                        L.i("MainFollowFragment getSpanSize.position:" + position);
                        break;
                }
                L.i("MainFollowFragment columns:" + columns);
                return columns;
            }
        });

        return mRootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        L.i("MainFollowFragment setUserVisibleHint " + isVisibleToUser);
        // Showing the page restarts the ten-second poster timer, and hiding it stops the timer.
        if (mMainHandler != null) {
            if (isVisibleToUser) {
                mMainHandler.removeCallbacks(mPosterScrollRunnable);
                mMainHandler.postDelayed(mPosterScrollRunnable, POSTER_AUTO_SCROLL_TIME);
            } else {
                mMainHandler.removeCallbacks(mPosterScrollRunnable);
            }
        }
    }

    //获取数据的方法
    @Override
    public void fetchData() {
        L.i("MainFollowFragment fetchData");
        // Poster scrolling is paused for the whole request. Both callbacks restart it while resumed.
        onLoadDataStart();

        Utils.setSwipeRefresh(mActivity, false, mSwipeRefreshLayout);

        // When the manager or the stream client is null, no request is sent and neither callback
        // runs.
        ClientManager cm = ClientManager.getInstance();
        if (null != cm) {
            StreamClient streamClient = cm.getStreamClient();
            if (null != streamClient) {

                Call<StreamCluster> call = streamClient.listFollowStreams(Utils.getToken(mActivity), startIndex, 20);
                // Captured now, so a later change to loadFromOnRefresh by the scroll listener
                // cannot change how this response is merged.
                final boolean fromRefresh = loadFromOnRefresh;
                call.enqueue(new Callback<StreamCluster>() {

                    @Override
                    public void onResponse(Call<StreamCluster> call, Response<StreamCluster> response) {
                        L.i("MainFollowFragment onResponse response.code:" + response.code());
                        // Both gates open first, so refresh and load-more work again whatever this
                        // response contains.
                        refreshCompleted = true;
                        responseOK = true;

                        Utils.setSwipeRefresh(mActivity, false, mSwipeRefreshLayout);
                        onLoadDataComplete();

                        // Only a 200 response is read as data; any other code goes to the error
                        // branch below.
                        if (response.code() == 200) {

                            StreamCluster streamCluster = response.body();
                            if (null != streamCluster) {
                                List<StreamDetail> streamList = streamCluster.getStreamDetails();
                                if (null != streamList && streamList.size() > 0) {
                                    L.i("MainFollowFragment streams size " + streamList.size());

                                    showEmptyView(false);

                                    if (fromRefresh) {
                                        mLiveRecyclerListAdapter.setStreams(streamList);
                                    } else {
                                        mLiveRecyclerListAdapter.addStreams(streamList);
                                    }

                                    // A short page means the server has no more, so paging stops.
                                    // A full page of 20 enables paging, and the next request
                                    // starts at the adapter's current item count.
                                    if (streamList.size() < 20) {
                                        mLiveRecyclerListAdapter.setLoadMore(false);
                                    } else {
                                        mLiveRecyclerListAdapter.setLoadMore(true);
                                        startIndex = mLiveRecyclerListAdapter.getItemCount();
                                    }
                                } else {
                                    L.e("MainFollowFragment streamList is null");
                                    // An empty page during a refresh clears the list. During
                                    // load-more the items already shown are kept. Either way
                                    // paging ends.
                                    if (mLiveRecyclerListAdapter != null && fromRefresh) {
                                        mLiveRecyclerListAdapter.setStreams(null);
                                    }
                                    if (mLiveRecyclerListAdapter != null) {
                                        mLiveRecyclerListAdapter.setLoadMore(false);
                                    }

                                    if (mLiveRecyclerListAdapter != null && mLiveRecyclerListAdapter.getItemCount() <= 0) {
                                        showEmptyView(true);
                                    } else {
                                        showEmptyView(false);
                                    }
                                }
                            } else {
                                // A 200 response with no body leaves the list unchanged and only
                                // updates the empty view.
                                if (mLiveRecyclerListAdapter != null && mLiveRecyclerListAdapter.getItemCount() <= 0) {
                                    showEmptyView(true);
                                } else {
                                    showEmptyView(false);
                                }
                            }
                        } else {
                            // The empty view depends on whatever is already shown, so a failed
                            // page keeps earlier items visible.
                            if (mLiveRecyclerListAdapter != null && mLiveRecyclerListAdapter.getItemCount() <= 0) {
                                showEmptyView(true);
                            } else {
                                showEmptyView(false);
                            }

                            try {
                                // The error body is parsed as an ErrorMessage. The listed error
                                // codes also send the user to re-login, and the message is shown
                                // in every case. Any exception from reading or parsing the body is
                                // shown as a toast instead.
                                ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                if (errorMessage != null) {
                                    L.e("MainFollowFragment fetchData onResponse:" + errorMessage.getMessage());
                                    if (errorMessage.getErrorCode() == 100017L || errorMessage.getErrorCode() == 100056L
                                            || errorMessage.getErrorCode() == 100057L) {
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
                    public void onFailure(Call<StreamCluster> call, Throwable t) {
                        L.e("MainFollowFragment onFailure error message: " + t.getMessage());

                        // A transport failure also reopens both gates, so the user can retry by
                        // refreshing or scrolling.
                        refreshCompleted = true;
                        responseOK = true;

                        Utils.setSwipeRefresh(mActivity, false, mSwipeRefreshLayout);
                        onLoadDataFailed();

                        Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                });
            }

        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs with loadFromOnRefresh false and startIndex zero, so the first page
        // is appended to the new, empty adapter.
        fetchData();
    }


    /**
     * The empty layout is also made clickable, and a tap on it runs onRefresh.
     */
    private void showEmptyView(boolean show) {
        if (show) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mEmptyIconView.setImageResource(R.mipmap.empty_fans);
            mEmptyMessageView.setText(R.string.empty_main_attention);
            mEmptyLayout.setOnClickListener(clickListener);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        L.i("MainFollowFragment onRefresh");
        // Skipped while a request is in flight. For example, a second pull before the callback
        // arrives finds refreshCompleted false and does nothing.
        if (refreshCompleted) {
            loadFromOnRefresh = true;
            startIndex = 0;
            refreshCompleted = false;
            if (mLiveRecyclerListAdapter != null) {
                // Turning paging off stops the scroll listener from asking for more while the
                // refresh is loading.
                mLiveRecyclerListAdapter.setLoadMore(false);
            }
            fetchData();
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.empty_layout:
                    onRefresh();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        L.i("MainFollowFragment onPause");
        if (mMainHandler != null) {
            mMainHandler.removeCallbacks(mPosterScrollRunnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        L.i("MainFollowFragment onResume");
        if (mMainHandler != null) {
            mMainHandler.removeCallbacks(mPosterScrollRunnable);
            mMainHandler.postDelayed(mPosterScrollRunnable, POSTER_AUTO_SCROLL_TIME);
        }
    }

    /**
     * Stops the poster timer; onLoadDataComplete or onLoadDataFailed restarts it.
     */
    public void onLoadDataStart() {
        if (mMainHandler != null) {
            mMainHandler.removeCallbacks(mPosterScrollRunnable);
        }
    }

    public void onLoadDataComplete() {
        // A response that arrives while paused leaves the scroll to onResume.
        if (mMainHandler != null && isResumed()) {
            mMainHandler.removeCallbacks(mPosterScrollRunnable);
            mMainHandler.postDelayed(mPosterScrollRunnable, POSTER_AUTO_SCROLL_TIME);
        }
    }

    public void onLoadDataFailed() {
        // As in onLoadDataComplete, the timer restarts only while the fragment is resumed.
        if (mMainHandler != null && isResumed()) {
            mMainHandler.removeCallbacks(mPosterScrollRunnable);
            mMainHandler.postDelayed(mPosterScrollRunnable, POSTER_AUTO_SCROLL_TIME);
        }

        if (mLiveRecyclerListAdapter != null && mLiveRecyclerListAdapter.getItemCount() <= 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    @Override
    public void onItemClick(StreamDetail itemValue, int resId, int position) {
        // Remembered so onActivityResult can update the same row later.
        currentPosition = position;
        Bundle bundle = new Bundle();
        bundle.putSerializable("live_content", itemValue);

        switch (resId) {
            case R.id.avatar:
                Utils.googleAnalyticsEvents(mActivity, "Following/User profile");
                Intent intent = new Intent(mActivity, HomepageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.name:
            case R.id.thumbnail:
                Utils.googleAnalyticsEvents(mActivity, "Following/Watch stream");
                // Status 1 starts live playback and status 3 starts video-on-demand. Statuses 2
                // and 4 do nothing. While playStart is false, a pending start makes further taps
                // do nothing.
                if (itemValue.getStatus() == 1) {
                    if (playStart)
                        Utils.playStream(mActivity, itemValue.getId(), mAuthToken, this);
                } else if (itemValue.getStatus() == 2) {
                } else if (itemValue.getStatus() == 3) {
                    if (playStart)
                        Utils.playVod(mActivity, itemValue.getId(), mAuthToken, this);
                } else if (itemValue.getStatus() == 4) {
                }
                break;
        }
    }

    @Override
    public void onPlayStart() {
        // Cleared here and set back on success or failure, so only one playback start can be
        // pending.
        playStart = false;
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlaySuccess(StreamDetail streamDetail) {
        playStart = true;
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPlayFailed() {
        playStart = true;
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 2002, sets the remembered item's watches to its trending factor plus
        // one, then redraws that row.
        if (requestCode == 2002 && mLiveRecyclerListAdapter != null) {
            StreamDetail vodDetail = mLiveRecyclerListAdapter.getCurrentDetail(currentPosition);
            if (vodDetail != null) {
                vodDetail.setWatches(vodDetail.getTrendingFactor() + 1L);
            }
            mLiveRecyclerListAdapter.notifyItemChanged(currentPosition);
        }
    }
}
