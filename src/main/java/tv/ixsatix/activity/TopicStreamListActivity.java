/*
 * Shows the streams of one topic, passed in through the intent, as a two-column grid that loads 20
 * items per request. onCreate binds the views, reads the topic, builds the grid and adapter, then
 * calls fetchData, whose asynchronous callback fills or appends rows and toggles the empty view.
 * Pull-to-refresh restarts from offset 0 and replaces the rows, while scrolling near the end
 * appends the next page. The flags refreshCompleted and responseOK, shared by these paths, let a
 * new request start only after the previous one has answered, and the play callbacks drive a
 * progress bar that blocks a second play.
 */
package tv.ixsatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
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
import tv.ixsatix.adapter.MainContentAdapter;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.adapter.listener.OnPlayStreamListener;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.client.StreamClient;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.StreamCluster;
import tv.ixsatix.sdk.model.StreamDetail;
import tv.ixsatix.sdk.model.Topic;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomTextView;

public class TopicStreamListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener<StreamDetail>, OnPlayStreamListener {

    private static final String LOG_TAG = "TopicStreamListActivity";
    /**
     * Extras key under which the caller puts the Serializable Topic that getIntentExtra reads.
     */
    public final static String CURRENT_TOPIC = "current_topic";
    private Activity mActivity;

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.left_btn)
    ImageView backBtn;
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

    private GridLayoutManager manager;
    private MainContentAdapter mLiveRecyclerListAdapter;
    private Topic mTopic;

    private SharedPreferences sf;
    private String mAuthToken;
    /**
     * Position of the last visible grid cell, updated on every scroll and compared with the item
     * count to trigger the next page.
     */
    private int lastVisibleItem = 0;
    /**
     * True when the pending request came from pull-to-refresh, so its result replaces the rows
     * instead of being appended.
     */
    private boolean loadFromOnRefresh = false;
    /**
     * Offset sent with the next request: reset to 0 on refresh and moved to the adapter's item
     * count after a full page.
     */
    private int startIndex = 0;
    /**
     * Set by either callback and cleared when a scroll starts a page load; it starts false, so
     * scrolling cannot load anything until the first request answers.
     */
    private boolean responseOK = false;
    /**
     * Guard for pull-to-refresh: onRefresh ignores pulls until a response or failure has arrived
     * for the last request.
     */
    private boolean refreshCompleted = false;
    /**
     * False between onPlayStart and success or failure, which stops onItemClick from starting
     * another play.
     */
    private boolean playStart = true;
    /**
     * Position of the last clicked item, reused by onActivityResult to update that row.
     */
    private int currentPosition = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_stream_list);
        // Must follow setContentView so the annotated views can be found; setupUI and fetchData
        // use them right away.
        ButterKnife.inject(this);

        mActivity = this;
        sf = PreferenceManager.getDefaultSharedPreferences(this);
        // This token is used for the play calls; the list request takes its token from
        // Utils.getToken instead.
        mAuthToken = sf.getString("token", "");
        // Runs before setupUI and fetchData because both read mTopic, for the title and for the
        // topic id.
        getIntentExtra();

        setupUI();
        fetchData();
    }

    private void getIntentExtra() {
        Intent mIntent = getIntent();
        Bundle bundle = mIntent.getExtras();
        if (bundle != null) {
            // getSerializable yields null when the key is absent, and that case is only logged
            // here.
            mTopic = (Topic) bundle.getSerializable(CURRENT_TOPIC);
            if (mTopic != null) {
                L.i(LOG_TAG + " mTopic:" + mTopic.getName());
            } else {
                L.e(LOG_TAG + " mTopic is null");
            }
        }
    }

    private void setupUI() {
        if (mActivity instanceof AppCompatActivity) {
            ((AppCompatActivity) mActivity).setSupportActionBar(mToolbar);
        }

        backBtn.setOnClickListener(clickListener);
        mTitle.setText(mTopic.getName());

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Two columns; onScrolled reads the last visible position from this manager.
        manager = new GridLayoutManager(mActivity, 2);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mLiveRecyclerListAdapter = new MainContentAdapter(this);
        mLiveRecyclerListAdapter.setPageFrom(8);
        mLiveRecyclerListAdapter.setOnItemClickListener(this);
        mLiveRecyclerListAdapter.setOnPlayStreamListener(this);
        mRecyclerView.setAdapter(mLiveRecyclerListAdapter);
        mRecyclerView.addOnScrollListener(onScrollListener);

    }

    public void fetchData() {
        L.i(LOG_TAG + " fetchData");
        // Shows the spinner up front; each callback turns it off. Nothing is sent when the client
        // manager or stream client is null.
        mSwipeRefreshLayout.setRefreshing(true);

        ClientManager cm;
        cm = ClientManager.getInstance();
        if (cm != null) {
            StreamClient streamClient = cm.getStreamClient();
            if (streamClient != null) {
                // Requests up to 20 streams of this topic from startIndex; 20 is also the
                // full-page size that onResponse tests.
                Call <StreamCluster> call = streamClient.listStreamsByActivity(
                        Utils.getToken(getApplicationContext()),
                        mTopic.getId(),
                        startIndex,
                        20
                );

                call.enqueue(new Callback<StreamCluster>() {
                    @Override
                    public void onResponse(Call<StreamCluster> call, Response<StreamCluster> response) {
                        L.i(LOG_TAG + " onResponse response.code:" + response.code());
                        // Any answer, including an error code, re-enables pull-to-refresh and
                        // scroll loading.
                        refreshCompleted = true;
                        responseOK = true;
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (response.code() == 200) {
                            StreamCluster streamCluster = response.body();
                            if (streamCluster != null) {
                                List<StreamDetail> streamList =streamCluster.getStreamDetails();

                                if (streamList != null && streamList.size() != 0) {
                                    L.i(LOG_TAG + " streams size " + streamList.size());

                                    showEmptyView(false);

                                    // A refresh replaces the whole list, while a scroll load
                                    // appends behind the rows already shown.
                                    if (loadFromOnRefresh) {
                                        mLiveRecyclerListAdapter.setStreams(streamList);
                                    } else {
                                        mLiveRecyclerListAdapter.addStreams(streamList);
                                    }

                                    // A short page ends paging: 20 rows keep loadMore on and move
                                    // startIndex to the adapter's count, while 7 rows turn
                                    // loadMore off so scrolling stops requesting.
                                    if (streamList.size() < 20) {
                                        mLiveRecyclerListAdapter.setLoadMore(false);
                                    } else {
                                        mLiveRecyclerListAdapter.setLoadMore(true);
                                        startIndex = mLiveRecyclerListAdapter.getItemCount();
                                    }
                                } else {
                                    L.e(LOG_TAG + " streamList is null or size is zero");
                                    // An empty refresh result clears the old rows, so the empty
                                    // view can show. Any empty page ends paging.
                                    if (mLiveRecyclerListAdapter != null && loadFromOnRefresh) {
                                        mLiveRecyclerListAdapter.setStreams(null);
                                    }
                                    if (mLiveRecyclerListAdapter != null) {
                                        mLiveRecyclerListAdapter.setLoadMore(false);
                                    }

                                    // The empty view appears only when the adapter holds no rows,
                                    // so an empty appended page keeps the earlier rows visible.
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
                            }
                        }  else {
                            // Error codes keep whatever rows are loaded and show the empty view
                            // only when there are none.
                            if (mLiveRecyclerListAdapter != null && mLiveRecyclerListAdapter.getItemCount() <= 0) {
                                showEmptyView(true);
                            } else {
                                showEmptyView(false);
                            }

                            try {
                                // The error body is parsed as an ErrorMessage; three specific
                                // error codes also call Utils.reLogin before the message is
                                // toasted. Any exception here, including a parse failure, is
                                // caught and its message toasted instead.
                                ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                if (errorMessage != null) {
                                    L.e(TopicStreamListActivity.class.getSimpleName() + " fetchData onResponse:" + errorMessage.getMessage());
                                    if (errorMessage.getErrorCode() == 100017 || errorMessage.getErrorCode() == 100056 || errorMessage.getErrorCode() == 100057) {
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
                        L.e(LOG_TAG + " onFailure error message: " + t.getMessage());
                        refreshCompleted = true;
                        responseOK = true;
                        // Mirrors the response path: both guard flags are set again, the spinner
                        // is turned off through Utils, and the empty view shows only if no rows
                        // exist.
                        Utils.setSwipeRefresh(mActivity, false, mSwipeRefreshLayout);
                        onLoadDataFailed();
                        Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Shows the empty view only when the adapter holds no rows; with a null adapter it is hidden.
     */
    public void onLoadDataFailed() {
        if (mLiveRecyclerListAdapter != null && mLiveRecyclerListAdapter.getItemCount() <= 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    @Override
    public void onRefresh() {
        L.i(LOG_TAG + " onRefresh");
        // Pulls during a pending request are ignored; otherwise the offset returns to 0, load-more
        // is turned off until the answer arrives, and the result is marked to replace the rows.
        if (refreshCompleted) {
            loadFromOnRefresh = true;
            startIndex = 0;
            refreshCompleted = false;
            if (mLiveRecyclerListAdapter != null) {
                mLiveRecyclerListAdapter.setLoadMore(false);
            }
            fetchData();
        }
    }

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // Image loading is paused while the list is dragged or settling and resumed
                    // once it stops.
                    Utils.imageResume();
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                case RecyclerView.SCROLL_STATE_SETTLING:
                    Utils.imagePause();
                    break;
            }
            // Loads the next page when scrolling stops within two items of the end, e.g. with 20
            // items once lastVisibleItem reaches 18, and only while the last page was full.
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisibleItem + 2 >= mLiveRecyclerListAdapter.getItemCount()
                    && mLiveRecyclerListAdapter.isLoadMore()) {

                loadFromOnRefresh = false;
                // responseOK is cleared right after the request starts, so later idle events do
                // nothing until a callback sets it again.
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

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.left_btn :
                    finish();
                    break;
                // Reached only after showEmptyView(true) registers this listener on the empty
                // layout, so tapping the empty view retries the same way as a pull.
                case R.id.empty_layout :
                    onRefresh();
                    break;
            }
        }
    };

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

    private void showEmptyView(boolean show) {
        // The icon, message and click listener are set again each time the view is shown; hiding
        // only changes visibility.
        if (show) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mEmptyIconView.setImageResource(R.mipmap.empty_stream);
            mEmptyMessageView.setText(R.string.empty_topic_stream);
            mEmptyLayout.setOnClickListener(clickListener);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(StreamDetail itemValue, int resId, int position) {
        currentPosition = position;
        Bundle bundle = new Bundle();
        bundle.putSerializable("live_content", itemValue);
        // The bundle with the item and its host id is used only by the avatar branch below.
        bundle.putSerializable("user_id", itemValue.getHost().getId());

        // Name and thumbnail taps act by status: 1 calls playStream and 3 calls playVod, both only
        // while playStart is true; 2 and 4 do nothing.
        switch (resId) {
            case R.id.name :
            case R.id.thumbnail :
                if (itemValue.getStatus() == 1) {
                    if (playStart) {
                        Utils.playStream(mActivity, itemValue.getId(), mAuthToken, this);
                    }
                } else if (itemValue.getStatus() == 2) {

                } else if (itemValue.getStatus() == 3) {
                    if (playStart) {
                        Utils.playVod(mActivity, itemValue.getId(), mAuthToken, this);
                    }
                } else if (itemValue.getStatus() == 4) {

                }
                break;
            case R.id.avatar:
                Intent intent = new Intent(mActivity, HomepageActivity.class);
                // CLEAR_TOP reuses a HomepageActivity already in the task and closes the
                // activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onPlayStart() {
        // This activity is passed as the listener to Utils.playStream and playVod; these three
        // callbacks close and reopen the play guard and show or hide the progress bar.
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
        // For request code 2002 the row saved at currentPosition by onItemClick is updated and
        // redrawn; notifyItemChanged runs even when no detail is found.
        if (requestCode == 2002) {
            if (mLiveRecyclerListAdapter != null) {
                StreamDetail vodDetail = mLiveRecyclerListAdapter.getCurrentDetail(currentPosition);
                if (vodDetail != null) {
                    vodDetail.setWatches(vodDetail.getTrendingFactor() + 1);
                }
                mLiveRecyclerListAdapter.notifyItemChanged(currentPosition);
            }
        }
    }
}
