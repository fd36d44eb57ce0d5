/*
 * Shows the list of topics in a RecyclerView with pull-to-refresh and an empty-state panel.
 * onCreate binds the views, reads the FROM_START_LIVE_PAGE flag, builds the adapter and calls
 * fetchData. fetchData requests the topic cluster from the stream client and passes its topic list
 * to the adapter. The adapter's item count then decides whether the empty panel shows.
 * Pull-to-refresh and a tap on the empty panel both call fetchData again. A tapped topic is either
 * returned to the caller as the result or opened in TopicStreamListActivity, depending on the
 * flag.
 */
package tv.ixsatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.adapter.TopicListAdapter;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.fragment.StartLiveFragment;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.client.StreamClient;
import tv.ixsatix.sdk.model.Topic;
import tv.ixsatix.sdk.model.TopicCluster;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomTextView;
import tv.ixsatix.view.SimpleDividerItemDecoration;

public class TopicListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener,
        OnItemClickListener<Topic> {
    private static final String LOG_TAG = "TopicListActivity";

    /**
     * Extra key under which a chosen topic goes back to the caller in the result intent.
     */
    public static final String CURRENT_SELECTED_TOPIC = "current_selected_topic";

    private TopicListAdapter mTopicListAdapter;
    private Activity mActivity;
    /**
     * Set from the FROM_START_LIVE_PAGE extra. It defaults to false when the extra is absent.
     */
    private boolean mFromStartLivePage = false;
    public static final int REQUEST_CODE = 20003;

    public static final String FROM_START_LIVE_PAGE = "from_start_live_page";

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.left_btn)
    ImageView backBtn;
    @InjectView(R.id.title)
    CustomTextView titleView;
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

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);
        ButterKnife.inject(this);
        mActivity = this;
        getIntentExtras();
        setupUI();
        // fetchData depends on setupUI having created mTopicListAdapter, which both callbacks and
        // the no-client path read.
        fetchData();
    }

    private void getIntentExtras() {
        mFromStartLivePage = getIntent().getBooleanExtra(FROM_START_LIVE_PAGE, false);
    }

    private void setupUI() {
        if (mActivity instanceof AppCompatActivity) {
            ((AppCompatActivity) mActivity).setSupportActionBar(mToolbar);
        }
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText(getResources().getString(R.string.topic_title));

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(mActivity));

        mTopicListAdapter = new TopicListAdapter(this);
        mTopicListAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mTopicListAdapter);
    }

    /**
     * Starts the refresh spinner, then queues the topic request. Every exit stops the spinner and
     * updates the empty panel from the adapter's item count.
     */
    private void fetchData() {
        L.i(LOG_TAG + " fetchData");
        Utils.setSwipeRefresh(this, true, mSwipeRefreshLayout);
        ClientManager cm = ClientManager.getInstance();
        if (null != cm) {
            StreamClient stream = cm.getStreamClient();
            if (null != stream) {
                Call<TopicCluster> call = stream.listTopics(Utils.getToken(getApplicationContext()));
                call.enqueue(new Callback<TopicCluster>() {
                    @Override
                    public void onResponse(Call<TopicCluster> call, Response<TopicCluster> response) {
                        Utils.setSwipeRefresh(mActivity, false, mSwipeRefreshLayout);
                        TopicCluster topicCluster = response.body();
                        List<Topic> topicList;
                        // Null body: the adapter is given null and falls through to the count
                        // check. Null topic list: the adapter is given null and the empty panel is
                        // forced on before an early return.
                        if (null != topicCluster) {
                            topicList = topicCluster.getTopicList();
                            if (null == topicList) {
                                mTopicListAdapter.setTopics(null);
                                showEmptyView(true);
                                L.e(LOG_TAG + " topicList is null");
                                return;
                            }
                            L.i(LOG_TAG + " topicList size " + topicList.size());
                            mTopicListAdapter.setTopics(topicList);
                        } else {
                            mTopicListAdapter.setTopics(null);
                            L.e(LOG_TAG + " topicCluster is null");
                        }
                        // The count is read after setTopics. For example, an empty list gives a
                        // count of 0, so the empty panel shows.
                        if (null != mTopicListAdapter && mTopicListAdapter.getItemCount() <= 0) {
                            showEmptyView(true);
                        } else {
                            showEmptyView(false);
                        }
                    }

                    @Override
                    public void onFailure(Call<TopicCluster> call, Throwable t) {
                        t.printStackTrace();
                        L.e(LOG_TAG + " onFailure.t:\n" + t.getMessage());
                        Utils.setSwipeRefresh(mActivity, false, mSwipeRefreshLayout);
                        // On failure the adapter keeps its previous topics. The empty panel shows
                        // only if it had none.
                        if (null != mTopicListAdapter && mTopicListAdapter.getItemCount() <= 0) {
                            showEmptyView(true);
                        } else {
                            showEmptyView(false);
                        }
                    }
                });
                // Returning here skips the fallback below, which handles a missing ClientManager
                // or stream client.
                return;
            }
        }
        // With no client, no request is sent. The spinner stops and the empty panel reflects the
        // topics already loaded.
        Utils.setSwipeRefresh(this, false, mSwipeRefreshLayout);
        showEmptyView(mTopicListAdapter.getItemCount() <= 0);
    }

    @Override
    public void onRefresh() {
        L.i(LOG_TAG + " onRefresh");
        fetchData();
    }

    private void showEmptyView(boolean show) {
        if (show) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mEmptyIconView.setImageResource(R.mipmap.empty_topic_list);
            mEmptyMessageView.setText(R.string.empty_topic_list);
            // The empty panel works as a retry button, since its tap calls onRefresh.
            mEmptyLayout.setOnClickListener(clickListener);

        } else {
            mEmptyLayout.setVisibility(View.GONE);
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
    public void onItemClick(Topic itemValue, int resId, int position) {
        // When opened from the start-live page, the tapped topic goes back as the RESULT_OK result
        // and the screen closes. Otherwise TopicStreamListActivity opens with the topic as the
        // Serializable extra "current_topic".
        if (mFromStartLivePage) {
            Intent intent = new Intent(this, StartLiveFragment.class);
            intent.putExtra(CURRENT_SELECTED_TOPIC, itemValue);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent(mActivity, TopicStreamListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("current_topic", itemValue);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
