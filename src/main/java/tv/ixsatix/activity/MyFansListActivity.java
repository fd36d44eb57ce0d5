/*
 * Shows a paged list of fans, with pull-to-refresh, loading of further pages near the bottom, an
 * empty-state panel and a follow button on each row. It shows the signed-in user's own list when
 * no user_id extra is given, and another user's list when one is. onCreate wires the views and
 * reads the token and own id from default shared preferences. onResume then calls
 * prepareFetchData, which picks fetchData or fetchOtherData by userId. Each fetch asks for 20 rows
 * from startIndex and either replaces or appends the adapter contents, as loadFromOnRefresh
 * decides. Tapping a row's button runs doAttention, whose result reaches mMainHandler to update
 * that row.
 */
package tv.ixsatix.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.adapter.AttentionFansAdapter;
import tv.ixsatix.adapter.listener.OnClickRecyclerViewItemListener;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.client.UserClient;
import tv.ixsatix.sdk.model.AttentionFans;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomTextView;

public class MyFansListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, OnClickRecyclerViewItemListener {

    private static final String LOG_TAG = "MyFansListActivity";
    /**
     * Set once the views are wired in onCreate; prepareFetchData does nothing before then.
     */
    protected boolean isViewInitiated;
    /**
     * True once a fetch path has been taken, so a non-forced prepareFetchData does not load again
     * until onResume or a forced call resets the cycle.
     */
    protected boolean isDataInitiated;
    
    @InjectView(R.id.toolbar) Toolbar mToolbar;
    @InjectView(R.id.title) CustomTextView title;
    @InjectView(R.id.left_btn) ImageView backBtn;
    @InjectView(R.id.swipe_refresh) SwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.recycler_view) RecyclerView mRecyclerView;

    @InjectView(R.id.empty_layout) LinearLayout mEmptyLayout;
    @InjectView(R.id.empty_icon_view) ImageView mEmptyIconView;
    @InjectView(R.id.empty_message_view) TextView mEmptyMessageView;
    /**
     * The button of the row last tapped, kept so mMainHandler can change its icon after a follow
     * succeeds.
     */
    ImageView addAttention;

    private LinearLayoutManager layoutManager;
    private AttentionFansAdapter mAttentionFansAdapter;

    private MyFansListActivity mActivity;
    private SharedPreferences sharedPreferences;
    private String token;

    /**
     * The row model last tapped; doAttention reads its id and a successful follow marks it
     * followed.
     */
    private AttentionFans mAttentionFans;

    /**
     * Last visible adapter position, updated on every scroll and read when scrolling stops to
     * decide on loading the next page.
     */
    private int lastVisibleItem = 0;
    /**
     * When true, the next non-empty page replaces the adapter contents; when false, it is
     * appended.
     */
    private boolean loadFromOnRefresh = false;
    /**
     * Null unless the intent carries extras; null selects the own fans list, any value selects
     * that user's list.
     */
    private Long userId;
    /**
     * Own id from preferences, 0 if never stored; a row with this id opens the profile instead of
     * being followed.
     */
    private long myUserId;
    /**
     * Offset sent with each page request; reset to 0 on refresh or resume, and moved to the
     * adapter's item count after a full page of 20.
     */
    private int startIndex = 0;

    /**
     * Message codes posted by doAttention's callback and handled by mMainHandler.
     */
    private static final int FOLLOW_SUCCESS = 0;
    private static final int FOLLOW_FAILED = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        L.i(LOG_TAG + " onCreate");

        setContentView(R.layout.activity_fans_list);
        // Must follow setContentView, because the injected views are looked up in the layout just
        // set; every line below uses them.
        ButterKnife.inject(this);

        mActivity = this;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        // An absent token yields an empty string, which is sent as-is with every request.
        token = sharedPreferences.getString("token", "");
        myUserId = sharedPreferences.getLong("user_id", 0);
        Utils.googleAnalyticsScreen(mActivity, "Fans list");    

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAttentionFansAdapter = new AttentionFansAdapter(this);
        mAttentionFansAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAttentionFansAdapter);
        mRecyclerView.addOnScrollListener(onScrollListener);

        // Only marks readiness; the first request comes from onResume, which runs after onCreate.
        isViewInitiated = true;
        getIntentExtras();

        setupUI();
    }
    
    private void setupUI() {
        if (mActivity instanceof AppCompatActivity) {
            mActivity.setSupportActionBar(mToolbar);
        }

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText(getResources().getString(R.string.fans_list));
    }

    /**
     * Both cases show the same icon; only the message differs, depending on whether the list is
     * the own one (null userId) or another user's.
     */
    private void showEmptyView(boolean show) {
        if (show) {
            if (userId == null) {
                mEmptyLayout.setVisibility(View.VISIBLE);
                mEmptyIconView.setImageResource(R.mipmap.empty_fans);
                mEmptyMessageView.setText(R.string.empty_fans);
            } else {
                mEmptyLayout.setVisibility(View.VISIBLE);
                mEmptyIconView.setImageResource(R.mipmap.empty_fans);
                mEmptyMessageView.setText(R.string.empty_other_fans_list);
            }
        } else {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    public void onResume() {
        super.onResume();

        // Skipped on the first resume, where the initial load starts at 0 and appends to the empty
        // adapter. On later resumes, the paging and the flag are reset so the reload replaces the
        // rows shown.
        if (isDataInitiated) {
            startIndex = 0;
            isDataInitiated = false;
            loadFromOnRefresh = true;
        }

        prepareFetchData();
    }

    private void getIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // If extras exist but lack this key, getLong returns 0, so userId becomes 0 rather
            // than null and the other-user path is taken.
            userId = bundle.getLong("user_id");
        }
    }

    /**
     * Non-forced variant: loads only if no fetch has been started yet.
     */
    public boolean prepareFetchData() {
        return prepareFetchData(false);
    }

    /**
     * Returns true when a fetch path was taken, and false before the views are wired or when data
     * was already initiated without forceUpdate. isDataInitiated is set even if the fetch stopped
     * early for lack of network or client.
     */
    public boolean prepareFetchData(boolean forceUpdate) {
        if (isViewInitiated) {
            if (!isDataInitiated || forceUpdate) {

                if (userId == null) {
                    fetchData();
                    isDataInitiated = true;
                } else {
                    fetchOtherData();
                    isDataInitiated = true;
                }

            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Loads one page of the fans of userId; the response handling matches fetchData.
     */
    private void fetchOtherData() {

        L.i(LOG_TAG + " fetchData");

        // Offline, the spinner stops and the empty panel is shown, whatever rows the adapter
        // already holds.
        if (!Utils.checkNetwork(this)) {
            mSwipeRefreshLayout.setRefreshing(false);
            showEmptyView(true);
        } else {
            // The spinner stays on until the response or failure arrives, and the scroll listener
            // checks it to avoid starting a second load meanwhile.
            mSwipeRefreshLayout.setRefreshing(true);

            ClientManager cm = ClientManager.getInstance();
            if (cm != null) {
                UserClient userClient = cm.getUserClient();
                if (userClient != null) {

                    // Requests at most 20 rows starting at startIndex.
                    Call<List<AttentionFans>> call = userClient.getOtherFansList(token, userId, startIndex, 20);
                    call.enqueue(new Callback<List<AttentionFans>>() {

                        @Override
                        public void onResponse(Call<List<AttentionFans>> call, Response<List<AttentionFans>> response) {

                            mSwipeRefreshLayout.setRefreshing(false);
                            if (response.code() == 200) {
                                List<AttentionFans> attentinFans = response.body();
                                if (attentinFans != null) {
                                    if (attentinFans.size() > 0) {

                                        showEmptyView(false);
                                        ClientManager.getInstance().refreshClient();
                                        L.i(LOG_TAG + " streamList size " + attentinFans.size());

                                        // Example: a refresh returning 20 rows replaces the list,
                                        // keeps load-more on and sets startIndex to 20. A
                                        // following scroll page of 7 rows is appended, giving 27,
                                        // turns load-more off and leaves startIndex at 20.
                                        if (loadFromOnRefresh) {
                                            mAttentionFansAdapter.setAttentionFans(attentinFans);
                                        } else {
                                            mAttentionFansAdapter.addAttentionFans(attentinFans);
                                        }

                                        // A page shorter than 20 is taken as the last one.
                                        if (attentinFans.size() < 20) {
                                            mAttentionFansAdapter.setLoadMore(false);
                                        } else {
                                            mAttentionFansAdapter.setLoadMore(true);
                                            startIndex = mAttentionFansAdapter.getItemCount();
                                        }

                                    } else {
                                        // An empty page ends paging, and clears the adapter on a
                                        // refresh, or when it holds exactly one item. Otherwise,
                                        // with two or more items, the loaded rows stay as they are.
                                        mAttentionFansAdapter.setLoadMore(false);
                                        if (loadFromOnRefresh || mAttentionFansAdapter.getItemCount() == 1) {
                                            mAttentionFansAdapter.clearAttentionFans();
                                            showEmptyView(true);
                                        } else if (mAttentionFansAdapter.getItemCount() == 0) {
                                            showEmptyView(true);
                                        }
                                    }
                                } else {
                                    // A null body changes nothing except showing the empty panel
                                    // when no rows are loaded.
                                    if (mAttentionFansAdapter != null) {
                                        if (mAttentionFansAdapter.getItemCount() <= 0) {
                                            showEmptyView(true);
                                        }
                                    }
                                }
                            } else {
                                try {
                                    // The error body is parsed as an ErrorMessage. The three
                                    // listed codes trigger Utils.reLogin, and the server message
                                    // is then shown either way.
                                    ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                    // Returning here skips the empty-panel update below, whereas
                                    // fetchData updates the panel before parsing.
                                    if (errorMessage == null) return;
                                    if (errorMessage.getErrorCode() == 100017 || errorMessage.getErrorCode() == 100056 || errorMessage.getErrorCode() == 100057) {
                                        Utils.reLogin(mActivity);
                                    }
                                    Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                                // The empty panel appears only when no rows are loaded, so earlier
                                // pages stay visible after an error.
                                showEmptyView(mAttentionFansAdapter.getItemCount() == 0);
                            }
                        }

                        @Override
                        public void onFailure(Call<List<AttentionFans>> call, Throwable t) {

                            // Stops the spinner through the Utils helper; onLoadDataFailed then
                            // shows the empty panel only if no rows are loaded.
                            Utils.setSwipeRefresh(mActivity, false, mSwipeRefreshLayout);
                            onLoadDataFailed();
                            Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }

    /**
     * Shared by both fetch failures and by doAttention when offline; it leaves existing rows
     * visible.
     */
    public void onLoadDataFailed() {
        if (mAttentionFansAdapter != null && mAttentionFansAdapter.getItemCount() <= 0) {
            showEmptyView(true);
        }
    }

    /**
     * Loads one page of the signed-in user's fans; the token alone identifies the user, as no user
     * id is passed.
     */
    private void fetchData() {

        L.i(LOG_TAG + " fetchData");

        if (!Utils.checkNetwork(this)) {
            mSwipeRefreshLayout.setRefreshing(false);
            showEmptyView(true);
        } else {
            mSwipeRefreshLayout.setRefreshing(true);

            ClientManager cm = ClientManager.getInstance();
            if (cm != null) {
                UserClient userClient = cm.getUserClient();
                if (userClient != null) {

                    Call<List<AttentionFans>> call = userClient.getFansList(token, startIndex, 20);
                    call.enqueue(new Callback<List<AttentionFans>>() {

                        @Override
                        public void onResponse(Call<List<AttentionFans>> call, Response<List<AttentionFans>> response) {

                            mSwipeRefreshLayout.setRefreshing(false);
                            if (response.code() == 200) {
                                List<AttentionFans> attentinFans = response.body();
                                L.i(LOG_TAG + attentinFans);
                                if (attentinFans != null) {
                                    if (attentinFans.size() > 0) {
                                        ClientManager.getInstance().refreshClient();

                                        showEmptyView(false);
                                        L.i(LOG_TAG + " streamList size " + attentinFans.size());

                                        if (loadFromOnRefresh) {
                                            mAttentionFansAdapter.setAttentionFans(attentinFans);
                                        } else {
                                            mAttentionFansAdapter.addAttentionFans(attentinFans);
                                        }

                                        if (attentinFans.size() < 20) {
                                            mAttentionFansAdapter.setLoadMore(false);
                                        } else {
                                            mAttentionFansAdapter.setLoadMore(true);
                                            startIndex = mAttentionFansAdapter.getItemCount();
                                        }

                                    } else {

                                        mAttentionFansAdapter.setLoadMore(false);
                                        if (loadFromOnRefresh || mAttentionFansAdapter.getItemCount() == 1) {
                                            mAttentionFansAdapter.clearAttentionFans();
                                            showEmptyView(true);
                                        } else if (mAttentionFansAdapter.getItemCount() == 0) {
                                            showEmptyView(true);
                                        } 
                                    }
                                } else {
                                    if (mAttentionFansAdapter != null) {
                                        if (mAttentionFansAdapter.getItemCount() <= 0) {
                                            showEmptyView(true);
                                        }
                                    }
                                }
                            } else {
                                // Runs before parsing, so the panel is updated even when parsing
                                // throws or yields null.
                                showEmptyView(mAttentionFansAdapter.getItemCount() == 0);
                                try {
                                    ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                    if (errorMessage != null) {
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
                        public void onFailure(Call<List<AttentionFans>> call, Throwable t) {

                            L.e(LOG_TAG + " onFailure error message: " + t.getMessage());

                        Utils.setSwipeRefresh(mActivity, false, mSwipeRefreshLayout);
                        onLoadDataFailed();
                        Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        L.i(LOG_TAG + " onRefresh");
        loadFromOnRefresh = true;
        startIndex = 0;
        prepareFetchData(true);
    }

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Example: with 20 items and last visible position 18, 18 + 2 >= 20 triggers a
                // load. This happens only when the adapter says more pages exist and no request is
                // showing the spinner.
                if (lastVisibleItem + 2 >= layoutManager.getItemCount() && mAttentionFansAdapter.isLoadMore() && !mSwipeRefreshLayout.isRefreshing()) {
                    // The next page is appended, and forcing bypasses isDataInitiated, which the
                    // first load already set.
                    loadFromOnRefresh = false;
                    prepareFetchData(true);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        }
    };

    @Override
    public void onItemClick(View v, AttentionFans attentionFans) {
        Utils.googleAnalyticsEvents(mActivity, "Fans/Click item");
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_id", attentionFans.getId());
        Intent intent = new Intent(mActivity, HomepageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v, AttentionFans attentionFans) {
        // findViewById returns v itself when v has this id, so in the handled case addAttention is
        // the tapped button.
        addAttention = (ImageView) v.findViewById(R.id.search_result_more);
        switch (v.getId()) {
            case R.id.search_result_more:
                mAttentionFans = attentionFans;

                if (mAttentionFans.isFollowed()) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user_id", attentionFans.getId());
                    Intent intent = new Intent(mActivity, HomepageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (mAttentionFans.getId() == myUserId) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user_id", attentionFans.getId());
                    Intent intent = new Intent(mActivity, HomepageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Utils.googleAnalyticsEvents(mActivity, "Fans/Follow");
                    doAttention();
                }
                break;
        }
    }

    /**
     * Sends a follow request for mAttentionFans and reports the outcome to mMainHandler. When
     * offline, it only updates the empty panel through onLoadDataFailed.
     */
    private void doAttention() {

        L.i(LOG_TAG + " doAttention");

        if (!Utils.checkNetwork(this)) {
            onLoadDataFailed();
        } else {
            ClientManager cm = ClientManager.getInstance();
            if (cm != null) {
                UserClient userClient = cm.getUserClient();
                if (userClient != null) {

                    String id = Long.toString(mAttentionFans.getId());

                    Call<Void> call = userClient.follow(token, id);
                    call.enqueue(new Callback<Void>() {

                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {

                            if (response.code() == 200) {
                                // The row update is done in the handler, which reads addAttention
                                // and mAttentionFans as they stand when the message is handled.
                                mMainHandler.sendEmptyMessage(FOLLOW_SUCCESS);
                            } else {
                                try {
                                    ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                    if (errorMessage != null) {
                                        Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                                mMainHandler.sendEmptyMessage(FOLLOW_FAILED);
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {

                            Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                            mMainHandler.sendEmptyMessage(FOLLOW_FAILED);
                        }
                    });
                }
            }
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the activity.
     */
    private Handler mMainHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FOLLOW_SUCCESS:
                    ClientManager.getInstance().refreshClient();
                    // Changes the row icon and marks the model followed, so a second tap on this
                    // row opens the profile instead of following again.
                    addAttention.setImageResource(R.mipmap.ic_more_gray);
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.follow_success), Toast.LENGTH_SHORT).show();
                    mAttentionFans.setFollowed(true);
                    break;

                case FOLLOW_FAILED:
                    // On failure the row and model are left unchanged, so the button can be tapped
                    // again to retry.
                    ClientManager.getInstance().refreshClient();
                    break;
            }
        }
    };
}
