/*
 * Shows a paged list of followed users: the signed-in user's own list, or, when the starting
 * intent has extras, the list of the user id passed in. onResume, a swipe refresh and a scroll
 * near the end all go through prepareFetchData, which calls fetchData or fetchOtherData; their
 * callbacks replace or append rows according to loadFromOnRefresh and advance startIndex in pages
 * of 20. Tapping a row opens that user's profile, while its follow button opens the profile or
 * calls doAttention, whose result comes back through mMainHandler to update the row.
 * isViewInitiated and isDataInitiated decide when a fetch may start.
 */
package tv.ixsatix.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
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

public class MyAttentionListActivity extends AppCompatActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        OnClickRecyclerViewItemListener {

    private static final String LOG_TAG = "MyAttentionListActivity";
    /**
     * Message codes that doAttention posts to mMainHandler; only FOLLOW_SUCCESS changes the row.
     */
    private static final int FOLLOW_SUCCESS = 0;
    private static final int FOLLOW_FAILED = 1;
    private MyAttentionListActivity mActivity;
    private SharedPreferences sharedPreferences;

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;

    @InjectView(R.id.title)
    CustomTextView title;

    @InjectView(R.id.left_btn)
    ImageView backBtn;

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

    @InjectView(R.id.go_to_hot)
    TextView goToHot;

    /**
     * True makes the next page replace the adapter's rows, false appends them. It starts false, so
     * the first load appends to the empty adapter; onRefresh and a repeat onResume set it true,
     * and a scroll load-more sets it false.
     */
    private boolean loadFromOnRefresh = false;

    /**
     * Offset sent with the next request: reset to 0 on refresh and set to the adapter's item count
     * after each full page of 20.
     */
    private int startIndex = 0;

    /**
     * Row whose follow button was last tapped; onClick sets it and mMainHandler marks it followed
     * after a successful follow.
     */
    private AttentionFans mAttentionFans;

    /**
     * Signed-in user's id from preferences, 0 when none is stored; compared with a tapped row so
     * the own profile opens instead of a follow.
     */
    private long myUserId;

    /**
     * Null selects the own list through fetchData; any value selects fetchOtherData for that user
     * and changes the empty view's text.
     */
    private Long userId;

    /**
     * Set at the end of onCreate; prepareFetchData does nothing until it is true.
     */
    protected boolean isViewInitiated;

    /**
     * True once a fetch was dispatched; blocks repeat fetches unless forced, and onResume clears
     * it to reload from the start.
     */
    protected boolean isDataInitiated;

    private LinearLayoutManager layoutManager;

    private String token;

    /**
     * Last visible adapter position, updated on every scroll and read when scrolling stops.
     */
    private int lastVisibleItem = 0;

    private AttentionFansAdapter mAttentionFansAdapter;

    /**
     * Follow button of the row last tapped; the handler changes its image after a successful
     * follow.
     */
    ImageView addAttention;

    /**
     * Reads the token and user id from default shared preferences (empty string and 0 when
     * missing), wires the list, then reads the intent. userId must be known and isViewInitiated
     * set here, before onResume calls prepareFetchData, or no fetch would start.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.i(LOG_TAG + " onCreate");
        setContentView(R.layout.activity_attention_list);
        ButterKnife.inject(this);
        mActivity = this;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        token = sharedPreferences.getString("token", "");
        myUserId = sharedPreferences.getLong("user_id", 0L);

        Utils.googleAnalyticsScreen(mActivity, "Followed users list");

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAttentionFansAdapter = new AttentionFansAdapter(this);
        mAttentionFansAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAttentionFansAdapter);
        mRecyclerView.addOnScrollListener(onScrollListener);

        isViewInitiated = true;
        getIntentExtras();
        setupUI();
    }

    /**
     * For the own list the message points to the popular page, whose link is underlined by adding
     * UNDERLINE_TEXT_FLAG to the paint's existing flags and opens MainActivity through
     * clickListener; for another user's list a different message is shown and the link is hidden.
     */
    private void showEmptyView(boolean isShow) {
        if (isShow) {
            if (userId == null) {
                mEmptyLayout.setVisibility(View.VISIBLE);
                mEmptyIconView.setImageResource(R.mipmap.empty_fans);
                mEmptyMessageView.setText(R.string.empty_attention);
                goToHot.setText(R.string.go_to_hot);
                goToHot.getPaint().setFlags(goToHot.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
                goToHot.getPaint().setAntiAlias(true);
                goToHot.setOnClickListener(clickListener);

            } else {
                mEmptyLayout.setVisibility(View.VISIBLE);
                mEmptyIconView.setImageResource(R.mipmap.empty_fans);
                mEmptyMessageView.setText(R.string.empty_other_attention);
                goToHot.setVisibility(View.GONE);
            }
        } else {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * On the first resume isDataInitiated is false, so the first page loads. On later resumes it
     * is true, so startIndex goes back to 0 in replace mode and the flag is cleared, reloading the
     * first page each time the activity returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isDataInitiated) {
            startIndex = 0;
            isDataInitiated = false;
            loadFromOnRefresh = true;
        }
        prepareFetchData();
    }

    /**
     * Bundle.getLong returns 0 when user_id is absent, so any extras bundle makes userId non-null;
     * with no extras userId stays null and the own list is shown.
     */
    private void getIntentExtras() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = (Long) bundle.getLong("user_id");
        }
    }

    private void setupUI() {
        if (mActivity instanceof AppCompatActivity) {
            mActivity.setSupportActionBar(mToolbar);
        }
        backBtn.setOnClickListener(clickListener);
        title.setText(getResources().getString(R.string.attention_list));
    }

    /**
     * Fetches only when nothing has been loaded since the last reset.
     */
    public boolean prepareFetchData() {
        return prepareFetchData(false);
    }

    /**
     * Runs when the views exist and either no fetch has happened or forceUpdate is set. Returns
     * true whenever a fetch method was called, even if that method then stops for lack of network.
     * isDataInitiated is set right after the call, before the asynchronous response arrives.
     */
    public boolean prepareFetchData(boolean forceUpdate) {
        if (isViewInitiated && (!isDataInitiated || forceUpdate)) {
            if (userId == null) {
                //fetch data
                fetchData();
                isDataInitiated = true;

            } else {
                //fetch data
                fetchOtherData();
                isDataInitiated = true;
            }
            return true;
        }
        return false;
    }

    /**
     * Loads one page of 20 users followed by userId, starting at startIndex. Without network it
     * stops the spinner and shows the empty view instead of requesting.
     */
    private void fetchOtherData() {
        L.i(LOG_TAG + " fetchData");
        if (!Utils.checkNetwork(this)) {
            mSwipeRefreshLayout.setRefreshing(false);
            showEmptyView(true);
            return;
        }
        mSwipeRefreshLayout.setRefreshing(true);
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            UserClient userClient = cm.getUserClient();
            if (userClient != null) {
                // The callback runs later; the page size 20 here must match the size checks below,
                // which decide whether another page exists.
                Call<List<AttentionFans>> call = userClient.getOtherAttentionList(token, userId, startIndex, 20);
                call.enqueue(new retrofit2.Callback<List<AttentionFans>>() {

                    @Override
                    public void onResponse(Call<List<AttentionFans>> call, Response<List<AttentionFans>> response) {

                        mSwipeRefreshLayout.setRefreshing(false);
                        if (response.code() == 200) {
                            List<AttentionFans> attentinFans = response.body();
                            L.i(LOG_TAG + attentinFans);
                            if (attentinFans != null) {
                                if (attentinFans.size() > 0) {
                                    L.i(LOG_TAG + " streamList size " + attentinFans.size());
                                    showEmptyView(false);
                                    if (loadFromOnRefresh) {
                                        mAttentionFansAdapter.setAttentionFans(attentinFans);
                                    } else {
                                        mAttentionFansAdapter.addAttentionFans(attentinFans);
                                    }
                                    // A full page means more may follow, so startIndex becomes the
                                    // adapter's item count, e.g. 20 after a first full page when
                                    // the adapter then reports 20 items. A page of 7 stops
                                    // load-more and leaves startIndex unchanged.
                                    if (attentinFans.size() < 20) {
                                        mAttentionFansAdapter.setLoadMore(false);
                                    } else {
                                        mAttentionFansAdapter.setLoadMore(true);
                                        startIndex = mAttentionFansAdapter.getItemCount();
                                    }
                                } else {
                                    // An empty page ends paging. On a refresh, or with a single
                                    // remaining item, the rows are cleared and the empty view
                                    // shown. With no items the empty view is shown alone, and
                                    // with more items on a load-more the list is kept.
                                    mAttentionFansAdapter.setLoadMore(false);
                                    if (mAttentionFansAdapter.getItemCount() == 1 || loadFromOnRefresh) {
                                        mAttentionFansAdapter.clearAttentionFans();
                                        showEmptyView(true);
                                    } else if (mAttentionFansAdapter.getItemCount() == 0) {
                                        showEmptyView(true);
                                    }

                                }
                            } else {
                                // A 200 with no body keeps existing rows and shows the empty view
                                // only when the adapter has none.
                                if (mAttentionFansAdapter != null && mAttentionFansAdapter.getItemCount() <= 0) {
                                    showEmptyView(true);
                                }

                            }

                        } else {
                            // Non-200 answers carry an ErrorMessage JSON body. Any of the three
                            // listed error codes also calls Utils.reLogin before the message is
                            // toasted; a read or parse exception toasts its message instead. When
                            // parsing yields null the callback returns here and skips the
                            // empty-view update below.
                            try {
                                ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                if (errorMessage == null) {
                                    return;
                                }
                                if (errorMessage.getErrorCode() == 100017L ||
                                        errorMessage.getErrorCode() == 100056L ||
                                        errorMessage.getErrorCode() == 100057L) {
                                    Utils.reLogin(mActivity);
                                }
                                Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            // Empty view only if nothing is listed, so earlier pages stay visible
                            // after an error.
                            showEmptyView(mAttentionFansAdapter.getItemCount() == 0);
                        }
                    }

                    // Network or conversion failure: stops the spinner, shows the empty view if
                    // the list is empty, and toasts the error.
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

    /**
     * Shows the empty view only when the adapter holds no rows, so a failed load-more keeps loaded
     * rows on screen.
     */
    public void onLoadDataFailed() {
        if (mAttentionFansAdapter != null && mAttentionFansAdapter.getItemCount() <= 0) {
            showEmptyView(true);
        }
    }

    /**
     * Same flow as fetchOtherData for the signed-in user's own list, requested with just the
     * token, startIndex and page size 20.
     */
    private void fetchData() {
        L.i(LOG_TAG + " fetchData");
        if (!Utils.checkNetwork(this)) {
            mSwipeRefreshLayout.setRefreshing(false);
            showEmptyView(true);
            return;
        }
        mSwipeRefreshLayout.setRefreshing(true);
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            UserClient userClient = cm.getUserClient();
            if (userClient != null) {
                Call<List<AttentionFans>> call = userClient.getAttentionList(token, startIndex, 20);
                call.enqueue(new retrofit2.Callback<List<AttentionFans>>() {

                    @Override
                    public void onResponse(Call<List<AttentionFans>> call, Response<List<AttentionFans>> response) {

                        mSwipeRefreshLayout.setRefreshing(false);
                        if (response.code() == 200) {
                            List<AttentionFans> attentinFans = response.body();
                            if (attentinFans != null) {
                                if (attentinFans.size() > 0) {
                                    L.i(LOG_TAG + " streamList size " + attentinFans.size());
                                    showEmptyView(false);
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
                                    // Empty page: same handling as in fetchOtherData, stopping
                                    // load-more and clearing or showing the empty view.
                                    mAttentionFansAdapter.setLoadMore(false);
                                    if (mAttentionFansAdapter.getItemCount() == 1 || loadFromOnRefresh) {
                                        mAttentionFansAdapter.clearAttentionFans();
                                        showEmptyView(true);
                                    } else if (mAttentionFansAdapter.getItemCount() == 0) {
                                        showEmptyView(true);
                                    }

                                }
                            } else {
                                if (mAttentionFansAdapter != null && mAttentionFansAdapter.getItemCount() <= 0) {
                                    showEmptyView(true);
                                }

                            }

                        } else {
                            // Here the empty view is updated before the error body is read, so it
                            // also happens when parsing yields null or throws.
                            showEmptyView(mAttentionFansAdapter.getItemCount() == 0);
                            try {
                                ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                if (errorMessage != null) {
                                    if (errorMessage.getErrorCode() == 100017L ||
                                            errorMessage.getErrorCode() == 100056L ||
                                            errorMessage.getErrorCode() == 100057L) {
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
                        Utils.setSwipeRefresh(mActivity, false, mSwipeRefreshLayout);
                        onLoadDataFailed();
                        Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

    }

    /**
     * Swipe gesture: reloads the first page and replaces all rows, forcing past the
     * isDataInitiated check.
     */
    @Override
    public void onRefresh() {
        L.i(LOG_TAG + " onRefresh");
        loadFromOnRefresh = true;
        startIndex = 0;
        prepareFetchData(true);
    }

    /**
     * Opens the tapped user's profile, the id passed as a serializable value under user_id;
     * CLEAR_TOP closes activities above an existing HomepageActivity in the task.
     */
    @Override
    public void onItemClick(View v, AttentionFans attentionFans) {
        Utils.googleAnalyticsEvents(mActivity, "Followed users list/Click item");

        Bundle bundle = new Bundle();
        bundle.putSerializable("user_id", attentionFans.getId());
        Intent intent = new Intent(mActivity, HomepageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Handles taps on a row's follow button. addAttention is found under the clicked view, and
     * findViewById returns the view itself when it carries that id. An already followed user or
     * the signed-in user opens the profile; anyone else is followed through doAttention.
     */
    @Override
    public void onClick(View v, AttentionFans attentionFans) {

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
                    doAttention();
                }

                break;

            default:
                break;
        }


    }

    /**
     * Sends a follow request for mAttentionFans with its id as a decimal string, returning
     * silently without network. Results reach mMainHandler as FOLLOW_SUCCESS or FOLLOW_FAILED;
     * non-200 answers also toast the server message or the exception's message.
     */
    private void doAttention() {

        if (!Utils.checkNetwork(this)) return;
        L.i(LOG_TAG + " doAttention");
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            UserClient userClient = cm.getUserClient();
            if (userClient != null) {
                String id = Long.toString(mAttentionFans.getId());
                Call<Void> call = userClient.follow(token, id);
                call.enqueue(new retrofit2.Callback<Void>() {

                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.code() == 200) {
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

    /**
     * Back button finishes the activity; the popular link opens MainActivity with start_splash 1,
     * closing activities above an existing instance, and then finishes this one.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_btn:
                    finish();
                    break;

                case R.id.go_to_hot:
                    Utils.googleAnalyticsEvents(mActivity, "Followed users list/Click popular");
                    Intent intent = new Intent(mActivity, MainActivity.class);
                    intent.putExtra("start_splash", 1);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * onScrolled records the last visible position, which onScrollStateChanged compares with the
     * item count once scrolling stops.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Loads more when scrolling stops within two items of the end, the adapter allows it
            // and no load is running. With 20 items, a last visible position of 18 triggers it. The request uses the
            // startIndex set after the last full page.
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisibleItem + 2 >= layoutManager.getItemCount()
                    && mAttentionFansAdapter.isLoadMore()
                    && !mSwipeRefreshLayout.isRefreshing()) {
                // Append mode and a forced fetch, since isDataInitiated is already true after the
                // first page.
                loadFromOnRefresh = false;
                prepareFetchData(true);
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // findLastVisibleItemPosition returns NO_POSITION (-1) when nothing is laid out.
            lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        }

    };

    /**
     * Created during field initialization on the main thread, so the no-argument constructor binds
     * it to the main looper and messages are handled there. Both outcomes call refreshClient on
     * ClientManager.
     */
    private Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case FOLLOW_SUCCESS:
                    ClientManager.getInstance().refreshClient();
                    // The row's icon turns gray and the row is marked followed, so the next tap
                    // opens the profile instead of sending another follow.
                    addAttention.setImageResource(R.mipmap.ic_more_gray);
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.follow_success), Toast.LENGTH_SHORT).show();
                    mAttentionFans.setFollowed(true);
                    break;

                case FOLLOW_FAILED:
                    // A failed follow leaves the row's icon and followed state as they were.
                    ClientManager.getInstance().refreshClient();
                    break;

                default:
                    break;
            }
        }
    };


}
