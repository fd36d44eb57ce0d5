/*
 * Shows the streams returned for the stored token as a paged, pull-to-refresh list and lets the
 * user play, share or delete entries. onCreate wires the views, adapter and scroll listener, then
 * onResume calls prepareFetchData, which runs fetchData only once the views exist and either
 * nothing has been loaded yet or an update is forced. fetchData requests pages of 20 from
 * UserClient.getMyStream starting at startIndex. The callback either replaces the adapter's rows
 * (refresh) or appends them (paging), then updates startIndex and the adapter's load-more flag.
 * responseOK stops the scroll listener from starting a page while one is outstanding, and
 * playStart blocks a second play while one is starting.
 */
package tv.ixsatix.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.net.HttpURLConnection;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.adapter.MyStreamAdapter;
import tv.ixsatix.adapter.listener.OnCallback;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.adapter.listener.OnPlayStreamListener;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.client.UserClient;
import tv.ixsatix.sdk.model.AttentionFans;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.MyStream;
import tv.ixsatix.sdk.model.StreamDetail;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomTextView;
import tv.ixsatix.view.ShareWindow;
import tv.ixsatix.view.VodDeleteWindow;

public class MyStreamActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener,
        OnItemClickListener<StreamDetail>, OnPlayStreamListener, OnCallback<Boolean> {

    /**
     * isViewInitiated is set once onCreate has wired the views. isDataInitiated marks that a fetch
     * has been issued, so an unforced prepareFetchData loads only once until onResume resets it.
     */
    protected boolean isViewInitiated;
    protected boolean isDataInitiated;

    private MyStreamActivity mActivity;
    private static final String LOG_TAG = "MyStreamActivity";

    private static final int FOLLOW_SUCCESS = 0;
    private static final int FOLLOW_FAILED = 1;

    private SharedPreferences sharedPreferences;
    private AttentionFans mAttentionFans;
    private String token;
    private Long userId;

    private MyStreamAdapter mStreamAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * Last visible adapter position, refreshed on every scroll. The scroll listener compares it
     * with the item count to decide when to page.
     */
    private int lastVisibleItem = 0;
    /**
     * When true, the next non-empty page replaces the adapter's rows instead of appending them.
     * onRefresh sets it, and so does onResume after the first load; it is cleared before a
     * scroll-triggered page.
     */
    private boolean loadFromOnRefresh = false;
    /**
     * Starts false, so no scroll-triggered page can be requested before the first fetch settles.
     * Every early return in fetchData and both network callbacks set it back to true.
     */
    private boolean responseOK = false;

    /**
     * Offset of the next page to request: 0 for a fresh load, otherwise the adapter's row count
     * after a full page.
     */
    private int startIndex = 0;
    /**
     * Row chosen through the more button; callback deletes the adapter row at this index.
     */
    private int selectIndex = 0;

    /**
     * Row last tapped; onActivityResult updates and redraws this row.
     */
    private int currentPosition = 0;
    /**
     * False from onPlayStart until onPlaySuccess or onPlayFailed, so thumbnail taps start no new
     * play while one is being set up.
     */
    private boolean playStart = true;

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.left_btn)
    ImageView backBtn;
    @InjectView(R.id.title)
    CustomTextView title;
    ImageView addAttention;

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

    private ShareWindow shareWindow;
    private VodDeleteWindow vodDeleteWindow;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.i("MyStreamActivity onCreate");
        setContentView(R.layout.activity_my_stream);
        // Must follow setContentView, since the injector looks the views up in the inflated
        // layout. Every later use of the injected fields depends on it.
        ButterKnife.inject(this);

        mActivity = this;

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        // Read once here and sent with every stream request and play call made by this activity.
        this.token = sharedPreferences.getString("token", "");

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mStreamAdapter = new MyStreamAdapter(this);
        mRecyclerView.setAdapter(mStreamAdapter);
        mStreamAdapter.setOnItemClickListener(this);
        mRecyclerView.addOnScrollListener(onScrollListener);

        // Set before any fetch can happen, because prepareFetchData refuses to load until this is
        // true.
        isViewInitiated = true;
        setupUI();
    }

    @Override
    public void onResume() {
        super.onResume();

        // On every resume after the first load, paging restarts at offset 0 and the result
        // replaces the list. On the first resume isDataInitiated is still false, so the first page
        // is appended to the empty adapter.
        if(isDataInitiated) {
            startIndex = 0;
            isDataInitiated = false;
            loadFromOnRefresh = true;
        }

        prepareFetchData();
    }

    private void setupUI() {

        if(mActivity instanceof AppCompatActivity) {
            mActivity.setSupportActionBar(mToolbar);
        }

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyStreamActivity.this.finish();
            }
        });

        title.setText(getResources().getString(R.string.my_stream));
    }

    public boolean prepareFetchData() {
        return prepareFetchData(false);
    }

    /**
     * Returns whether a fetch was started. onRefresh and the scroll listener pass true to bypass
     * the isDataInitiated check; onResume does not.
     */
    public boolean prepareFetchData(boolean forceUpdate) {
        if (isViewInitiated && (!isDataInitiated || forceUpdate)) {
            fetchData();
            isDataInitiated = true;

            return true;
        }

        return false;
    }

    private void fetchData() {

        L.i("MyStreamActivity fetchData");
        // Without a network the empty view is shown and responseOK is restored, so later scrolls
        // or refreshes can try again.
        if(!Utils.checkNetwork(this)) {
            showEmptyView(true);
            responseOK = true;
            return;
        }

        mSwipeRefreshLayout.setRefreshing(true);

        ClientManager clientManager = ClientManager.getInstance();
        if(clientManager == null) {
            responseOK = true;
            return;
        }

        UserClient userClient = clientManager.getUserClient();
        if(userClient == null) {
            responseOK = true;
            return;
        }

        // Requests 20 rows from startIndex; the same 20 is the full-page size tested in
        // onResponse.
        Call<MyStream> call = userClient.getMyStream(token, startIndex, 20);
        call.enqueue(new Callback<MyStream>() {
            @Override
            public void onResponse(Call<MyStream> call, Response<MyStream> response) {

                // Set first so paging is unblocked whichever branch follows.
                responseOK = true;

                mSwipeRefreshLayout.setRefreshing(false);
                if (response.code() == HttpURLConnection.HTTP_OK) {

                    MyStream myStream = response.body();
                    List<StreamDetail> streamDetailsList = myStream.getStreamDetails();

                    if (streamDetailsList != null) {

                        if (streamDetailsList.size() > 0) {
                            L.i("MyStreamActivity  " + streamDetailsList.size());
                            showEmptyView(false);

                            if (loadFromOnRefresh) {
                                mStreamAdapter.setStreamDetailList(streamDetailsList);
                            } else {
                                mStreamAdapter.addStreamDetailList(streamDetailsList);
                            }

                            // A short page ends paging. For example, a first page of 20 sets
                            // startIndex to 20; a second page of 7 then turns load-more off. After
                            // a refresh, a full page sets startIndex to 20, and each appended full
                            // page raises it by 20.
                            if (streamDetailsList.size() < 20) {
                                mStreamAdapter.setLoadMore(false);
                            } else {
                                mStreamAdapter.setLoadMore(true);
                                startIndex = mStreamAdapter.getItemCount();
                            }

                        } else {
                            // if response is empty
                            mStreamAdapter.setLoadMore(false);
                            if (loadFromOnRefresh || mStreamAdapter.getItemCount() == 0) {
                                // A refresh clears the rows; an empty page while paging leaves
                                // existing rows in place.
                                mStreamAdapter.clearStreamDetailList();
                                showEmptyView(true);
                            }
                        }
                    } else {
                        // A body with no list leaves existing rows on screen; the empty view
                        // appears only when the adapter holds none.
                        if(mStreamAdapter != null) {
                            if (mStreamAdapter.getItemCount() <= 0) {
                                showEmptyView(true);
                            }
                        }
                    }
                } else {
                    // Any status other than 200 shows the empty view, even when rows are already
                    // listed.
                    showEmptyView(true);

                    try {
                        // The error body is parsed into ErrorMessage. The three listed error codes
                        // send the user through Utils.reLogin before the message is toasted. A
                        // missing body or a parse failure lands in the catch, which toasts the
                        // exception message instead.
                        ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                        if(errorMessage != null) {
                            if (errorMessage.getErrorCode() == 100017 || errorMessage.getErrorCode() == 100056 || errorMessage.getErrorCode() == 100057){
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
            public void onFailure(Call<MyStream> call, Throwable t) {

                // Restores responseOK and turns the refresh indicator off through
                // Utils.setSwipeRefresh. onLoadDataFailed then shows the empty view only when no
                // rows are loaded.
                responseOK = true;
                Utils.setSwipeRefresh(mActivity, false, mSwipeRefreshLayout);

                onLoadDataFailed();
                Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void onLoadDataFailed() {

        if(mStreamAdapter != null) {
            if (mStreamAdapter.getItemCount() <= 0) {
                showEmptyView(true);
            }
        }
    }

    private void showEmptyView(boolean show) {

        if(show) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            // The icon and message are set on every show, so the empty layout always carries the
            // stream-empty content.
            mEmptyIconView.setImageResource(R.mipmap.empty_stream);
            mEmptyMessageView.setText(R.string.my_stream_empty);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        L.i("MyStreamActivity onRefresh");
        // Forces a reload of the first page whose result replaces all rows. Forcing bypasses
        // isDataInitiated, so this works after the first load.
        loadFromOnRefresh = true;
        startIndex = 0;
        prepareFetchData(true);
    }

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Pages when scrolling stops, the last visible row is within two of the end, and the
            // adapter still expects more. With 20 rows, a last visible position of 18 passes,
            // since 18 + 2 >= 20.
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && (lastVisibleItem + 2) >= layoutManager.getItemCount()
                    && mStreamAdapter.isLoadMore()) {
                // Only one page request at a time; an idle event while a response is still pending
                // is ignored.
                if (responseOK) {
                    loadFromOnRefresh = false;
                    // Cleared before the request is issued; the callbacks set it back. If fetchData
                    // returns before enqueueing, it sets it back itself.
                    responseOK = false;
                    prepareFetchData(true);
                }

            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Tracked on every scroll so the idle check reads a current position.
            lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        }
    };

    @Override
    public void onItemClick(StreamDetail itemValue, int resId, int position) {

        // resId is the id of the tapped child view. The position is recorded for every tap so
        // onActivityResult can find the row.
        currentPosition = position;

        Bundle bundle = new Bundle();
        bundle.putSerializable("live_content", itemValue);
        bundle.putSerializable("user_id", itemValue.getHost().getId());

        switch (resId) {
            case R.id.thumbnail:

                // Status 1 plays through Utils.playStream and status 3 through Utils.playVod, both
                // reporting to this activity as the play listener. Other statuses start nothing.
                if(itemValue.getStatus() == 1) {
                    if(playStart) {
                        Utils.playStream(mActivity, itemValue.getId(), token,this);
                    }
                } else if (itemValue.getStatus() == 2){

                } else if (itemValue.getStatus() == 3) {

                    if(playStart) {
                        Utils.playVod(mActivity, itemValue.getId(), token, this);
                    }
                }

                break;
            case R.id.share:

                showShareWindow(itemValue);

                break;

            case R.id.more:
                showVodDeleteWindow(itemValue);
                // callback runs only later, when the delete window reports back, so this index is
                // already set when it is read.
                selectIndex = position;
                L.i("MyStreamActivity selectIndex: " + selectIndex);
                break;
            default:
                break;
        }
    }

    private void showShareWindow(StreamDetail detail) {

        // Acts as a toggle: a tap while the share window is open just closes it. Otherwise any
        // open delete window is closed so only one window shows, and a new share window is built
        // with type 1 for status-1 streams and 2 for all others.
        if (shareWindow != null && shareWindow.isShowing()) {
            shareWindow.dismiss();
            return;
        } else {
            if (vodDeleteWindow != null && vodDeleteWindow.isShowing()) {
                vodDeleteWindow.dismiss();
            }

            if(detail.getStatus() == 1){
                shareWindow = ShareWindow.newInstance(this, detail.getId(), 1 );
            } else {
                shareWindow = ShareWindow.newInstance(this, detail.getId(), 2 );
            }

            shareWindow.showAtLocation((View) findViewById(R.id.main_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0 , 0);
        }
    }

    private void showVodDeleteWindow(StreamDetail detail) {

        // Same toggle as showShareWindow. For status 1 no delete window opens; otherwise the
        // window receives this activity as its OnCallback, so its result arrives in callback.
        if (vodDeleteWindow != null && vodDeleteWindow.isShowing()) {
            vodDeleteWindow.dismiss();
            return;
        } else {
            if (shareWindow != null && shareWindow.isShowing()) {
                shareWindow.dismiss();
            }

            if(detail.getStatus() == 1){

            } else {
                vodDeleteWindow = VodDeleteWindow.newInstance(this, detail.getId(), this);
                vodDeleteWindow.showAtLocation((View) findViewById(R.id.main_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0 , 0);
            }
        }
    }

    @Override
    public void callback(Boolean success) {
        // Only a successful result removes a row, at the index saved when the more button was
        // tapped.
        if(success && mStreamAdapter != null){
            mStreamAdapter.deleteItem(selectIndex);
        }
    }

    @Override
    public void onPlayStart() {
        // Shows the spinner and blocks further thumbnail plays until onPlaySuccess or onPlayFailed
        // resets playStart.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 2002 the row last tapped is updated in place: its watches are set to
        // its trending factor plus one, and only that row is redrawn.
        if (requestCode == 2002) {
            if (mStreamAdapter != null) {
                StreamDetail vodDetail = mStreamAdapter.getCurrentDetail(currentPosition);
                if (vodDetail != null) {
                    vodDetail.setWatches(vodDetail.getTrendingFactor() + 1L);
                }
                mStreamAdapter.notifyItemChanged(currentPosition);
            }
        }
    }
}
