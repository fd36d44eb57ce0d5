/*
 * Shows featured streams in a RecyclerView, with a header row of organizations above them, and
 * loads further pages as the user scrolls. fetchData first loads organizations through
 * loadOrganizations, unless the header is already in place. Every outcome of that request goes on
 * to loadStreamList, which either replaces or appends the adapter's streams and decides whether
 * another page exists. Fields shared across callbacks gate these requests: isInitedHeader,
 * loadFromOnRefresh, startIndex, responseOK and refreshCompleted. Pull-to-refresh resets them to
 * the first page. Tapping a stream starts playback through Utils, and the playback callbacks
 * toggle playStart so that only one launch is pending at a time.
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
import tv.ixsatix.activity.FeaturedActivity;
import tv.ixsatix.activity.HomepageActivity;
import tv.ixsatix.adapter.MainContentAdapter;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.adapter.listener.OnPlayStreamListener;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.client.StreamClient;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.Organization;
import tv.ixsatix.sdk.model.StreamCluster;
import tv.ixsatix.sdk.model.StreamDetail;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;

public class HomeFeaturedFragment extends BasePageFragment implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener<StreamDetail>, OnPlayStreamListener{

    private static final String LOG_TAG = "HomeFeaturedFragment";
    private static final int POSTER_AUTO_SCROLL_TIME = 10000;

    /**
     * Context stored in onAttach; it is used for intents, toasts, preferences and token lookup,
     * including inside network callbacks.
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

    private GridLayoutManager manager;
    private MainContentAdapter mLiveRecyclerListAdapter;

    /**
     * Last adapter position on screen, refreshed by onScrolled and read when scrolling stops to
     * decide whether to page.
     */
    private int lastVisibleItem = 0;
    /**
     * When false, fetchData loads organizations before streams; onRefresh clears it so the header
     * is fetched again.
     */
    private boolean isInitedHeader = false;
    /**
     * True makes the next stream response replace the adapter's list; false makes it append.
     * Scroll paging sets it false and onRefresh sets it true.
     */
    private boolean loadFromOnRefresh = true;
    /**
     * Offset sent with both list requests; it is 0 after a refresh and is recomputed after each
     * full page of 20.
     */
    private int startIndex = 0;
    /**
     * Starts false and becomes true once a stream request answers or fails, so scroll paging
     * cannot fire before the first stream response and allows only one page request at a time.
     */
    private boolean responseOK = false;
    /**
     * True while no playback launch is pending; onPlayStart clears it and onPlaySuccess or
     * onPlayFailed set it again, so repeated taps do not start a second launch.
     */
    private boolean playStart = true;

    /**
     * onRefresh acts only when this is true, and it starts false, so a pull before the first
     * stream response arrives is ignored.
     */
    private boolean refreshCompleted = false;

    private Handler mMainHandler;

    private SharedPreferences sf;
    /**
     * Read once in onAttach from the default preferences key "token", falling back to an empty
     * string; it is passed only to the playback calls, while list requests use Utils.getToken.
     */
    private String mAuthToken;

    /**
     * Adapter position of the last tapped stream; onActivityResult uses it to update that row.
     */
    private int currentPosition = 0;

    /**
     * Pauses image loading while the list is dragged or settling and resumes it when idle, so
     * images are not loaded during a fling; the idle state also drives paging.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    Utils.imageResume();
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING://1
                    Utils.imagePause();
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING://2
                    Utils.imagePause();
                    break;
                default:

                    break;

            }

            // Load the next page once scrolling stops near the end of the list
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisibleItem + 2 >= mLiveRecyclerListAdapter.getItemCount()
                    && mLiveRecyclerListAdapter.isLoadMore()) {

                // Set before the responseOK check, so the next stream response appends even if no
                // request is sent here.
                loadFromOnRefresh = false;

                // With 20 rows and lastVisibleItem 18, 18 + 2 >= 20 reaches this point, but a
                // request goes out only if the previous stream response has arrived; responseOK is
                // then cleared until the next one lands.
                if (responseOK) {
                    refreshCompleted = false;
                    fetchData();
                    responseOK = false;
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Kept up to date on every scroll so the idle check above sees the final position.
            lastVisibleItem = manager.findLastVisibleItemPosition();
        }
    };

    /**
     * Attached only to the empty layout by showEmptyView, so tapping the empty state retries
     * through onRefresh, which itself waits for refreshCompleted.
     */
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

    /**
     * Header taps on an organization open FeaturedActivity with the organization serialized under
     * "organization".
     */
    OnItemClickListener<Organization> organizationListener = new OnItemClickListener<Organization>() {

        @Override
        public void onItemClick(Organization itemValue, int resId, int position) {
            Bundle bundle = new Bundle();
            switch (resId) {
                case R.id.item_organization_layout:
                    Intent intent = new Intent(mActivity, FeaturedActivity.class);
                    bundle.putSerializable("organization", itemValue);
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                    break;
                default:
                    break;

            }

        }
    };
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        L.i(LOG_TAG + " onAttach");
        // Uses the attaching context when it is an Activity, and otherwise falls back to
        // getActivity.
        if (context instanceof Activity){
            mActivity =(Activity) context;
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

        mMainHandler = new Handler();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        L.i(LOG_TAG + " onCreateView");
        View mRootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Fills the six injected fields through the view injector; it must run before
        // mSwipeRefreshLayout and mRecyclerView are touched below.
        ButterKnife.inject(this, mRootView);

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // A single span, so every row fills the width; the lookup below can therefore only return
        // 1, because getSpanCount is also 1.
        manager = new GridLayoutManager(mActivity, 1);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mLiveRecyclerListAdapter = new MainContentAdapter(this);
        mLiveRecyclerListAdapter.setPageFrom(3);
        mLiveRecyclerListAdapter.setOnItemClickListener(this);
        mLiveRecyclerListAdapter.setOnOrganizationItemClickListener(organizationListener);
        mLiveRecyclerListAdapter.setOnPlayStreamListener(this);
        mRecyclerView.setAdapter(mLiveRecyclerListAdapter);

        mRecyclerView.addOnScrollListener(onScrollListener);

        // Gives the header at position 0, or a footer at position 1, the full span count, and
        // every other position one column.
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
        return mRootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        L.i(LOG_TAG + " setUserVisibleHint " + isVisibleToUser);

    }

    @Override
    public void fetchData() {
        L.i(LOG_TAG + " fetchData");
        onLoadDataStart();
        mSwipeRefreshLayout.setRefreshing(true);
        if (isInitedHeader){
            loadStreamList();
        } else {
            loadOrganizations();
        }

    }

    /**
     * Builds five fixed organizations and installs them as the header, then loads streams just as
     * addHeader does.
     */
    private void addStaticHeader() {
        if (mLiveRecyclerListAdapter != null) {
            List<Organization> organizations = new ArrayList<>();
            organizations.add(new Organization(
                    0,
                    getResources().getString(R.string.category_featured_laliga),
                    "http://192.168.6.198/test/organization/ic_laliga.png",
                    "http://192.168.6.198/test/images/cheese_5.jpg",
                    getResources().getString(R.string.default_organization_info),
                    411L,
                    1));
            organizations.add(new Organization(
                    1,
                    getResources().getString(R.string.category_featured_nagaswara),
                    "http://192.168.6.198/test/organization/ic_nagaswara.png",
                    "http://192.168.6.198/test/images/cheese_4.jpg",
                    getResources().getString(R.string.default_organization_info),
                    412L,
                    1));
            organizations.add(new Organization(
                    2,
                    getResources().getString(R.string.category_featured_uzone),
                    "http://192.168.6.198/test/organization/ic_uzone.png",
                    "http://192.168.6.198/test/images/cheese_3.jpg",
                    getResources().getString(R.string.default_organization_info),
                    413L,
                    1));
            organizations.add(new Organization(
                    3,
                    getResources().getString(R.string.category_featured_cosplay),
                    "http://192.168.6.198/test/organization/ic_cosplay.png",
                    "http://192.168.6.198/test/images/cheese_2.jpg",
                    getResources().getString(R.string.default_organization_info),
                    414L,
                    1));
            organizations.add(new Organization(
                    4,
                    getResources().getString(R.string.category_featured_laliga),
                    "http://192.168.6.198/test/organization/ic_laliga.png",
                    "http://192.168.6.198/test/images/cheese_5.jpg",
                    getResources().getString(R.string.default_organization_info),
                    411L,
                    1));

            mLiveRecyclerListAdapter.addHeaderOrganization(organizations);

            // Marked only when the adapter exists; the stream load below still runs either way.
            isInitedHeader = true;
        }
        loadStreamList();
    }

    /**
     * Installs fetched organizations as the header and chains into the stream request; if the
     * adapter is null, the header flag stays false.
     */
    private void addHeader(List<Organization> organizations) {
        L.i(LOG_TAG + " addHeader");
        if (mLiveRecyclerListAdapter != null) {
            mLiveRecyclerListAdapter.addHeaderOrganization(organizations);
            isInitedHeader = true;
        }
        loadStreamList();
    }

    /**
     * Refreshes the client, then requests 20 organizations from startIndex. Success, an empty
     * list, an HTTP error and a failure all mark the header done and call loadStreamList, so
     * streams load even when the header does not. If the manager or client is null, no request is
     * made.
     */
    private void loadOrganizations(){
        L.i(LOG_TAG + " loadOrganizations");
        final ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            cm.refreshClient();
            final StreamClient streamClient = cm.getStreamClient();
            if (streamClient != null) {
                Call<List<Organization>> call = streamClient.listOrganizations(Utils.getToken(mActivity), startIndex, 20);
                call.enqueue(new Callback<List<Organization>>() {
                    @Override
                    public void onResponse(Call<List<Organization>> call, Response<List<Organization>> response) {
                        L.i(LOG_TAG + " onResponse response.code:" + response.code());
                        if (response.code() == 200){
                            List<Organization> organizations = response.body();
                            if (organizations != null && organizations.size() > 0){
                                L.i(LOG_TAG + " organizations.size: " + organizations.size());
                                HomeFeaturedFragment.this.addHeader(organizations);
                            } else {
                                // An empty or null body still counts as a loaded header, so the
                                // next fetchData skips straight to streams.
                                isInitedHeader = true;
                                loadStreamList();
                            }

                        } else {
                            // The stream load starts before the error is parsed, so a bad header
                            // response never holds back the list.
                            isInitedHeader = true;
                            loadStreamList();
                            try {
                                // The error body is parsed as an ErrorMessage and its text shown;
                                // any failure while reading or parsing is shown as a toast
                                // instead.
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
                    public void onFailure(Call<List<Organization>> call, Throwable t) {
                        L.e(LOG_TAG + " onFailure error message: " + t.getMessage());
                        isInitedHeader = true;
                        loadStreamList();
                        Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

    }

    /**
     * Requests 20 featured streams from startIndex. Every response or failure reopens both the
     * refresh and paging gates before the body is examined.
     */
    private void loadStreamList() {

        final ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            final StreamClient streamClient = cm.getStreamClient();
            if (streamClient != null) {

                Call<StreamCluster> call = streamClient.listFeaturedStreams(Utils.getToken(mActivity), startIndex, 20);
                call.enqueue(new Callback<StreamCluster>() {
                    @Override
                    public void onResponse(Call<StreamCluster> call, Response<StreamCluster> response) {
                        L.i(LOG_TAG + " onResponse response.code:" + response.code());

                        // Both gates open here, before the status code is checked, so a retry is
                        // possible after any answer.
                        refreshCompleted = true;

                        responseOK = true;
                        mSwipeRefreshLayout.setRefreshing(false);
                        onLoadDataComplete();
                        if (response.code() == 200) {
                            StreamCluster streamCluster = response.body();
                            if (streamCluster != null) {
                                List<StreamDetail> streamList = streamCluster.getStreamDetails();
                                if (streamList != null && streamList.size() > 0) {
                                    L.i(LOG_TAG + " streams size " + streamList.size());
                                    showEmptyView(false);
                                    if (!isInitedHeader) {
                                        isInitedHeader = true;
                                    }
                                    // Refresh and first load replace the list; scroll-triggered
                                    // loads append to it.
                                    if (loadFromOnRefresh) {
                                        mLiveRecyclerListAdapter.setStreams(streamList);
                                    } else {
                                        mLiveRecyclerListAdapter.addStreams(streamList);
                                    }

                                    // A page of exactly 20 keeps paging on, so one more request
                                    // follows; if that comes back empty, the append path keeps the
                                    // rows already shown. startIndex counts stream rows only, so
                                    // the organization header row is left out.
                                    if (streamList.size() < 20) {
                                        mLiveRecyclerListAdapter.setLoadMore(false);
                                    } else {
                                        mLiveRecyclerListAdapter.setLoadMore(true);
                                        // With a header, an adapter count of 41 gives startIndex
                                        // 40 for the next request.
                                        startIndex = mLiveRecyclerListAdapter.getItemCount() - (mLiveRecyclerListAdapter.isHeader(0) ? 1 : 0);
                                    }

                                } else {
                                    L.e(LOG_TAG + " streamList is null");
                                    if (!isInitedHeader) {
                                        isInitedHeader = true;
                                    }
                                    // An empty page clears the list only on refresh; during paging
                                    // the rows already shown stay.
                                    if (mLiveRecyclerListAdapter!=null && loadFromOnRefresh) {
                                        mLiveRecyclerListAdapter.setStreams(null);
                                    }
                                    if (mLiveRecyclerListAdapter!=null) {
                                        mLiveRecyclerListAdapter.setLoadMore(false);
                                    }
                                    // The empty view appears only when the adapter holds nothing
                                    // at all, header included.
                                    if (mLiveRecyclerListAdapter!=null && mLiveRecyclerListAdapter.getItemCount() <= 0){
                                        showEmptyView(true);
                                    } else {
                                        showEmptyView(false);
                                    }
                                }
                            } else {
                                // A 200 with no body changes no state except showing the empty
                                // view when the adapter is empty.
                                if (mLiveRecyclerListAdapter!=null && mLiveRecyclerListAdapter.getItemCount() <= 0){
                                    showEmptyView(true);
                                }
                            }
                        } else {
                            // On an HTTP error, rows already loaded stay visible and only an empty
                            // adapter shows the empty view.
                            if (mLiveRecyclerListAdapter!=null && mLiveRecyclerListAdapter.getItemCount() <= 0){
                                showEmptyView(true);
                            } else {
                                showEmptyView(false);
                            }
                            try {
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
                        L.e(LOG_TAG + " onFailure error message: " + t.getMessage());

                        // Failure opens the same gates as a response, so both pull-to-refresh and
                        // scrolling can retry.
                        refreshCompleted = true;

                        responseOK = true;
                        mSwipeRefreshLayout.setRefreshing(false);
                        // onLoadDataFailed chooses between the empty view and the list from the
                        // adapter's item count.
                        onLoadDataFailed();
                        Toast.makeText(mActivity, R.string.net_unavailable, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Showing the empty view also attaches the retry click listener; hiding it leaves that
     * listener attached.
     */
    private void showEmptyView(boolean show){
        if (show){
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

        if (refreshCompleted) {

            isInitedHeader = false;
            loadFromOnRefresh = true;
            startIndex = 0;
            refreshCompleted = false;

            if (mLiveRecyclerListAdapter != null) {
                // Turning paging off stops the scroll listener from requesting a page while the
                // refresh is in flight.
                mLiveRecyclerListAdapter.setLoadMore(false);
            }

            prepareFetchData(true);
        }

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
     * Called by fetchData before any request; it does nothing here.
     */
    public void onLoadDataStart() {
    }

    /**
     * Called on every stream response before the body is handled; it does nothing here.
     */
    public void onLoadDataComplete() {
    }

    /**
     * Shows the empty view when the adapter has no items, and otherwise hides it.
     */
    public void onLoadDataFailed() {
        if (mLiveRecyclerListAdapter!=null && mLiveRecyclerListAdapter.getItemCount() <= 0){
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    @Override
    public void onItemClick(final StreamDetail itemValue, int resId, int position) {

        currentPosition = position;
        L.i(LOG_TAG + " currentPosition: " + currentPosition);

        final Bundle bundle = new Bundle();
        bundle.putSerializable("live_content", itemValue);
        switch (resId) {
            case R.id.thumbnail:
            case R.id.name:
                Utils.googleAnalyticsEvents(mActivity, "Celebs/Watch stream");
                // Both playback calls receive this fragment as the listener, so the onPlay
                // callbacks below clear and restore playStart.
                if (itemValue.getStatus() == 1){
                        if (playStart) {
                            Utils.playStream(mActivity, itemValue.getId(), mAuthToken, this);
                        }
                } else if (itemValue.getStatus() == 2){
                } else if (itemValue.getStatus() == 3) {
                        if (playStart) {
                            Utils.playVod(mActivity, itemValue.getId(), mAuthToken, this);
                        }
                } else if (itemValue.getStatus() == 4) {
                }
                break;
            case R.id.avatar:
                Utils.googleAnalyticsEvents(mActivity, "Celebs/User profile");

                Intent intent = new Intent(mActivity, HomepageActivity.class);
                // CLEAR_TOP reuses an existing HomepageActivity in the task and removes the
                // activities above it, rather than stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(bundle);
                startActivity(intent);

                break;
            default:
                break;
        }

    }

    @Override
    public void onPlayStart() {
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

        L.i(LOG_TAG + " requestCode: " + requestCode);

        if (requestCode == 2002) {

            if (mLiveRecyclerListAdapter != null) {
                StreamDetail vodDetail = mLiveRecyclerListAdapter.getCurrentDetail(currentPosition);
                if (vodDetail != null) {
                    vodDetail.setWatches(vodDetail.getTrendingFactor() + 1);
                    L.i(LOG_TAG + " vodDetail.WATCHES: " + vodDetail.getTrendingFactor());
                }
                // The row is redrawn even when no detail is found at that position.
                mLiveRecyclerListAdapter.notifyItemChanged(currentPosition);
            }

        }
    }

}
