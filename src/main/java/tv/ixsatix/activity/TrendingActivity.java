/*
 * Shows a two-column grid of streams for one channel under a collapsing cover image, loading pages
 * of 20 from the stream client. onCreate reads the auth token and channel id, builds the views,
 * and calls fetchData. A pull-to-refresh restarts paging from 0 and replaces the list. Scrolling
 * near the end requests the next page and appends it. Shared flags pace this: refreshCompleted
 * lets a refresh start only after a response, responseOK lets only one scroll load run at a time,
 * loadFromOnRefresh picks replace or append, and startIndex holds the next offset. Item taps open
 * a profile or start playback, and playStart blocks a second play until the play listener reports
 * back.
 */
package tv.ixsatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import retrofit2.Call;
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
import tv.ixsatix.utils.AppBarStateChangeListener;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomTextView;

/**
 * Acts as its own refresh, item-click and play listener; setupUI hands this instance to the swipe
 * layout and the adapter.
 */
public class TrendingActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener,
        OnItemClickListener<StreamDetail>, OnPlayStreamListener {
    private static final String LOG_TAG = "TrendingActivity";
    /**
     * The view fields below are filled by ButterKnife.inject in onCreate and stay null until then.
     */
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.appbar)
    AppBarLayout appBarLayout;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.backdrop)
    SimpleDraweeView coverView;
    @InjectView(R.id.channel_info_layout)
    LinearLayout channelInfoLayout;
    @InjectView(R.id.channel_title)
    TextView channelTitleView;
    @InjectView(R.id.channel_info)
    TextView channelInfoView;
    @InjectView(R.id.left_btn)
    ImageView backBtn;
    @InjectView(R.id.title)
    CustomTextView mTitle;
    @InjectView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @InjectView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;
    private GridLayoutManager manager;
    /**
     * Defaults to channel 1 and may be replaced from the intent; ids 1 to 4 pick a cover and
     * texts, and any other id leaves them unset.
     */
    private int channelId = 1;
    /**
     * Updated by onScrolled and read when scrolling stops, to decide whether the end of the list
     * is near.
     */
    private int lastVisibleItem = 0;
    /**
     * While false, fetchData goes through loadTrendingInfo, which sets it true; onRefresh sets it
     * false again.
     */
    private boolean isInitedHeader = false;
    /**
     * True makes the next successful page replace the adapter's streams; false makes it append
     * them.
     */
    private boolean loadFromOnRefresh = true;
    /**
     * Offset of the next page request; 0 on the first load and after each refresh, advanced only
     * after a full page.
     */
    private int startIndex = 0;
    private Activity mActivity;
    private Handler mMainHandler;
    private MainContentAdapter mLiveRecyclerListAdapter;
    /**
     * Set true by every response and failure, and cleared when a scroll load is sent, so only one
     * scroll load request is pending at a time.
     */
    private boolean responseOK = false;
    private String mAuthToken;
    private SharedPreferences sf;
    /**
     * True while no playback is pending; onPlayStart clears it and onPlaySuccess or onPlayFailed
     * set it again.
     */
    private boolean playStart = true;
    /**
     * Stays false until the first response or failure arrives, so swipes before that are ignored
     * by onRefresh.
     */
    private boolean refreshCompleted = false;
    /**
     * Adapter position of the last tapped item, read again in onActivityResult.
     */
    private int currentPosition = 0;
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Scroll state 0 (idle) resumes image loading; 1 (dragging) and 2 (settling) pause it,
            // so images are not decoded while the list moves.
            switch (newState) {
                case 0:
                    Utils.imageResume();
                    break;
                case 1:
                case 2:
                    Utils.imagePause();
                    break;
                default:
                    break;
            }
            L.i("TrendingActivity mLiveRecyclerListAdapter.getItemCount(): " + mLiveRecyclerListAdapter.getItemCount());
            // Loads more once the list stops within two items of the end. For example, with 20
            // items, last visible position 18 gives 18 + 2 = 20 >= 20 and loads, while position 17
            // does not.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 2 >= mLiveRecyclerListAdapter.getItemCount()
                    && mLiveRecyclerListAdapter.isLoadMore()) {
                // Set before the responseOK check, so the next response to arrive is appended
                // rather than replacing the list.
                loadFromOnRefresh = false;
                if (responseOK) {
                    L.i("TrendingActivity load more data");
                    fetchData();
                    // Cleared after the request is queued; the response or failure callback sets
                    // it true again, which allows the next scroll load.
                    responseOK = false;
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Stores the adapter position of the last visible cell, which the idle check above
            // compares with the item count.
            lastVisibleItem = manager.findLastVisibleItemPosition();
        }
    };
    /**
     * Back button handler; behaves like the system back key.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization);
        ButterKnife.inject(this);

        mActivity = this;
        setSupportActionBar(toolbar);

        backBtn.setOnClickListener(clickListener);

        sf = PreferenceManager.getDefaultSharedPreferences(mActivity);
        // Token kept for playback calls in onItemClick; an absent value gives an empty string.
        mAuthToken = sf.getString("token", "");


        getIntentExtras();
        setupUI();
        fetchData();
    }

    private void getIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Reads the channel under the key "1"; if that key is absent it falls back to channel
            // 1.
            channelId = bundle.getInt("1", 1);
        }
    }

    /**
     * Sizes the header to the screen width by half of it. For example, a 1080 px wide display
     * gives a 1080 x 540 app bar and cover. It then wires the refresh spinner, the grid and its
     * adapter, and the app bar listeners.
     */
    private void setupUI() {
        WindowManager wm = mActivity.getWindowManager();
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);

        int width = outSize.x;
        int height = width / 2;
        CoordinatorLayout.LayoutParams appbarParams = new CoordinatorLayout.LayoutParams(width, height);
        appBarLayout.setLayoutParams(appbarParams);

        CollapsingToolbarLayout.LayoutParams layoutParams = new CollapsingToolbarLayout.LayoutParams(width, height);
        coverView.setLayoutParams(layoutParams);
        showCover();

        channelInfoLayout.setVisibility(View.VISIBLE);
        showChannelInfo();

        // The spinner scales in and travels from 20 px above the top to 100 px below it.
        mSwipeRefreshLayout.setProgressViewOffset(true, -20, 100);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Two columns, so each stream cell takes one span of two.
        manager = new GridLayoutManager(mActivity, 2);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mLiveRecyclerListAdapter = new MainContentAdapter(this);
        mLiveRecyclerListAdapter.setPageFrom(5);
        mLiveRecyclerListAdapter.setOnItemClickListener(this);
        mLiveRecyclerListAdapter.setOnPlayStreamListener(this);
        mRecyclerView.setAdapter(mLiveRecyclerListAdapter);
        mRecyclerView.addOnScrollListener(onScrollListener);

        // Position 0 spans both columns when the adapter reports a header there, and position 1
        // does so when it is a footer. Every other position takes one column.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int columns = 1;
                switch (position) {
                    case 0:
                        L.i(LOG_TAG + " getSpanSize.position:" + position);
                        if (mLiveRecyclerListAdapter.isHeader(0)) {
                            columns = manager.getSpanCount();
                        }
                        break;
                    case 1:
                        L.i(LOG_TAG + " getSpanSize.position:" + position);
                        if (mLiveRecyclerListAdapter.isFooter(1)) {
                            columns = manager.getSpanCount();
                        }
                        break;
                    default:
                        L.i(LOG_TAG + " getSpanSize.position:" + position);
                        break;
                }
                L.i(LOG_TAG + " columns:" + columns);
                return columns;
            }
        });

        // Refresh is allowed only while the app bar is fully expanded (offset 0). Any collapse
        // gives a negative offset and disables it, so a pull in the list scrolls the bar instead
        // of refreshing.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset >= 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        });

        // When fully collapsed, shows the title in dark text with no shadow and a gray back icon
        // at the first toolbar size. Expanded and any in-between state hide the title, give it a
        // white shadowed style, and show a white back icon at the second size.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                L.i(LOG_TAG + " STATE-> " + state.name());
                int backGraySize = mActivity.getResources().getDimensionPixelSize(R.dimen.toolbar_custom_height);
                int backWhiteSize = mActivity.getResources().getDimensionPixelSize(R.dimen.toolbar_custom_height2);
                LinearLayout.LayoutParams backGrayParams = new LinearLayout.LayoutParams(backGraySize, backGraySize);
                LinearLayout.LayoutParams backWhiteParams = new LinearLayout.LayoutParams(backWhiteSize, backWhiteSize);
                if (state == State.EXPANDED) {
                    mTitle.setVisibility(View.INVISIBLE);
                    mTitle.setTextColor(getResources().getColor(R.color.colorWhite));
                    mTitle.setShadowLayer(2, 2, 2, getResources().getColor(R.color.colorBlackLight6));
                    backBtn.setLayoutParams(backWhiteParams);
                    backBtn.setImageResource(R.mipmap.ic_back_white3);
                } else if (state == State.COLLAPSED) {
                    mTitle.setVisibility(View.VISIBLE);
                    mTitle.setTextColor(getResources().getColor(R.color.colorBlackLight5));
                    mTitle.setShadowLayer(0, 0, 0, getResources().getColor(R.color.colorWhite));
                    backBtn.setLayoutParams(backGrayParams);
                    backBtn.setImageResource(R.mipmap.ic_back_gray);
                } else {
                    mTitle.setVisibility(View.INVISIBLE);
                    mTitle.setTextColor(getResources().getColor(R.color.colorWhite));
                    mTitle.setShadowLayer(2, 2, 2, getResources().getColor(R.color.colorBlackLight6));
                    backBtn.setLayoutParams(backWhiteParams);
                    backBtn.setImageResource(R.mipmap.ic_back_white3);
                }
            }
        });
    }

    /**
     * Channels 1 to 4 each have a fixed cover image; other ids leave the cover empty.
     */
    private void showCover() {
        switch (channelId) {
            case 1:
                coverView.setController(Utils.getDraweeController(R.mipmap.ic_sports_cover));
                break;
            case 2:
                coverView.setController(Utils.getDraweeController(R.mipmap.ic_new_cover));
                break;
            case 3:
                coverView.setController(Utils.getDraweeController(R.mipmap.ic_lifestyle_cover));
                break;
            case 4:
                coverView.setController(Utils.getDraweeController(R.mipmap.ic_learn_cover));
                break;
            default:
                break;
        }
    }

    /**
     * Sets the toolbar title, header title and header description from the same channel id; other
     * ids leave all three untouched.
     */
    private void showChannelInfo() {
        switch (channelId) {
            case 1:
                mTitle.setText(getResources().getString(R.string.channel_sports));
                channelTitleView.setText(getResources().getString(R.string.channel_sports));
                channelInfoView.setText(getResources().getString(R.string.channel_sports_info));
                break;
            case 2:
                mTitle.setText(getResources().getString(R.string.channel_news));
                channelTitleView.setText(getResources().getString(R.string.channel_news));
                channelInfoView.setText(getResources().getString(R.string.channel_news_info));
                break;
            case 3:
                mTitle.setText(getResources().getString(R.string.channel_lifestyle));
                channelTitleView.setText(getResources().getString(R.string.channel_lifestyle));
                channelInfoView.setText(getResources().getString(R.string.channel_lifestyle_info));
                break;
            case 4:
                mTitle.setText(getResources().getString(R.string.channel_learn));
                channelTitleView.setText(getResources().getString(R.string.channel_learn));
                channelInfoView.setText(getResources().getString(R.string.channel_learn_info));
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        L.i(LOG_TAG + " onRefresh");
        if (refreshCompleted) {
            loadFromOnRefresh = true;
            isInitedHeader = false;
            startIndex = 0;
            refreshCompleted = false;
            if (mLiveRecyclerListAdapter != null)
                mLiveRecyclerListAdapter.setLoadMore(false);
            fetchData();
        }
    }

    /**
     * Shows the refresh spinner first; the response and failure callbacks hide it.
     */
    public void fetchData() {
        L.i(LOG_TAG + " fetchData");
        L.i(LOG_TAG + " isInitedHeader:" + isInitedHeader);
        mSwipeRefreshLayout.setRefreshing(true);
        if (isInitedHeader) {
            loadStreamList();
        } else {
            loadTrendingInfo();
        }
    }

    private void loadTrendingInfo() {
        // Only marks the first load done: this screen adds no header row to the list.
        isInitedHeader = true;
        loadStreamList();
    }

    /**
     * Requests 20 streams of the current channel from startIndex. When the client manager or its
     * stream client is null, no request is sent and no flag changes.
     */
    private void loadStreamList() {
        L.i(LOG_TAG + " loadStreamList");
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            StreamClient streamClient = cm.getStreamClient();
            if (streamClient != null) {
                // Uses the token from Utils.getToken rather than the one read into mAuthToken.
                Call<StreamCluster> call = streamClient.listStreamsByChannel(Utils.getToken(mActivity), channelId, startIndex, 20);
                call.enqueue(new retrofit2.Callback<StreamCluster>() {
                    @Override
                    public void onResponse(Call<StreamCluster> call, Response<StreamCluster> response) {
                        L.i(LOG_TAG + " loadStreamList onResponse response.code:" + response.code());
                        // Set before the status check, so refresh and scroll loads are allowed
                        // again after any response, error codes included.
                        refreshCompleted = true;
                        responseOK = true;
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (response.code() == 200) {
                            StreamCluster streamCluster = response.body();
                            if (streamCluster != null) {
                                List<StreamDetail> streamList = streamCluster.getStreamDetails();
                                if (streamList != null && streamList.size() > 0) {
                                    L.i(LOG_TAG + " streamList size " + streamList.size());
                                    L.i(LOG_TAG + " loadFromOnRefresh: " + loadFromOnRefresh);
                                    if (loadFromOnRefresh) {
                                        L.i(LOG_TAG + " load from on refresh, setStreams");
                                        mLiveRecyclerListAdapter.setStreams(streamList);
                                    } else {
                                        L.i(LOG_TAG + " addStreams");
                                        mLiveRecyclerListAdapter.addStreams(streamList);
                                    }
                                    // A short page means the server has no more streams: 7 results
                                    // turn load-more off, while 20 turn it on. A last page of
                                    // exactly 20 therefore leads to one more request, whose empty
                                    // reply turns load-more off.
                                    if (streamList.size() < 20) {
                                        mLiveRecyclerListAdapter.setLoadMore(false);
                                    } else {
                                        mLiveRecyclerListAdapter.setLoadMore(true);
                                        if (mLiveRecyclerListAdapter.isHeader(0)) {
                                            // A header row is not a stream, so the next page
                                            // starts at the adapter count minus one.
                                            startIndex = mLiveRecyclerListAdapter.getItemCount() - 1;
                                            if (startIndex < 0)
                                                startIndex = 0;
                                        } else {
                                            // Without a header the next offset equals the item
                                            // count. For example, 20 after the first full page and
                                            // 40 after the second.
                                            startIndex = mLiveRecyclerListAdapter.getItemCount();
                                        }
                                        L.i(LOG_TAG + " startIndex:" + startIndex);
                                    }
                                } else {
                                    L.e(LOG_TAG + " streamList is null");
                                    // An empty page clears the list only on refresh. On load-more
                                    // the items already shown stay. Either way load-more stops.
                                    if (mLiveRecyclerListAdapter != null && loadFromOnRefresh) {
                                        mLiveRecyclerListAdapter.setStreams(null);
                                    }
                                    if (mLiveRecyclerListAdapter != null) {
                                        mLiveRecyclerListAdapter.setLoadMore(false);
                                    }
                                    if (mLiveRecyclerListAdapter != null && mLiveRecyclerListAdapter.getItemCount() <= 0) {
                                    }
                                }
                            } else {
                                if (mLiveRecyclerListAdapter != null && mLiveRecyclerListAdapter.getItemCount() <= 0) {
                                }
                            }
                        } else {
                            if (mLiveRecyclerListAdapter != null && mLiveRecyclerListAdapter.getItemCount() <= 0) {
                            }
                            try {
                                // Reads the error body as an ErrorMessage JSON and shows its
                                // message. Any exception on the way, such as a null body or bad
                                // JSON, shows the exception's message instead.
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
                    public void onFailure(Call<StreamCluster> call, Throwable t) {
                        L.e(LOG_TAG + " loadStreamList onFailure error message: " + t.getMessage());
                        refreshCompleted = true;
                        responseOK = true;
                        Utils.setSwipeRefresh(mActivity, false, mSwipeRefreshLayout);
                        Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    @Override
    public void onItemClick(StreamDetail itemValue, int resId, int position) {
        // Saved before any branch, so onActivityResult can find the row for any tapped view.
        currentPosition = position;
        Bundle bundle = new Bundle();
        bundle.putSerializable("live_content", itemValue);
        switch (resId) {
            case R.id.avatar:
                Utils.googleAnalyticsEvents(mActivity, "Popular/User profile");
                Intent intent = new Intent(mActivity,
                        HomepageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.thumbnail:
            case R.id.name:
                Utils.googleAnalyticsEvents(mActivity, "Popular/Watch stream");
                if (itemValue != null) {
                    // status 1: live, 2: off air, 3: VOD, 4: removed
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
                }
                break;
        }
    }

    @Override
    public void onPlayStart() {
        playStart = false;
    }

    @Override
    public void onPlaySuccess(StreamDetail streamDetail) {
        playStart = true;
    }

    @Override
    public void onPlayFailed() {
        playStart = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2002 && mLiveRecyclerListAdapter != null) {
            StreamDetail vodDetail = mLiveRecyclerListAdapter.getCurrentDetail(currentPosition);
            if (vodDetail != null) {
                // The new count comes from the trending factor, not the old watch count. For
                // example, a trending factor of 41 gives 42 watches.
                vodDetail.setWatches(vodDetail.getTrendingFactor() + 1L);
            }
            // Redraws the row even when no detail was found at that position.
            mLiveRecyclerListAdapter.notifyItemChanged(currentPosition);
        }
    }
}
