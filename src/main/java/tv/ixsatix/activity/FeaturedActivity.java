/*
 * Shows one organization's streams in a two-column grid under a collapsing cover header, loaded
 * twenty at a time from the stream client. onCreate reads the organization from the launching
 * intent and builds the views in setupUI. It then calls fetchData, which adds the organization
 * header once and requests a page through loadStreamList. The response callback either replaces
 * the adapter's rows (first load or pull-to-refresh) or appends them (scroll-triggered load-more),
 * and moves startIndex for the next page. The shared flags refreshCompleted, responseOK,
 * loadFromOnRefresh and isInitedHeader keep refreshes and page requests from overlapping and
 * decide how each response is applied, while playStart guards playback started from row taps.
 */
package tv.ixsatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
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
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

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
import tv.ixsatix.sdk.model.Organization;
import tv.ixsatix.sdk.model.StreamCluster;
import tv.ixsatix.sdk.model.StreamDetail;
import tv.ixsatix.utils.AppBarStateChangeListener;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomTextView;

/**
 * Acts as its own refresh, item-click and playback listener, so the swipe layout and the adapter
 * call straight back into this activity's state.
 */
public class FeaturedActivity extends AppCompatActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        OnItemClickListener<StreamDetail>, OnPlayStreamListener {

    private static final String LOG_TAG = "FeaturedActivity";
    private Activity mActivity;
    private MainContentAdapter mLiveRecyclerListAdapter;
    /**
     * Adapter position of the last visible row, updated on every scroll and compared with the item
     * count when scrolling stops to decide whether to load the next page.
     */
    private int lastVisibleItem = 0;
    /**
     * True once the organization header row has been added to the adapter; fetchData checks it so
     * the header is added once per fresh load, and onRefresh clears it.
     */
    private boolean isInitedHeader = false;
    private Organization currentOrganization;
    /**
     * Chooses how a page is applied: true replaces the adapter's rows with setStreams, false
     * appends with addStreams. onRefresh sets it true and the scroll listener sets it false before
     * a load-more.
     */
    private boolean loadFromOnRefresh = true;
    private SharedPreferences sf;
    /**
     * Offset of the next page sent to listStreamsByOrganization; reset to 0 on refresh and moved
     * forward only after a full page of 20 arrives.
     */
    private int startIndex = 0;
    private GridLayoutManager manager;
    /**
     * Gate for load-more: set true when any response or failure arrives and false right after a
     * load-more request is sent, so at most one scroll-triggered request is pending.
     */
    private boolean responseOK = false;
    private String mAuthToken;
    /**
     * False while a play request is running, between onPlayStart and onPlaySuccess or
     * onPlayFailed; taps that would start playback are ignored meanwhile.
     */
    private boolean playStart = true;
    /**
     * Starts false, so pull-to-refresh does nothing until the first request answers or fails;
     * onRefresh sets it false again while its own request runs.
     */
    private boolean refreshCompleted = false;
    /**
     * Adapter position of the last tapped row, kept so onActivityResult can update and redraw that
     * row.
     */
    private int currentPosition = 0;

    /**
     * Filled by ButterKnife.inject in onCreate; these fields are package-private so the injector
     * can assign them directly.
     */
    @InjectView(R.id.swipe_refresh) SwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.appbar) AppBarLayout appBarLayout;
    @InjectView(R.id.toolbar) Toolbar toolbar;
    @InjectView(R.id.backdrop) SimpleDraweeView coverView;
    @InjectView(R.id.left_btn) ImageView backBtn;
    @InjectView(R.id.title) CustomTextView mTitle;
    @InjectView(R.id.recycler_view) RecyclerView mRecyclerView;
    @InjectView(R.id.collapsing_toolbar) CollapsingToolbarLayout collapsingToolbarLayout;
    @InjectView(R.id.progress_bar) ProgressBar mProgressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization);
        // Must follow setContentView, since the views are looked up in the layout just set; every
        // annotated field is null before this line.
        ButterKnife.inject(this);

        mActivity = this;

        sf = PreferenceManager.getDefaultSharedPreferences(mActivity);
        // Empty string when no token is stored. This value is passed to the play calls, while page
        // requests read the token through Utils.getToken instead.
        mAuthToken = sf.getString("token", "");

        getIntentExtras();
        // nothing to show without an organization
        if (currentOrganization == null) {
            finish();
            return;
        }
        setupUI();
        fetchData();
    }

    private void getIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Expects a Serializable Organization under the key organization; a missing bundle or
            // extra leaves currentOrganization null, and onCreate then finishes.
            currentOrganization = (Organization)bundle.getSerializable("organization");
        }
    }

    /**
     * Binds the toolbar and back button, sizes the header, configures the refresh spinner, grid
     * and adapter, and registers the scroll and app bar listeners. onCreate calls it once, after
     * the organization is known.
     */
    private void setupUI() {
        setSupportActionBar(toolbar);

        backBtn.setOnClickListener(clickListener);

        if (currentOrganization == null) {
            finish();
        }

        mTitle.setText(currentOrganization.getName());

        WindowManager wm = ( mActivity).getWindowManager();
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);

        int width = outSize.x;
        // The header is half the screen width, e.g. a display 1080 px wide gives a 540 px tall app
        // bar and cover image.
        int height = width/2;

        CoordinatorLayout.LayoutParams appbarParams = new CoordinatorLayout.LayoutParams(
                width, height);
        appBarLayout.setLayoutParams(appbarParams);

        CollapsingToolbarLayout.LayoutParams layoutParams = new CollapsingToolbarLayout.LayoutParams(
                width, height);
        coverView.setLayoutParams(layoutParams);
        GenericDraweeHierarchy hierarchy = coverView.getHierarchy();
        ScalingUtils.ScaleType scaleType = ScalingUtils.ScaleType.FIT_XY;
        // Placeholder and failure images use the same default cover, both stretched with FIT_XY to
        // fill the 2:1 area.
        hierarchy.setPlaceholderImage(R.mipmap.default_organization_cover, scaleType);
        hierarchy.setFailureImage(R.mipmap.default_organization_cover, scaleType);

        // Loads the organization's cover into the header; the placeholder set above shows until it
        // loads, and the failure image shows if it cannot.
        Utils.showThumbView(
                currentOrganization.getCover(), coverView,18, null
        );

        // The spinner scales in as it travels from 20 px above the top to 100 px down, so it
        // appears below the top edge.
        mSwipeRefreshLayout.setProgressViewOffset(true, -20, 100);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Two columns; the span lookup below lets header and footer rows take the full width.
        manager = new GridLayoutManager(mActivity, 2);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mLiveRecyclerListAdapter = new MainContentAdapter(this);
        mLiveRecyclerListAdapter.setPageFrom(5);
        mLiveRecyclerListAdapter.setOnItemClickListener(this);
        mLiveRecyclerListAdapter.setOnPlayStreamListener(this);
        mRecyclerView.setAdapter(mLiveRecyclerListAdapter);

        mRecyclerView.addOnScrollListener(onScrollListener);

        // Only positions 0 and 1 can span the whole row: position 0 when the adapter reports a
        // header there, position 1 when it reports a footer there. With a span count of 2, every
        // other position takes one column, so streams sit two per row.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int columns = 1;
                switch (position) {
                    case 0:
                        L.i(LOG_TAG + " getSpanSize.position:" + position);
                        if (mLiveRecyclerListAdapter.isHeader(0)) {
                            columns = manager.getSpanCount();
                        } else {
                            columns = 1;
                        }
                        break;
                    case 1:
                        L.i(LOG_TAG + " getSpanSize.position:" + position);
                        if (mLiveRecyclerListAdapter.isFooter(1)) {
                            columns = manager.getSpanCount();
                        } else {
                            columns = 1;
                        }
                        break;

                    default:
                        L.i(LOG_TAG + " getSpanSize.position:" + position);
                        columns = 1;
                        break;
                }
                L.i(LOG_TAG + " columns:" + columns);
                return columns;
            }
        });

        // verticalOffset is 0 when the app bar is fully expanded and negative as it collapses, so
        // pull-to-refresh is enabled only at the top and a downward drag otherwise expands the
        // header instead.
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

        // Restyles the title and back button for each app bar state. Only COLLAPSED shows the
        // title in dark text with a gray back icon at toolbar_custom_height; EXPANDED and every
        // other state hide it and use the white icon at toolbar_custom_height2 with a shadowed
        // white title.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                L.i(LOG_TAG + " STATE-> " + state.name());
                // Both sizes are read on every state change and applied as square layout params to
                // the back button.
                int backGraySize = mActivity.getResources().getDimensionPixelSize(R.dimen.toolbar_custom_height);
                int backWhiteSize = mActivity.getResources().getDimensionPixelSize(R.dimen.toolbar_custom_height2);
                LinearLayout.LayoutParams backGrayParams = new LinearLayout.LayoutParams(backGraySize, backGraySize);
                LinearLayout.LayoutParams backWhiteParams = new LinearLayout.LayoutParams(backWhiteSize, backWhiteSize);
                if(state == State.EXPANDED) {
                    mTitle.setVisibility(View.INVISIBLE);
                    mTitle.setTextColor(getResources().getColor(R.color.colorWhite));
                    mTitle.setShadowLayer(2.0f, 2.0f, 2.0f, getResources().getColor(R.color.colorBlackLight6));
                    backBtn.setLayoutParams(backWhiteParams);
                    backBtn.setImageResource(R.mipmap.ic_back_white3);

                } else if(state == State.COLLAPSED){
                    mTitle.setVisibility(View.VISIBLE);
                    mTitle.setTextColor(getResources().getColor(R.color.colorBlackLight5));
                    mTitle.setShadowLayer(0.0f, 0.0f, 0.0f, getResources().getColor(R.color.colorWhite));
                    backBtn.setLayoutParams(backGrayParams);
                    backBtn.setImageResource(R.mipmap.ic_back_gray);

                } else {
                    mTitle.setVisibility(View.INVISIBLE);
                    mTitle.setTextColor(getResources().getColor(R.color.colorWhite));
                    mTitle.setShadowLayer(2.0f, 2.0f, 2.0f, getResources().getColor(R.color.colorBlackLight6));
                    backBtn.setLayoutParams(backWhiteParams);
                    backBtn.setImageResource(R.mipmap.ic_back_white3);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        L.i(LOG_TAG + " onRefresh");
        if(refreshCompleted) {
            loadFromOnRefresh = true;
            isInitedHeader = false;
            startIndex = 0;
            refreshCompleted = false;
            if (mLiveRecyclerListAdapter != null) {
                mLiveRecyclerListAdapter.setLoadMore(false);
            }
            fetchData();
        }
    }

    /**
     * Pauses image loading while the list is dragged or settling and resumes it when idle; the
     * idle state also triggers load-more.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    Utils.imageResume();
                    break;

                case RecyclerView.SCROLL_STATE_DRAGGING:
                case RecyclerView.SCROLL_STATE_SETTLING:
                    Utils.imagePause();
                    break;
            }

            L.i(LOG_TAG + " mLiveRecyclerListAdapter.getItemCount(): " + mLiveRecyclerListAdapter.getItemCount());
            // Load-more fires when scrolling stops within two rows of the end, e.g. with 21 items
            // once the last visible position is 19 or more. It also needs the adapter to still
            // allow more pages and the previous response to have arrived.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 2 >= mLiveRecyclerListAdapter.getItemCount()) {
                if(mLiveRecyclerListAdapter.isLoadMore()) {
                    loadFromOnRefresh = false;
                    if(responseOK) {
                        L.i(LOG_TAG + " load more data");
                        fetchData();
                        // Cleared after the request is enqueued; its callback sets the flag back
                        // to true, re-arming load-more.
                        responseOK = false;
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Recorded here because onScrollStateChanged only receives the new state, not the
            // position.
            lastVisibleItem = manager.findLastVisibleItemPosition();
        }
    };

    /**
     * Shows the spinner and requests the page at startIndex, first adding the organization header
     * if the list is starting fresh. Called from onCreate, onRefresh and the scroll listener; the
     * flags set by those callers decide how the result is applied.
     */
    public void fetchData() {
        L.i(LOG_TAG + " fetchData");

        onLoadDataStart();
        mSwipeRefreshLayout.setRefreshing(true);

        L.i(LOG_TAG + " isInitedHeader:" + isInitedHeader);
        if (isInitedHeader) {
            loadStreamList();
        } else {
            addHeader();
        }

    }

    /**
     * Adds the header only when the adapter exists, but loads the stream list either way.
     */
    private void addHeader() {
        if (mLiveRecyclerListAdapter != null) {
            mLiveRecyclerListAdapter.addHeaderOrganizationInfo(
                    currentOrganization
            );
            isInitedHeader = true;
        }
        loadStreamList();
    }

    /**
     * Requests up to 20 streams from startIndex. If ClientManager or its stream client is null no
     * request is made, so the spinner stays on and refreshCompleted and responseOK keep their
     * values.
     */
    private void loadStreamList() {
        L.i(LOG_TAG + " loadStreamList");
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            StreamClient streamClient = cm.getStreamClient();
            if (streamClient != null) {
                Call<StreamCluster> call  = streamClient.listStreamsByOrganization(
                        Utils.getToken(mActivity),
                        currentOrganization.getId(),
                        this.startIndex,
                        20
                );
                // Both callbacks set refreshCompleted and responseOK to true before anything else,
                // so refresh and load-more are unlocked whatever the outcome.
                call.enqueue(new Callback<StreamCluster>() {
                    @Override
                    public void onResponse(Call<StreamCluster> call, Response<StreamCluster> response) {
                        L.i(LOG_TAG + " loadStreamList onResponse response.code:" + response.code());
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
                                    // setStreams replaces every row below the header, while
                                    // addStreams appends after the rows already shown.
                                    if (loadFromOnRefresh) {
                                        L.i(LOG_TAG + " load from on refresh, setStreams");
                                        mLiveRecyclerListAdapter.setStreams(streamList);
                                    } else {
                                        L.i(LOG_TAG + " addStreams");
                                        mLiveRecyclerListAdapter.addStreams(streamList);
                                    }
                                    // A page shorter than 20 means there is nothing more, so
                                    // load-more stops; a full page enables it and moves
                                    // startIndex.
                                    if (streamList.size() < 20) {
                                        mLiveRecyclerListAdapter.setLoadMore(false);
                                    } else {
                                        mLiveRecyclerListAdapter.setLoadMore(true);
                                        if (isInitedHeader) {
                                            // One is subtracted from the adapter count, e.g. a
                                            // count of 21 makes the next page start at 20; the
                                            // clamp keeps startIndex at 0 for an empty adapter.
                                            startIndex = mLiveRecyclerListAdapter.getItemCount() - 1;
                                            if (startIndex < 0) {
                                                startIndex = 0;
                                            }
                                        } else {
                                            startIndex = mLiveRecyclerListAdapter.getItemCount();
                                        }
                                        L.i(LOG_TAG + " startIndex:" + startIndex);
                                    }
                                } else {
                                    L.e(LOG_TAG + " streamList is null");
                                    // An empty page clears the list only on refresh. During
                                    // load-more, the rows already shown are kept. Either way
                                    // load-more stops.
                                    if(mLiveRecyclerListAdapter != null && loadFromOnRefresh) {
                                        mLiveRecyclerListAdapter.setStreams(null);
                                    }
                                    if(mLiveRecyclerListAdapter != null) {
                                        mLiveRecyclerListAdapter.setLoadMore(false);
                                    }
                                }
                            } else {
                                // A 200 reply with no body clears the list only when refreshing
                                // and the adapter holds at most one item, so during load-more the
                                // existing rows stay.
                                if (mLiveRecyclerListAdapter != null && mLiveRecyclerListAdapter.getItemCount() <= 1 && mLiveRecyclerListAdapter != null && loadFromOnRefresh) {
                                    mLiveRecyclerListAdapter.setStreams(null);
                                }

                            }
                        } else {
                            // A non-200 reply clears the list under the same condition, then shows
                            // the server's message from the error body parsed as ErrorMessage.
                            if (mLiveRecyclerListAdapter != null && mLiveRecyclerListAdapter.getItemCount() <= 1 && mLiveRecyclerListAdapter != null && loadFromOnRefresh) {
                                mLiveRecyclerListAdapter.setStreams(null);
                            }

                            try{
                                ErrorMessage errorMessage = JsonUtils.fromJson(
                                        response.errorBody().string(),
                                        ErrorMessage.class
                                );
                                if (errorMessage != null) {
                                    Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                // Reading or parsing the error body can throw; the exception's own
                                // message is shown instead.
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
                        // On a network or conversion failure the spinner is stopped through Utils
                        // and the error message is shown. When refreshing, the list is cleared
                        // however many rows it has.
                        Utils.setSwipeRefresh(mActivity, false, mSwipeRefreshLayout);
                        Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                        if(mLiveRecyclerListAdapter != null && loadFromOnRefresh) {
                            mLiveRecyclerListAdapter.setStreams(null);
                        }
                    }
                });
            }
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

    @Override
    public void onItemClick(StreamDetail itemValue, int resId, int position) {
        // Stored before branching so onActivityResult can find this row when a screen started from
        // here returns.
        currentPosition = position;
        Bundle bundle = new Bundle();
        bundle.putSerializable("live_content", itemValue);
        switch (resId) {
            case R.id.avatar:
                Utils.googleAnalyticsEvents(mActivity, "Popular/User profile");

                // Opens the profile screen with the tapped stream under live_content; CLEAR_TOP
                // reuses an existing HomepageActivity in the back stack and closes the activities
                // above it.
                Intent intent = new Intent(mActivity, HomepageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case R.id.name:
            case R.id.thumbnail:
                Utils.googleAnalyticsEvents(mActivity, "Popular/Watch stream");
                if (itemValue != null) {
                    // Status 1 plays a live stream and status 3 a recorded one, each with the
                    // stored auth token and this activity as the play listener; statuses 2 and 4,
                    // and any other value, do nothing.
                    if (itemValue.getStatus() == 1) {
                        // live
                        if(playStart) {
                            Utils.playStream(mActivity, itemValue.getId(), mAuthToken, this);
                        }

                    } else if (itemValue.getStatus() == 2) {
                    } else if (itemValue.getStatus() == 3) {
                        // vod
                        if(playStart) {
                            Utils.playVod(mActivity, itemValue.getId(), mAuthToken, this);
                        }
                    } else if (itemValue.getStatus() == 4) {
                    }
                }
                break;

            case R.id.empty_layout:
                // Tapping the empty layout acts as a pull-to-refresh and is likewise ignored while
                // a request is pending.
                onRefresh();
                break;
        }
    }

    /**
     * Empty hook called at the start of every fetchData.
     */
    public void onLoadDataStart() {
    }

    public void onLoadDataComplete() {
    }

    @Override
    public void onPlayStart() {
        // Blocks further play taps and shows the progress bar until a success or failure callback
        // arrives.
        playStart = false;
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlaySuccess(StreamDetail streamDetail) {
        // Success and failure both re-enable play taps and hide the progress bar.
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
        // Only request code 2002 with an existing adapter is handled. The row at currentPosition
        // is read back from the adapter, updated if present, and redrawn with notifyItemChanged.
        if(requestCode == 2002 &&
                mLiveRecyclerListAdapter != null) {
            StreamDetail vodDetail = mLiveRecyclerListAdapter.getCurrentDetail(currentPosition);
            if (vodDetail != null) {
                vodDetail.setWatches(vodDetail.getTrendingFactor() + 1L);
            }
            mLiveRecyclerListAdapter.notifyItemChanged(currentPosition);
        }
    }
}
