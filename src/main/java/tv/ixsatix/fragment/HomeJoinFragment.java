/*
 * Shows a two-column grid of join streams under a header that holds a poster carousel and a row of
 * topics, with pull-to-refresh and paging on scroll. A load runs as a chain of Retrofit callbacks:
 * fetchData, then, while the header is not built, loadCarouselList, loadActivities and finally
 * loadStreamList; once the header exists only loadStreamList runs. The flags isInitedHeader,
 * loadFromOnRefresh, startIndex, responseOK and refreshCompleted are shared by these callbacks,
 * the refresh handler and the scroll listener, and decide whether a page replaces or extends the
 * list and whether a new request may start. A Handler advances the carousel every 6 seconds while
 * the fragment is visible and resumed and no load is running.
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
import tv.ixsatix.sdk.model.Topic;
import tv.ixsatix.sdk.model.TopicCluster;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;

public class HomeJoinFragment extends BasePageFragment implements
        SwipeRefreshLayout.OnRefreshListener, OnItemClickListener<StreamDetail>, OnPlayStreamListener {

    private static final String LOG_TAG = "HomeJoinFragment";

    /**
     * Set in onAttach and used as the Context for preferences, analytics, toasts and play calls.
     */
    private Activity mActivity;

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

    /**
     * Holds the header, the stream rows and the load-more state. Created in onCreateView, so
     * callbacks that reach it assume the view was built.
     */
    private MainContentAdapter mLiveRecyclerListAdapter;

    /**
     * Two-column grid, also read by the span lookup and by onScrolled to find the last visible
     * row.
     */
    private GridLayoutManager manager;

    /**
     * Created in onCreate, so it is null before then. The null checks in setUserVisibleHint,
     * onPause and onResume cover calls made earlier.
     */
    private Handler mMainHandler;

    private SharedPreferences sf;

    /**
     * Read once in onAttach from the default preferences under "token", empty if absent. It is
     * passed only to the play calls; network requests fetch their token through Utils.getToken.
     */
    private String mAuthToken;

    // 分类标签和轮播图片列表
    private List<Topic> topicList;
    /**
     * After a successful poster load this holds the posters wrapped by the last and first ones, so
     * it is two longer than the server list.
     */
    private List<Poster> posterList;

    /**
     * Updated on every scroll event and compared with the adapter count to decide when to fetch
     * the next page.
     */
    private int lastVisibleItem = 0;

    /**
     * True once the adapter has a header. onRefresh resets it, so the next fetch reloads posters
     * and activities before the streams.
     */
    private boolean isInitedHeader = false;

    /**
     * True makes the next stream page replace the list (setStreams); false makes it append
     * (addStreams). onRefresh sets it true and a load-more scroll sets it false.
     */
    private boolean loadFromOnRefresh = true;

    /**
     * Offset sent with each stream request. It is reset to 0 on refresh and advanced only after a
     * full page of 20.
     */
    private int startIndex = 0;

    /**
     * Gate for load-more: starts false, becomes true when a stream request ends either way, and is
     * cleared when a scroll starts a new page. At most one scroll-triggered page request is
     * pending.
     */
    private boolean responseOK = false;

    /**
     * True while no play request is pending; onPlayStart clears it and onPlaySuccess or
     * onPlayFailed set it again, so repeated taps start only one play.
     */
    private boolean playStart = true;

    /**
     * onRefresh does nothing unless this is true. It starts false and is set when a stream request
     * finishes, so a pull before the first stream response is ignored.
     */
    private boolean refreshCompleted = false;

    /**
     * Position of the last clicked item, read back in onActivityResult to update and redraw that
     * row.
     */
    private int currentPosition = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        L.i(LOG_TAG + " onAttach");
        // The Context may not be an Activity, in which case the host activity from getActivity()
        // is used instead.
        if (context instanceof Activity) {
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
        L.i(LOG_TAG + " onCreate");
        // A Handler built without a Looper binds to the calling thread, here the main thread, so
        // the carousel runnable runs on it.
        mMainHandler = new Handler();
        posterList = new ArrayList<>();
        topicList = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        L.i(LOG_TAG + " onCreateView");

        View mRootView = inflater.inflate(R.layout.fragment_home, container, false);

        // Must run before any bound view field is touched below; the fields are null until then.
        ButterKnife.inject(this, mRootView);

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));

        mSwipeRefreshLayout.setOnRefreshListener(this);

        manager = new GridLayoutManager(mActivity, 2);

        mRecyclerView.setLayoutManager(manager);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mLiveRecyclerListAdapter = new MainContentAdapter(this);
        mLiveRecyclerListAdapter.setPageFrom(1);

        mLiveRecyclerListAdapter.setOnItemClickListener(this);

        mLiveRecyclerListAdapter.setOnPlayStreamListener(this);

        mRecyclerView.setAdapter(mLiveRecyclerListAdapter);

        mRecyclerView.addOnScrollListener(onScrollListener);

        // Header and footer rows span the full width of the grid
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // Only positions 0 and 1 are checked. For example, a header at position 0 spans 2
                // columns, a footer at position 1 spans 2, and any other position takes 1 column
                // whatever its type.
                int columns = 1;
                switch (position) {
                    case 0 :
                        if (mLiveRecyclerListAdapter.isHeader(position)) {
                            columns = manager.getSpanCount();
                        }
                        break;
                    case 1 :
                        if (mLiveRecyclerListAdapter.isFooter(position)) {
                            columns = manager.getSpanCount();
                        }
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

        L.i(LOG_TAG + " setUserVisibleHint " + isVisibleToUser);

        // The system may call this before onCreate, when the Handler does not exist yet; then no
        // carousel scheduling happens here.
        if (mMainHandler != null) {
            if (isVisibleToUser) {
                Utils.googleAnalyticsScreen(mActivity, "Popular");
                // Removing first keeps a single self-reposting chain. Without it, each visible
                // hint would start another chain and the carousel would move faster.
                mMainHandler.removeCallbacks(mPosterScrollRunnable);
                mMainHandler.postDelayed(mPosterScrollRunnable, 6000L);
            } else {
                mMainHandler.removeCallbacks(mPosterScrollRunnable);
            }
        }
    }

    @Override
    public void fetchData() {
        L.i(LOG_TAG + " fetchData");
        // Stops the carousel before the load; the stream callbacks restart it.
        onLoadDataStart();
        Utils.setSwipeRefresh(mActivity, true, mSwipeRefreshLayout);

        L.i(LOG_TAG + " isInitedHeader:" + isInitedHeader);
        // With the header already built, posters and activities are not fetched again and only the
        // next stream page is requested.
        if (isInitedHeader) {
            loadStreamList();
        } else {
            loadCarouselList();
        }
    }

    private void loadCarouselList() {

        L.i(LOG_TAG + " loadCarouselList");

        ClientManager cm = ClientManager.getInstance();

        // If the client manager or stream client is null, no request is sent and no later step of
        // the chain runs, so the refresh state set in fetchData is not cleared.
        if (null != cm) {

            StreamClient streamClient = cm.getStreamClient();

            if (null != streamClient) {

                showEmptyView(false);

                Call<List<Poster>> call = streamClient.listPosters(Utils.getToken(mActivity), 2);

                call.enqueue(new Callback<List<Poster>>() {
                    @Override
                    public void onResponse(Call<List<Poster>> call, Response<List<Poster>> response) {

                        L.i(LOG_TAG + " loadCarouselList onResponse response.code:" + response.code());

                        // Any non-200 status leaves posterList unchanged and only logs the server
                        // error message.
                        if (response.code() == 200) {

                            List<Poster> posters = response.body();
                            if (null != posters && posters.size() > 0) {
                                L.i(LOG_TAG + " posters.size:" + posters.size());
                                // Wrap the list with the last and first posters for endless paging
                                posterList.clear();
                                // For posters A, B, C the list becomes C, A, B, C, A: five items
                                // for three posters.
                                posterList.add(posters.get(posters.size() - 1));
                                posterList.addAll(posters);
                                posterList.add(posters.get(0));
                            } else {
                                L.e(LOG_TAG + " carousel size is static " + 0);
                            }
                        } else {
                            L.e(LOG_TAG + " carousel size is static " + 0);
                            try {
                                // Reading or parsing the error body may fail; the exception is
                                // caught so the chain still goes on to loadActivities.
                                String error = response.errorBody().string();
                                ErrorMessage errorMessage = JsonUtils.fromJson(error, ErrorMessage.class);
                                if (null != errorMessage) {
                                    L.e(LOG_TAG + " ERROR:" + errorMessage.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                L.e(LOG_TAG + " ERROR:" + e.getMessage());
                            }
                        }

                        // Runs on success and on error alike, so the activities and stream lists
                        // load even when posters fail.
                        loadActivities();
                    }

                    @Override
                    public void onFailure(Call<List<Poster>> call, Throwable t) {

                        L.e(LOG_TAG + " loadCarouselList onFailure " + "error message: " + t.getMessage());
                        L.e(LOG_TAG + " carousel size is static " + 0);
                        // A network failure also continues the chain, leaving posterList as it
                        // was.
                        loadActivities();
                    }
                });
            }
        }
    }

    private void loadTopicData() {

        L.i(LOG_TAG + " loadTopicData");

        ClientManager cm = ClientManager.getInstance();

        if (null != cm) {

            StreamClient streamClient = cm.getStreamClient();

            if (null != streamClient) {

                Call<TopicCluster> call = streamClient.listTopics(Utils.getToken(mActivity));

                call.enqueue(new Callback<TopicCluster>() {
                    @Override
                    public void onResponse(Call<TopicCluster> call, Response<TopicCluster> response) {

                        L.i(LOG_TAG + " loadTopicData onResponse");

                        if (response.code() == 200) {
                            TopicCluster topicCluster = response.body();

                            if (null != topicCluster) {
                                List<Topic> topics = topicCluster.getTopicList();
                                if (null != topics && topics.size() > 0) {

                                    L.i(LOG_TAG + " topics size " + topics.size());

                                    topicList.clear();
                                    topicList.addAll(topics);

                                    if (!isInitedHeader) {

                                        if (null != posterList && posterList.size() > 0) {
                                            mLiveRecyclerListAdapter.addHeaderWithTopic(posterList, topics);
                                        } else {
                                            mLiveRecyclerListAdapter.addHeaderWithTopic(1, topics);
                                        }
                                        isInitedHeader = true;
                                    }
                                }
                            }
                        } else {
                            try {
                                String error = response.errorBody().string();
                                ErrorMessage errorMessage = JsonUtils.fromJson(error, ErrorMessage.class);
                                if (null != errorMessage) {
                                    L.e(LOG_TAG + " ERROR:" + errorMessage.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                L.e(LOG_TAG + " ERROR:" + e.getMessage());
                            }
                        }

                        loadStreamList();
                    }

                    @Override
                    public void onFailure(Call<TopicCluster> call, Throwable t) {

                        L.e(LOG_TAG + "  loadTopicData onFailure");
                        L.e(LOG_TAG + " ERROR:" + t.getMessage());
                        loadStreamList();
                    }
                });

            }
        }
    }

    private void loadStreamList() {

        L.i(LOG_TAG + " loadRecentData");

        ClientManager cm = ClientManager.getInstance();

        if (null != cm) {

            StreamClient streamClient = cm.getStreamClient();

            if (null != streamClient) {

                // Requests a page of 20 streams starting at startIndex. The size 20 is also the
                // full-page threshold checked below.
                Call<StreamCluster> call = streamClient.listJoinStreams(Utils.getToken(mActivity),
                        startIndex, 20);

                L.i(LOG_TAG + " startIndex:" + startIndex);

                call.enqueue(new Callback<StreamCluster>() {
                    @Override
                    public void onResponse(Call<StreamCluster> call, Response<StreamCluster> response) {

                        L.i(LOG_TAG + " onResponse response.code:" + response.code());

                        // These run before the status check, so any response ends the pending
                        // refresh, stops the spinner, restarts the carousel and re-opens
                        // load-more.
                        refreshCompleted = true;
                        responseOK = true;
                        mSwipeRefreshLayout.setRefreshing(false);
                        onLoadDataComplete();

                        if (response.code() == 200) {

                            StreamCluster streamCluster = response.body();

                            if (streamCluster != null) {

                                List<StreamDetail> streamList = streamCluster.getStreamDetails();
                                if (null != streamList && streamList.size() > 0) {

                                    L.i(LOG_TAG + " streamList size " + streamList.size());

                                    // If loadActivities did not build the header, it is built here
                                    // with whatever topics are held. The int overload is used when
                                    // there are no posters, the poster list otherwise; after
                                    // either branch the header is built.
                                    if (!isInitedHeader && posterList.size() == 0) {
                                        L.i(LOG_TAG + " add static header poster");
                                        mLiveRecyclerListAdapter.addHeaderWithTopic(1, topicList);
                                        isInitedHeader = true;
                                    } else if (!isInitedHeader && posterList.size() > 0) {
                                        L.i(LOG_TAG + " add static header poster");
                                        mLiveRecyclerListAdapter.addHeaderWithTopic(posterList, topicList);
                                        isInitedHeader = true;
                                    }

                                    L.i(LOG_TAG + " streamList size " + streamList.size());
                                    L.i(LOG_TAG + " loadFromOnRefresh: " + loadFromOnRefresh);
                                    // A refresh, or the first load, replaces the rows; a
                                    // scroll-triggered page is appended.
                                    if (loadFromOnRefresh) {
                                        mLiveRecyclerListAdapter.setStreams(streamList);
                                    } else {
                                        mLiveRecyclerListAdapter.addStreams(streamList);
                                    }

                                    // A short page means the server has no more, so load-more is
                                    // switched off; a full page keeps it on and moves the offset.
                                    if (streamList.size() < 20) {
                                        mLiveRecyclerListAdapter.setLoadMore(false);
                                    } else {
                                        mLiveRecyclerListAdapter.setLoadMore(true);
                                        if (isInitedHeader) {
                                            // One item is taken off the adapter count for the
                                            // header row. For example, a header plus 40 streams
                                            // gives a count of 41 and an offset of 40; a count of
                                            // 0 would give -1, which is clamped to 0.
                                            startIndex = mLiveRecyclerListAdapter.getItemCount() - 1;
                                            if (startIndex < 0) {
                                                startIndex = 0;
                                            }
                                        } else {
                                            startIndex = mLiveRecyclerListAdapter.getItemCount();
                                        }
                                    }

                                } else {
                                    L.e(LOG_TAG + " streamList is null");
                                    // An empty page clears the list only on refresh. On load-more,
                                    // the rows already shown are kept. Either way paging ends.
                                    if (null != mLiveRecyclerListAdapter && loadFromOnRefresh) {
                                        mLiveRecyclerListAdapter.setStreams(null);
                                    }
                                    if (null != mLiveRecyclerListAdapter) {
                                        mLiveRecyclerListAdapter.setLoadMore(false);
                                    }

                                    // The empty view appears only when the adapter has no items at
                                    // all, header included.
                                    if (null != mLiveRecyclerListAdapter && mLiveRecyclerListAdapter.getItemCount() <= 0) {
                                        showEmptyView(true);
                                    } else {
                                        showEmptyView(false);
                                    }
                                }
                            } else {
                                // A 200 response with no body is treated like an empty page for
                                // the empty view, but paging and the rows are left as they were.
                                if (null != mLiveRecyclerListAdapter && mLiveRecyclerListAdapter.getItemCount() <= 0) {
                                    showEmptyView(true);
                                } else {
                                    showEmptyView(false);
                                }
                            }
                        } else {
                            // On a non-200 status the rows are kept, and the server's error
                            // message, or the parse exception's message, is shown as a toast.
                            if (null != mLiveRecyclerListAdapter && mLiveRecyclerListAdapter.getItemCount() <= 0) {
                                showEmptyView(true);
                            } else {
                                showEmptyView(false);
                            }
                            try {
                                String error = response.errorBody().string();
                                ErrorMessage errorMessage = JsonUtils.fromJson(error, ErrorMessage.class);
                                if (null != errorMessage) {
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

                        L.e(LOG_TAG + " onFailure " + "error message: " + t.getMessage());
                        // Failure also clears the refresh and load-more gates, so a later pull or
                        // idle scroll can retry.
                        refreshCompleted = true;
                        responseOK = true;
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Restarts the carousel and shows the empty view if the adapter holds
                        // nothing.
                        onLoadDataFailed();
                        Toast.makeText(mActivity, R.string.net_unavailable, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            }
        }
    }

    private void loadActivities() {

        L.i(LOG_TAG + " loadActivities");

        ClientManager cm = ClientManager.getInstance();

        if (null != cm) {

            StreamClient streamClient = cm.getStreamClient();

            if (null != streamClient) {

                // The returned topics replace topicList, which loadStreamList uses if it has to
                // build the header itself.
                Call<List<Topic>> call = streamClient.listActivities(Utils.getToken(mActivity));

                call.enqueue(new Callback<List<Topic>>() {
                    @Override
                    public void onResponse(Call<List<Topic>> call, Response<List<Topic>> response) {

                        L.i(LOG_TAG + " loadActivities onResponse");

                        if (response.code() == 200) {
                            List<Topic> activities = response.body();

                            if (null != activities && activities.size() > 0) {

                                L.i(LOG_TAG + " activities size " + activities.size());

                                topicList.clear();
                                topicList.addAll(activities);

                                // The header is built once: with the wrapped posters if any
                                // loaded, otherwise through the int overload.
                                if (!isInitedHeader) {

                                    if (null != posterList && posterList.size() > 0) {
                                        mLiveRecyclerListAdapter.addHeaderWithTopic(posterList, activities);
                                    } else {
                                        mLiveRecyclerListAdapter.addHeaderWithTopic(1, activities);
                                    }
                                    isInitedHeader = true;
                                }
                            }
                        } else {
                            try {
                                String error = response.errorBody().string();
                                ErrorMessage errorMessage = JsonUtils.fromJson(error, ErrorMessage.class);
                                if (null != errorMessage) {
                                    L.e(LOG_TAG + " ERROR:" + errorMessage.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                L.e(LOG_TAG + " ERROR:" + e.getMessage());
                            }
                        }

                        // Always continues to the stream page, whether the activities loaded or
                        // not.
                        loadStreamList();
                    }

                    @Override
                    public void onFailure(Call<List<Topic>> call, Throwable t) {

                        L.e(LOG_TAG + "  loadActivities onFailure");
                        L.e(LOG_TAG + " ERROR:" + t.getMessage());
                        loadStreamList();
                    }
                });

            }
        }
    }

    private void showEmptyView(boolean show) {
        if (show) {
            // Showing it sets the icon, the message and a click listener, so tapping the empty
            // area starts a refresh.
            mEmptyLayout.setVisibility(View.VISIBLE);
            mEmptyIconView.setImageResource(R.mipmap.empty_stream);
            mEmptyMessageView.setText(R.string.empty_stream_list);
            mEmptyLayout.setOnClickListener(clickListener);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {

        L.i(LOG_TAG + " onRefresh");

        // Ignores pulls while a stream request is still pending.
        if (refreshCompleted) {

            loadFromOnRefresh = true;

            startIndex = 0;

            // Clearing this makes fetchData rerun the poster and activities requests and rebuild
            // the header before the streams.
            isInitedHeader = false;

            refreshCompleted = false;

            if (null != mLiveRecyclerListAdapter) {
                // Load-more stays off until the new first page reports a full page again.
                mLiveRecyclerListAdapter.setLoadMore(false);
            }

            fetchData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        L.i(LOG_TAG + " onPause");
        // Stops the image work and the carousel while paused; onResume starts both again, with the
        // carousel waiting 6 seconds.
        Utils.imagePause();
        if (mMainHandler != null) {
            mMainHandler.removeCallbacks(mPosterScrollRunnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        L.i(LOG_TAG + " onResume");
        Utils.imageResume();
        if (mMainHandler != null) {
            mMainHandler.removeCallbacks(mPosterScrollRunnable);
            mMainHandler.postDelayed(mPosterScrollRunnable, 6000L);
        }
    }

    /**
     * Stops the carousel while data loads. onLoadDataComplete and onLoadDataFailed restart it with
     * a fresh 6-second delay, if the fragment is resumed.
     */
    public void onLoadDataStart() {
        if (mMainHandler != null) {
            mMainHandler.removeCallbacks(mPosterScrollRunnable);
        }
    }

    public void onLoadDataComplete() {
        // The isResumed check keeps a response that arrives while paused from restarting the
        // carousel, which onResume will do instead.
        if (mMainHandler != null && isResumed()) {
            mMainHandler.removeCallbacks(mPosterScrollRunnable);
            mMainHandler.postDelayed(mPosterScrollRunnable, 6000L);
        }
    }

    public void onLoadDataFailed() {
        if (mMainHandler != null && isResumed()) {
            mMainHandler.removeCallbacks(mPosterScrollRunnable);
            mMainHandler.postDelayed(mPosterScrollRunnable, 6000L);
        }

        // Shows the empty view only when the adapter holds no items, so rows from earlier pages
        // stay visible after a failed load-more.
        if (mLiveRecyclerListAdapter != null && mLiveRecyclerListAdapter.getItemCount() <= 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    // Advances the poster carousel periodically
    Runnable mPosterScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLiveRecyclerListAdapter != null) {
                mLiveRecyclerListAdapter.updatePagerPosition();
            }
            if (mMainHandler != null) {
                mMainHandler.postDelayed(this, 6000L);
            }
        }
    };

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Image work is paused while the list is dragged or settling and resumed once it is
            // idle.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    Utils.imageResume();
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                case RecyclerView.SCROLL_STATE_SETTLING:
                    Utils.imagePause();
                    break;
                default:
                    break;
            }

            // Fires when scrolling stops within two rows of the end and the adapter allows more.
            // For example, with 22 items and last visible position 20, 20 + 2 >= 22 starts a load.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && ((lastVisibleItem + 2) >= mLiveRecyclerListAdapter.getItemCount())
                    && mLiveRecyclerListAdapter.isLoadMore()) {

                // Append mode is set even when the gate below blocks the request, so the next page
                // received is added to the list.
                loadFromOnRefresh = false;
                // Retrofit delivers the callback later on the main thread, so clearing the flag
                // right after fetchData still blocks a second page request until the first one
                // ends.
                if (responseOK) {
                    fetchData();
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
    public void onItemClick(StreamDetail itemValue, int resId, int position) {

        // Saved for onActivityResult, which updates this row.
        currentPosition = position;
        Bundle bundle = new Bundle();
        bundle.putSerializable("live_content", itemValue);

        // Branches on which child view of the row was clicked.
        switch (resId) {
            case R.id.avatar :
                Utils.googleAnalyticsEvents(mActivity, "New/User profile");
                Intent intent = new Intent(mActivity, HomepageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.name :
            case R.id.thumbnail :
                Utils.googleAnalyticsEvents(mActivity, "New/Watch stream");
                if (null != itemValue) {
                    int streamStatus = itemValue.getStatus();
                    // Status 1 goes to Utils.playStream and status 3 to Utils.playVod; statuses 2,
                    // 4 and any other do nothing.
                    if (streamStatus == 1) {
                        // Skips the tap while an earlier play request has not reported success or
                        // failure.
                        if (playStart) {
                            Utils.playStream(mActivity, itemValue.getId(), mAuthToken, this);
                        }
                    } else if (streamStatus == 2) {
                    } else if (streamStatus == 3) {
                        if (playStart) {
                            Utils.playVod(mActivity, itemValue.getId(), mAuthToken, this);
                        }
                    } else if (streamStatus == 4) {
                    }
                }
                break;
            case R.id.empty_layout :
                // Acts only if refreshCompleted is true; otherwise the tap is ignored.
                onRefresh();
                break;
            default:
                break;
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.empty_layout :
                    // Forces the gate open so a tap on the empty view always reloads, even while a
                    // request is still pending.
                    refreshCompleted = true;
                    onRefresh();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message, which ends the carousel chain.
        mMainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPlayStart() {
        playStart = false;
        // The progress bar stays visible until onPlaySuccess or onPlayFailed hides it.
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
        L.i(LOG_TAG + " requestCode: " + requestCode);
        // For request code 2002 the row at the last clicked position gets its watch count set to
        // its trending factor plus one and is redrawn. The redraw runs even when no detail is
        // found at that position.
        if (2002 == requestCode) {
            if (null != mLiveRecyclerListAdapter) {
                StreamDetail vodDetail = mLiveRecyclerListAdapter.getCurrentDetail(currentPosition);
                if (null != vodDetail) {
                    vodDetail.setWatches(vodDetail.getTrendingFactor() + 1L);
                }
                mLiveRecyclerListAdapter.notifyItemChanged(currentPosition);
            }
        }
    }
}
