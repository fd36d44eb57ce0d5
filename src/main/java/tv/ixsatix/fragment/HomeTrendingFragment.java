/*
 * Shows trending streams in a two-column grid with a poster carousel as the header, and handles
 * pull-to-refresh, paging, auto-advance of the carousel and taps on items. fetchData first
 * requests posters, but only until a header exists. In every outcome the poster request goes on to
 * loadStreamList, which fills or appends to the adapter and computes the next page offset. A
 * Handler reposts mPosterScrollRunnable every 6000 ms, and lifecycle, visibility and load
 * callbacks stop and restart it. The flags responseOK, refreshCompleted, loadFromOnRefresh and
 * playStart are shared between the callbacks, and they gate when another request, refresh or
 * playback may start.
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
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.ixsatix.GlideApp;
import tv.ixsatix.GlideRequests;
import tv.ixsatix.R;
import tv.ixsatix.activity.HomepageActivity;
import tv.ixsatix.adapter.MainContentAdapter;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.adapter.listener.OnPlayStreamListener;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.client.StreamClient;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.Poster;
import tv.ixsatix.sdk.model.StreamCluster;
import tv.ixsatix.sdk.model.StreamDetail;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;

public class HomeTrendingFragment extends BasePageFragment implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener<StreamDetail>, OnPlayStreamListener {

    private static final String LOG_TAG = "HomeTrendingFragment";
    private Activity mActivity;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private MainContentAdapter mLiveRecyclerListAdapter;
    @InjectView(R.id.empty_layout)
    LinearLayout mEmptyLayout;
    @InjectView(R.id.empty_icon_view)
    ImageView mEmptyIconView;
    @InjectView(R.id.empty_message_view)
    TextView mEmptyMessageView;
    @InjectView(R.id.progress_bar)
    ProgressBar mProgressBar;
    /**
     * Adapter position of the last visible row, updated in onScrolled and compared with the item
     * count to trigger the next page.
     */
    private int lastVisibleItem = 0;
    /**
     * True once a header row has been added. Until then, fetchData requests posters first, and the
     * next-page offset subtracts one for the header only while this is true.
     */
    private boolean isInitedHeader = false;
    /**
     * True makes the next stream response replace the adapter's streams, and false makes it
     * append. The scroll listener sets it to false and onRefresh sets it back to true.
     */
    private boolean loadFromOnRefresh = true;
    private String mAuthToken;
    /**
     * Offset sent to listTrendingStreams. It is reset to 0 on refresh and recomputed only after a
     * full page of 20.
     */
    private int startIndex = 0;
    /**
     * Only one page request may be in flight at a time. The flag starts false, so scrolling cannot
     * page before the first stream response or failure has arrived.
     */
    private boolean responseOK = false;
    /**
     * False while a playback request is pending, which makes taps on thumbnail or name do nothing
     * until onPlaySuccess or onPlayFailed resets it.
     */
    private boolean playStart = true;
    /**
     * onRefresh does nothing unless this is true, so a swipe made before the first stream load has
     * finished is ignored.
     */
    private boolean refreshCompleted = false;
    private SharedPreferences sf;
    /**
     * Adapter position of the last clicked item, read back in onActivityResult.
     */
    private int currentPosition = 0;
    private Handler mMainHandler;
    private List<Poster> posterList;
    private GridLayoutManager manager;
    private GlideRequests glideRequests;

    @Override
    public void onAttach(Context context) {
        // The auth token is read once from the default preferences under the key "token", with an
        // empty-string default. It is passed to the play calls, while the list requests get their
        // token from Utils.getToken.
        super.onAttach(context);
        L.i("HomeTrendingFragment onAttach");
        if(context instanceof Activity) {
            mActivity = (Activity) context;
        } else {
            mActivity = getActivity();
        }
        sf = PreferenceManager.getDefaultSharedPreferences(mActivity);
        mAuthToken = sf.getString("token", "");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.i("HomeTrendingFragment onCreate");
        // Other methods null-check this handler because callbacks such as setUserVisibleHint can
        // arrive before onCreate has run.
        mMainHandler = new Handler();
        posterList = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        L.i("HomeTrendingFragment onCreateView");
        View mRootView = inflater.inflate(R.layout.fragment_home, container, false);
        // This injection must happen before any of the @InjectView fields below are used.
        ButterKnife.inject(this, mRootView);
        glideRequests = GlideApp.with(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Two columns, so each stream card takes one span and full-width rows take both.
        manager = new GridLayoutManager(mActivity, 2);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mLiveRecyclerListAdapter = new MainContentAdapter(this);
        mLiveRecyclerListAdapter.setPageFrom(2);
        mLiveRecyclerListAdapter.setOnItemClickListener(this);
        mLiveRecyclerListAdapter.setOnPlayStreamListener(this);
        mRecyclerView.setAdapter(mLiveRecyclerListAdapter);
        mRecyclerView.addOnScrollListener(onScrollListener);
        mRecyclerView.setRecyclerListener(recyclerListener);

        // Header and footer rows span the full grid width
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Only positions 0 and 1 are checked: position 0 takes the full span count when it
                // is a header, and position 1 takes it when it is a footer. Every other position
                // takes one column. For example, with 2 spans, a header at 0 returns 2.
                int columns = 1;
                switch (position) {
                    case 0: {
                        if (mLiveRecyclerListAdapter.isHeader(position)) {
                            columns = manager.getSpanCount();
                        }
                        break;
                    }
                    case 1: {
                        if (mLiveRecyclerListAdapter.isFooter(position)) {
                            columns = manager.getSpanCount();
                        }
                        break;
                    }
                    default:
                        break;
                }
                return columns;
            }
        });

        return mRootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        L.i("HomeTrendingFragment setUserVisibleHint " + isVisibleToUser);
        // When shown, the timer is removed before being posted so that only one repost chain
        // exists. When hidden, auto-advance stops.
        if (mMainHandler != null) {
            if (isVisibleToUser) {
                Utils.googleAnalyticsScreen(mActivity, "Popular");
                mMainHandler.removeCallbacks(mPosterScrollRunnable);
                mMainHandler.postDelayed(mPosterScrollRunnable, 6000);
            } else {
                mMainHandler.removeCallbacks(mPosterScrollRunnable);
            }
        }
    }

    @Override
    public void fetchData() {
        L.i("HomeTrendingFragment fetchData");
        // Stops the carousel timer and shows the refresh spinner before either request starts. The
        // stream response or failure later undoes both.
        onLoadDataStart();
        Utils.setSwipeRefresh(mActivity, true, mSwipeRefreshLayout);
        L.i("HomeTrendingFragment isInitedHeader:" + isInitedHeader);
        if (isInitedHeader) {
            loadStreamList();
        } else {
            loadCarouselList();
        }
    }

    private void loadCarouselList() {
        L.i("HomeTrendingFragment loadCarouselList");
        ClientManager cm = ClientManager.getInstance();
        // If the client manager or stream client is missing, no request is sent and nothing else
        // in this method runs.
        if (cm != null) {
            StreamClient streamClient = cm.getStreamClient();
            if (streamClient != null) {
                showEmptyView(false);
                Call<List<Poster>> call = streamClient.listPosters(Utils.getToken(mActivity), 1);
                call.enqueue(new Callback<List<Poster>>() {
                    @Override
                    public void onResponse(Call<List<Poster>> call, Response<List<Poster>> response) {
                        L.i("HomeTrendingFragment loadCarouselList onResponse response.code:" + response.code());
                        if (response.code() == 200) {
                            List<Poster> posters = response.body();
                            if (posters != null && posters.size() > 0) {
                                L.i("HomeTrendingFragment posters.size:" + posters.size());
                                // Pad with last and first poster so the carousel can loop
                                posterList.clear();
                                // Example: posters A, B, C become C, A, B, C, A, giving the
                                // carousel a copy of each end on the opposite side.
                                posterList.add(posters.get(posters.size() - 1));
                                posterList.addAll(posters);
                                posterList.add(posters.get(0));
                                // The poster header is added only once. Later fetches skip this
                                // method because isInitedHeader is already true.
                                if (!isInitedHeader) {
                                    if (posterList != null && posterList.size() > 0) {
                                        mLiveRecyclerListAdapter.addHeaderWithCategory(posterList);
                                        isInitedHeader = true;
                                    }
                                }
                            } else {
                                L.e("HomeTrendingFragment carousel size is static 0");
                            }
                        } else {
                            L.e("HomeTrendingFragment carousel size is static 0");
                            try {
                                // The error body is parsed only for logging here. Any parse or
                                // read failure is caught so that the stream load below still runs.
                                ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                if (errorMessage != null) {
                                    L.e("HomeTrendingFragment ERROR:" + errorMessage.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                L.e("HomeTrendingFragment ERROR:" + e.getMessage());
                            }
                        }
                        // The stream list is requested after every poster response, whether it
                        // succeeded, was empty or was an error.
                        loadStreamList();
                    }

                    @Override
                    public void onFailure(Call<List<Poster>> call, Throwable t) {
                        L.e("HomeTrendingFragment loadCarouselList onFailure error message: " + t.getMessage());
                        L.e("HomeTrendingFragment carousel size is static 0");
                        loadStreamList();
                    }
                });
            }
        }
    }

    private void loadStreamList() {
        L.i("HomeTrendingFragment loadStreamList");
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            StreamClient streamClient = cm.getStreamClient();
            if (streamClient != null) {
                // Requests a page of 20 trending streams starting at startIndex.
                Call<StreamCluster> call = streamClient.listTrendingStreams(Utils.getToken(mActivity), startIndex, 20);
                call.enqueue(new Callback<StreamCluster>() {
                    @Override
                    public void onResponse(Call<StreamCluster> call, Response<StreamCluster> response) {
                        L.i("HomeTrendingFragment loadStreamList onResponse response.code:" + response.code());
                        // Both flags are set in onResponse and in onFailure, so after any outcome
                        // a new refresh or page request is allowed again.
                        refreshCompleted = true;
                        responseOK = true;
                        Utils.setSwipeRefresh(mActivity, false, mSwipeRefreshLayout);
                        onLoadDataComplete();

                        if (response.code() == 200) {
                            StreamCluster streamCluster = response.body();
                            if (streamCluster != null) {
                                List<StreamDetail> streamList = streamCluster.getStreamDetails();
                                if (streamList != null && streamList.size() > 0) {
                                    // A header of another kind (argument 1) is added when streams
                                    // arrived but the poster request produced no posters.
                                    if (!isInitedHeader && posterList.size() == 0) {
                                        L.i("HomeTrendingFragment add static header poster");
                                        mLiveRecyclerListAdapter.addHeaderWithCategory(1);
                                        isInitedHeader = true;
                                    }
                                    L.i("HomeTrendingFragment streamList size " + streamList.size());
                                    L.i("HomeTrendingFragment loadFromOnRefresh: " + loadFromOnRefresh);
                                    // On refresh the page replaces the current streams. When
                                    // paging, it is appended after them.
                                    if (loadFromOnRefresh) {
                                        L.i("HomeTrendingFragment load from on refresh, setStreams");
                                        mLiveRecyclerListAdapter.setStreams(streamList);
                                    } else {
                                        L.i("HomeTrendingFragment addStreams");
                                        mLiveRecyclerListAdapter.addStreams(streamList);
                                    }
                                    // A page shorter than 20 means there is nothing more, so
                                    // paging stops. A full page enables paging and sets the next
                                    // offset. Example: if getItemCount returns 21 after the first
                                    // page with a header, the next request starts at 20.
                                    if(streamList.size() < 20) {
                                        mLiveRecyclerListAdapter.setLoadMore(false);
                                    } else {
                                        mLiveRecyclerListAdapter.setLoadMore(true);
                                        if (isInitedHeader) {
                                            startIndex = mLiveRecyclerListAdapter.getItemCount() - 1;
                                            if(startIndex < 0) startIndex = 0;
                                        } else {
                                            startIndex = mLiveRecyclerListAdapter.getItemCount();
                                        }
                                        L.i("HomeTrendingFragment startIndex:" + startIndex);
                                    }
                                } else {
                                    L.e("HomeTrendingFragment streamList is null");
                                    // An empty page clears the list only on refresh. An empty page
                                    // while paging keeps the rows already shown. Either way paging
                                    // stops.
                                    if (mLiveRecyclerListAdapter != null && loadFromOnRefresh) {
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
                                // A 200 response with no body leaves the adapter unchanged. The
                                // empty view appears only if the adapter has no items.
                                if (mLiveRecyclerListAdapter != null && mLiveRecyclerListAdapter.getItemCount() <= 0) {
                                    showEmptyView(true);
                                } else {
                                    showEmptyView(false);
                                }
                            }
                        } else {
                            if (mLiveRecyclerListAdapter != null && mLiveRecyclerListAdapter.getItemCount() <= 0) {
                                showEmptyView(true);
                            } else {
                                showEmptyView(false);
                            }
                            // A server error message is shown as a toast. If the error body cannot
                            // be read or parsed, a generic network message is shown instead.
                            try {
                                ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                if (errorMessage != null) {
                                    Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(mActivity, R.string.net_unavailable, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<StreamCluster> call, Throwable t) {
                        L.e("HomeTrendingFragment loadStreamList onFailure error message: " + t.getMessage());
                        // Unlike onResponse, this branch does not touch the adapter.
                        // onLoadDataFailed restarts the carousel timer and decides whether the
                        // empty view is shown.
                        refreshCompleted = true;
                        responseOK = true;
                        Utils.setSwipeRefresh(mActivity, false, mSwipeRefreshLayout);
                        onLoadDataFailed();
                        Toast.makeText(mActivity, R.string.net_unavailable, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    private void showEmptyView(boolean show) {
        if (show) {
            // The visible empty layout becomes clickable, and clickListener turns a tap on it into
            // a forced refresh.
            mEmptyLayout.setVisibility(View.VISIBLE);
            mEmptyIconView.setImageResource(R.mipmap.empty_stream);
            mEmptyMessageView.setText(R.string.empty_stream_list);
            mEmptyLayout.setOnClickListener(clickListener);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Advances the carousel one step and then reposts itself, so it keeps running every 6000 ms
     * until removed. Each place that starts it removes pending posts first, so that the steps do
     * not double up.
     */
    Runnable mPosterScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLiveRecyclerListAdapter != null) {
                mLiveRecyclerListAdapter.updatePagerPosition();
            }
            if (mMainHandler != null) {
                mMainHandler.postDelayed(this, 6000);
            }
        }
    };

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // Image loading resumes when scrolling stops and pauses while the list is
                    // being dragged or settling.
                    Utils.imageResume();
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                case RecyclerView.SCROLL_STATE_SETTLING:
                    Utils.imagePause();
                    break;
            }

            L.i("HomeTrendingFragment mLiveRecyclerListAdapter.getItemCount(): " + mLiveRecyclerListAdapter.getItemCount());

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Triggers the next page when scrolling stops within two rows of the end. Example:
                // with 22 items and lastVisibleItem 20, 20 + 2 >= 22 holds.
                if (lastVisibleItem + 2 >= mLiveRecyclerListAdapter.getItemCount()) {
                    if (mLiveRecyclerListAdapter.isLoadMore()) {
                        // Set before the responseOK check, so the results of this page are
                        // appended rather than replacing the list.
                        loadFromOnRefresh = false;
                        if (responseOK) {
                            L.i("HomeTrendingFragment load more data");
                            fetchData();
                            // Cleared after fetchData so that further idle events do not send a
                            // second page request before this one answers.
                            responseOK = false;
                        }
                    }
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
    public void onRefresh() {
        L.i("HomeTrendingFragment onRefresh");
        // Resets paging to the first page and clears isInitedHeader, so fetchData requests posters
        // again. setLoadMore(false) stops the scroll listener from paging while the refresh is
        // running.
        if(refreshCompleted) {
            isInitedHeader = false;
            loadFromOnRefresh = true;
            startIndex = 0;
            refreshCompleted = false;
            if(mLiveRecyclerListAdapter != null) mLiveRecyclerListAdapter.setLoadMore(false);
            fetchData();
        }
    }

    RecyclerView.RecyclerListener recyclerListener = new RecyclerView.RecyclerListener() {
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        L.i("HomeTrendingFragment onHiddenChanged:" + hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        L.i("HomeTrendingFragment onPause");
        // Pausing images and removing the timer keeps the carousel from advancing while the
        // fragment is not resumed. onResume restarts both.
        Utils.imagePause();
        if (mMainHandler != null) {
            mMainHandler.removeCallbacks(mPosterScrollRunnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        L.i("HomeTrendingFragment onResume");
        Utils.imageResume();
        if (mMainHandler != null) {
            mMainHandler.removeCallbacks(mPosterScrollRunnable);
            mMainHandler.postDelayed(mPosterScrollRunnable, 6000);
        }
    }

    /**
     * Auto-scroll stays stopped during a load until the stream response or failure restarts it (or,
     * when it comes while paused, onResume).
     */
    public void onLoadDataStart() {
        if (mMainHandler != null) {
            mMainHandler.removeCallbacks(mPosterScrollRunnable);
        }
    }

    public void onLoadDataComplete() {
        // If this is skipped while the fragment is paused, onResume restarts the timer instead.
        if (mMainHandler != null && isResumed()) {
            mMainHandler.removeCallbacks(mPosterScrollRunnable);
            mMainHandler.postDelayed(mPosterScrollRunnable, 6000);
        }
    }

    public void onLoadDataFailed() {
        if (mMainHandler != null && isResumed()) {
            mMainHandler.removeCallbacks(mPosterScrollRunnable);
            mMainHandler.postDelayed(mPosterScrollRunnable, 6000);
        }
        // A failure leaves the adapter as it was, so the empty view shows only when the adapter
        // has no items at all.
        if (mLiveRecyclerListAdapter != null && mLiveRecyclerListAdapter.getItemCount() <= 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.empty_layout:
                    // Forcing refreshCompleted to true lets this tap bypass onRefresh's guard even
                    // while a previous load has not finished.
                    refreshCompleted = true;
                    onRefresh();
                    break;
            }
        }
    };

    @Override
    public void onItemClick(StreamDetail itemValue, int resId, int position) {
        // Tapping the avatar opens HomepageActivity with the stream and its host's id. Tapping
        // thumbnail or name plays the stream: status 1 goes to Utils.playStream, status 3 goes to
        // Utils.playVod, and any other status does nothing. This fragment is passed as the
        // OnPlayStreamListener. The empty_layout case calls onRefresh without forcing
        // refreshCompleted, so it is subject to the guard.
        currentPosition = position;
        Bundle bundle = new Bundle();
        bundle.putSerializable("live_content", itemValue);
        switch (resId) {
            case R.id.avatar:
                Utils.googleAnalyticsEvents(mActivity, "Popular/User profile");
                if (itemValue != null && itemValue.getHost() != null) {
                    bundle.putSerializable("user_id", itemValue.getHost().getId());
                }
                Intent intent = new Intent(mActivity, HomepageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.thumbnail:
            case R.id.name:
                Utils.googleAnalyticsEvents(mActivity, "Popular/Watch stream");
                if (itemValue != null) {
                    if (itemValue.getStatus() == 1) {
                        if (playStart) Utils.playStream(mActivity, itemValue.getId(), mAuthToken, this);
                    } else if (itemValue.getStatus() == 3) {
                        if (playStart) Utils.playVod(mActivity, itemValue.getId(), mAuthToken, this);
                    }
                }
                break;
            case R.id.empty_layout:
                onRefresh();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every pending post on this handler, including the carousel runnable, so nothing
        // runs after the fragment is destroyed.
        mMainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPlayStart() {
        // Blocks further play taps and shows the progress bar until success or failure resets
        // both.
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
        L.i("HomeTrendingFragment requestCode: " + requestCode);
        // For request code 2002, the item at the last clicked position gets its watch count set to
        // its trending factor plus one, and that row is redrawn.
        if (requestCode == 2002) {
            if (mLiveRecyclerListAdapter != null) {
                StreamDetail vodDetail = mLiveRecyclerListAdapter.getCurrentDetail(currentPosition);
                if (vodDetail != null) {
                    vodDetail.setWatches(vodDetail.getTrendingFactor() + 1L);
                }
                mLiveRecyclerListAdapter.notifyItemChanged(currentPosition);
            }
        }
    }
}
