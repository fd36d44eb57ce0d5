/*
 * Shows a paged ranking of gift contributions, either for the signed-in user or, when the
 * launching intent carries extras, for the user named by user_id. onCreate wires up the
 * RecyclerView, adapter and swipe refresh. onResume calls prepareFetchData, which picks fetchData
 * or fetchOtherData, and each enqueues a Retrofit request for 20 entries from startIndex. The
 * callbacks add a header and the first three entries once, then replace or append the page and
 * toggle the empty view. Pull to refresh and scrolling near the end reuse prepareFetchData(true),
 * gated by the shared refreshCompleted and responseOK flags.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.adapter.ContributionListAdapter;
import tv.ixsatix.adapter.listener.OnContributionClickListener;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.client.UserClient;
import tv.ixsatix.sdk.model.ContributionResult;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.Millionaires;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomTextView;

public class ContributionListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener,
        OnContributionClickListener {

    private static final String LOG_TAG = "ContributionListActivity";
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
    /**
     * Holds this activity itself; it is set in onCreate and used as the Context for Toasts,
     * intents and helpers inside the anonymous callbacks.
     */
    private ContributionListActivity mActivity;
    private ContributionListAdapter mContributionListAdapter;
    private SharedPreferences sharedPreferences;
    private String token;
    private LinearLayoutManager layoutManager;
    /**
     * Adapter position of the last visible row; it is updated on every scroll and compared with
     * the item count when scrolling stops.
     */
    private int lastVisibleItem = 0;
    private SimpleDraweeView avatar1, avatar2, avatar3;
    /**
     * Each flag ensures that the matching top-rank entry (first, second or third of the first
     * non-empty page) reaches the adapter once. Nothing in this class sets them back to false, so
     * a refresh keeps the entries added first.
     */
    private boolean isInitedNumber1 = false;
    private boolean isInitedNumber2 = false;
    private boolean isInitedNumber3 = false;
    private boolean isInitedHeader = false;
    /**
     * Total sent diamonds from the latest successful response. Only the first value reaches the
     * adapter, because the header is added once.
     */
    private int totalDiamonds;
    /**
     * True when the running request came from pull to refresh, so its page replaces the adapter's
     * list instead of being appended.
     */
    private boolean loadFromOnRefresh = false;
    /**
     * Each completion path of a request sets both flags to true. onRefresh needs refreshCompleted,
     * and load-more needs both.
     */
    private boolean refreshCompleted = false;
    /**
     * Offset sent with the next request: 0 for the first page and after a refresh, otherwise
     * derived from the adapter count after a full page.
     */
    private int startIndex = 0;
    private boolean responseOK = false;
    protected boolean isVisibleToUser;
    /**
     * prepareFetchData fetches only once isViewInitiated is true, and only once per
     * isDataInitiated unless the fetch is forced.
     */
    protected boolean isDataInitiated;
    protected boolean isViewInitiated;
    /**
     * The user whose list is shown; null selects the signed-in user's own list.
     */
    private Long userId;


    /**
     * Only the back button is routed here, and it closes the activity.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_btn:
                    mActivity.finish();
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.i("ContributionListActivity onCreate");
        setContentView(R.layout.activity_contribution_list);
        // The layout must be set before injection, because ButterKnife finds the views in it.
        ButterKnife.inject(this);

        mActivity = this;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        // Session token passed to both requests; it is read once here.
        token = sharedPreferences.getString("token", "");
        Utils.googleAnalyticsScreen(mActivity, "Contribution list");

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        // This activity is the refresh listener, so a pull gesture calls onRefresh.
        mSwipeRefreshLayout.setOnRefreshListener(this);

        layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter reports row clicks and avatar clicks back through onItemClick and onClick.
        mContributionListAdapter = new ContributionListAdapter(this);
        mContributionListAdapter.setOnItemClickListener(ContributionListActivity.this);
        mRecyclerView.setAdapter(mContributionListAdapter);
        // This listener drives paging.
        mRecyclerView.addOnScrollListener(onScrollListener);

        // Set before onResume, so the first prepareFetchData call there goes through.
        isViewInitiated = true;
        // userId must be read before the first fetch, because it decides which endpoint is called.
        getIntentExtras();
        setupUI();
    }

    /**
     * Installs the toolbar as the action bar, hooks up the back button and sets the title.
     */
    private void setupUI() {
        if(mActivity instanceof AppCompatActivity){
            mActivity.setSupportActionBar(mToolbar);
        }
        backBtn.setOnClickListener(clickListener);
        mTitle.setText(getResources().getString(R.string.contribution_list));

    }

    /**
     * Shows the empty layout with the same gift icon and a message that depends on whose list this
     * is, or hides it when show is false.
     */
    private void showEmptyView(boolean show) {
        if (show) {
            if (userId == null) {
                mEmptyLayout.setVisibility(View.VISIBLE);
                mEmptyIconView.setImageResource(R.mipmap.empty_gift);
                mEmptyMessageView.setText(R.string.empty_receive);
            } else {
                mEmptyLayout.setVisibility(View.VISIBLE);
                mEmptyIconView.setImageResource(R.mipmap.empty_gift);
                mEmptyMessageView.setText(R.string.empty_other_contribution_list);
            }
        } else {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads user_id only when the intent has extras. Bundle.getLong returns 0 for an absent key,
     * so userId stays null only when there are no extras at all.
     */
    private void getIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getLong("user_id");
        }
    }

    /**
     * Loads the first page unless data has already been loaded; onResume relies on this so that
     * returning to the screen does not fetch again.
     */
    public boolean prepareFetchData() {
        return prepareFetchData(false);
    }

    /**
     * Runs once the views exist, and then either on the first call or whenever forceUpdate is
     * true. userId picks the request: null fetches the signed-in user's list, and anything else
     * fetches that user's list. isDataInitiated is set as soon as the fetch method returns, not
     * when the response arrives. Returns whether a fetch method was called.
     */
    public boolean prepareFetchData(boolean forceUpdate) {
        if (isViewInitiated && (!isDataInitiated || forceUpdate)) {
            if (userId == null) {
                fetchData();
                isDataInitiated = true;
            } else {
                fetchOtherData();
                isDataInitiated = true;
            }
            return true;
        }
        return false;
    }

    /**
     * Requests one page of up to 20 entries of userId's contributions from startIndex. Without a
     * network it shows the empty view, then re-arms both flags and stops the spinner so that later
     * refreshes are still accepted.
     */
    private void fetchOtherData() {
        if (!Utils.checkNetwork(this)) {
            showEmptyView(true);
            refreshCompleted = true;
            responseOK = true;
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        L.i("ContributionListActivity fetchOtherData");
        // The spinner stays on until one of the callback paths below turns it off.
        mSwipeRefreshLayout.setRefreshing(true);
        ClientManager cm = ClientManager.getInstance();
        if (cm == null) {
            return;
        }

        UserClient userClient = cm.getUserClient();
        if (userClient == null) {
            return;
        }

        Call<ContributionResult> call = userClient.getOthersContributionResult(token, userId, startIndex, 20);
        call.enqueue(new Callback<ContributionResult>() {
            @Override
            public void onResponse(Call<ContributionResult> call, Response<ContributionResult> response) {
                // Only status 200 counts as success; every other status takes the error branch
                // below.
                if (response.code() == 200) {
                    ContributionResult contributionResult = response.body();
                    L.i(LOG_TAG + contributionResult);
                    if (contributionResult != null) {
                        totalDiamonds = contributionResult.getTotalSentDiamonds();
                        showEmptyView(false);
                        // The header is added once and carries the total from the first successful
                        // response; later totals only update the field.
                        if (!isInitedHeader) {
                            mContributionListAdapter.addHeader(totalDiamonds);
                            isInitedHeader = true;
                        }

                        List<Millionaires> millionaires = contributionResult.getMillionaires();
                        if (millionaires != null) {
                            L.i(LOG_TAG + " streamList size " + millionaires.size());
                            // No entries returned; only the header may be in the list
                            if (millionaires.size() == 0) {
                                if (mContributionListAdapter != null && mContributionListAdapter.getItemCount() <= 1) {
                                    showEmptyView(true);
                                }
                                refreshCompleted = true;
                                responseOK = true;
                                mSwipeRefreshLayout.setRefreshing(false);
                                return;
                            }


                            // The first three entries of the page are each added once as a
                            // top-rank item: with one entry only the first, with two the first
                            // two. Because the flags stay set, later pages never reach these
                            // calls.
                            if (millionaires.size() == 1) { // When it only has one element
                                if (!isInitedNumber1) {
                                    mContributionListAdapter.addType1(contributionResult.getMillionaires().get(0));
                                    isInitedNumber1 = true;
                                }
                            } else if (millionaires.size() == 2) { // When it only has two element
                                if (!isInitedNumber1) {
                                    mContributionListAdapter.addType1(contributionResult.getMillionaires().get(0));
                                    isInitedNumber1 = true;
                                }
                                if (!isInitedNumber2) {
                                    mContributionListAdapter.addType2(contributionResult.getMillionaires().get(1));
                                    isInitedNumber2 = true;
                                }

                            } else if (millionaires.size() == 3 || millionaires.size() > 3) {
                                // When it only has three element or bigger than three
                                if (!isInitedNumber1) {
                                    mContributionListAdapter.addType1(contributionResult.getMillionaires().get(0));
                                    isInitedNumber1 = true;
                                }
                                if (!isInitedNumber2) {
                                    mContributionListAdapter.addType2(contributionResult.getMillionaires().get(1));
                                    isInitedNumber2 = true;
                                }
                                if (!isInitedNumber3) {
                                    mContributionListAdapter.addType3(contributionResult.getMillionaires().get(2));
                                    isInitedNumber3 = true;
                                }
                            }

                            // A refresh replaces the adapter's entries with this page, while
                            // load-more appends it.
                            if (loadFromOnRefresh) {
                                mContributionListAdapter.setMillionaires(millionaires);
                            } else {
                                mContributionListAdapter.addMillionaires(millionaires);
                            }

                            // A page shorter than the requested 20 means the end was reached, so
                            // load-more is switched off. After a full page the next offset is the
                            // adapter count minus one; for example, a count of 24 makes the next
                            // request start at 23.
                            if (millionaires.size() < 20) {
                                mContributionListAdapter.setLoadMore(false);
                            } else {
                                mContributionListAdapter.setLoadMore(true);
                                startIndex = mContributionListAdapter.getItemCount() - 1;
                            }

                        } else {
                            // The body has no list, so the empty view appears when the adapter
                            // holds at most the header.
                            if (mContributionListAdapter != null && mContributionListAdapter.getItemCount() <= 1) {
                                showEmptyView(true);
                            } else {
                                showEmptyView(false);
                            }
                        }
                    } else {
                        // With no body at all, the empty view appears only when the adapter has no
                        // items.
                        if (mContributionListAdapter != null && mContributionListAdapter.getItemCount() <= 0) {
                            showEmptyView(true);
                        } else {
                            showEmptyView(false);
                        }
                    }
                    // Re-arms refresh and load-more and stops the spinner for every 200 response
                    // that gets this far.
                    refreshCompleted = true;
                    responseOK = true;
                    mSwipeRefreshLayout.setRefreshing(false);

                } else {
                    // On a non-200 status, whether the empty view shows depends on whether the
                    // adapter already holds items.
                    if (mContributionListAdapter != null && mContributionListAdapter.getItemCount() <= 0) {
                        showEmptyView(true);
                    } else {
                        showEmptyView(false);
                    }

                    try {
                        // The error body is parsed as JSON into an ErrorMessage. Reading or
                        // parsing it can throw, and the catch below turns that into a Toast.
                        ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                        // Without a parsed message there is nothing to show, so the flags are
                        // re-armed and the handler stops.
                        if (errorMessage == null) {
                            refreshCompleted = true;
                            responseOK = true;
                            mSwipeRefreshLayout.setRefreshing(false);
                            return;
                        }

                        // These three error codes send the user through Utils.reLogin; the server
                        // message is still shown as a Toast afterwards.
                        if (errorMessage.getErrorCode() == 100017
                                || errorMessage.getErrorCode() == 100056
                                || errorMessage.getErrorCode() == 100057) {
                            Utils.reLogin(mActivity);
                        }


                        Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    refreshCompleted = true;
                    responseOK = true;
                    mSwipeRefreshLayout.setRefreshing(false);

                }
            }

            @Override
            public void onFailure(Call<ContributionResult> call, Throwable t) {
                L.e(LOG_TAG + " onFailure error message: " + t.getMessage());
                refreshCompleted = true;
                responseOK = true;
                mSwipeRefreshLayout.setRefreshing(false);
                Utils.setSwipeRefresh(mActivity, false, mSwipeRefreshLayout);
                onLoadDataFailed();

                Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the empty view only when the adapter holds no items at all, so rows from earlier pages
     * stay visible after a failed load.
     */
    public void onLoadDataFailed() {
        if (mContributionListAdapter != null && mContributionListAdapter.getItemCount() <= 0) {
            showEmptyView(true);
        }
    }

    /**
     * Follows the same flow as fetchOtherData but asks for the signed-in user's own contributions,
     * using only the token. The two response handlers match apart from their logging.
     */
    private void fetchData() {
        L.i("ContributionListActivity fetchData");
        if (!Utils.checkNetwork(this)) {
            showEmptyView(true);
            refreshCompleted = true;
            responseOK = true;
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        mSwipeRefreshLayout.setRefreshing(true);
        ClientManager cm = ClientManager.getInstance();
        if (cm == null) {
            return;
        }

        UserClient userClient = cm.getUserClient();
        if (userClient == null) {
            return;
        }

        Call<ContributionResult> call = userClient.getContributionResult(token, startIndex, 20);
        call.enqueue(new Callback<ContributionResult>() {
            @Override
            public void onResponse(Call<ContributionResult> call, Response<ContributionResult> response) {
                if (response.code() == 200) {
                    ContributionResult contributionResult = response.body();
                    if (contributionResult != null) {
                        totalDiamonds = contributionResult.getTotalSentDiamonds();
                        L.i(LOG_TAG + contributionResult);
                        showEmptyView(false);
                        if (!isInitedHeader) {
                            mContributionListAdapter.addHeader(totalDiamonds);
                            isInitedHeader = true;
                        }

                        List<Millionaires> millionaires = contributionResult.getMillionaires();
                        if (millionaires != null) {
                            // No entries returned; only the header may be in the list
                            if (millionaires.size() == 0) {
                                if (mContributionListAdapter != null && mContributionListAdapter.getItemCount() <= 1) {
                                    showEmptyView(true);
                                }
                                refreshCompleted = true;
                                responseOK = true;
                                mSwipeRefreshLayout.setRefreshing(false);
                                return;
                            }

                            if (millionaires.size() == 1) { // When it only has one element
                                if (!isInitedNumber1) {
                                    mContributionListAdapter.addType1(contributionResult.getMillionaires().get(0));
                                    isInitedNumber1 = true;
                                }
                            } else if (millionaires.size() == 2) { // When it only has two element
                                if (!isInitedNumber1) {
                                    mContributionListAdapter.addType1(contributionResult.getMillionaires().get(0));
                                    isInitedNumber1 = true;
                                }
                                if (!isInitedNumber2) {
                                    mContributionListAdapter.addType2(contributionResult.getMillionaires().get(1));
                                    isInitedNumber2 = true;
                                }

                            } else if (millionaires.size() == 3 || millionaires.size() > 3) {
                                // When it only has three element or bigger than three
                                if (!isInitedNumber1) {
                                    mContributionListAdapter.addType1(contributionResult.getMillionaires().get(0));
                                    isInitedNumber1 = true;
                                }
                                if (!isInitedNumber2) {
                                    mContributionListAdapter.addType2(contributionResult.getMillionaires().get(1));
                                    isInitedNumber2 = true;
                                }
                                if (!isInitedNumber3) {
                                    mContributionListAdapter.addType3(contributionResult.getMillionaires().get(2));
                                    isInitedNumber3 = true;
                                }
                            }

                            if (loadFromOnRefresh) {
                                mContributionListAdapter.setMillionaires(millionaires);
                            } else {
                                mContributionListAdapter.addMillionaires(millionaires);
                            }

                            if (millionaires.size() < 20) {
                                mContributionListAdapter.setLoadMore(false);
                            } else {
                                mContributionListAdapter.setLoadMore(true);
                                startIndex = mContributionListAdapter.getItemCount() - 1;
                            }

                        } else {
                            if (mContributionListAdapter != null && mContributionListAdapter.getItemCount() <= 1) {
                                showEmptyView(true);
                            } else {
                                showEmptyView(false);
                            }
                        }
                    } else {
                        if (mContributionListAdapter != null && mContributionListAdapter.getItemCount() <= 0) {
                            showEmptyView(true);
                        } else {
                            showEmptyView(false);
                        }
                    }
                    refreshCompleted = true;
                    responseOK = true;
                    mSwipeRefreshLayout.setRefreshing(false);

                } else {
                    if (mContributionListAdapter != null && mContributionListAdapter.getItemCount() <= 0) {
                        showEmptyView(true);
                    } else {
                        showEmptyView(false);
                    }

                    try {
                        ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                        if (errorMessage == null) {
                            refreshCompleted = true;
                            responseOK = true;
                            mSwipeRefreshLayout.setRefreshing(false);
                            return;
                        }

                        if (errorMessage.getErrorCode() == 100017
                                || errorMessage.getErrorCode() == 100056
                                || errorMessage.getErrorCode() == 100057) {
                            Utils.reLogin(mActivity);
                        }


                        Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    refreshCompleted = true;
                    responseOK = true;
                    mSwipeRefreshLayout.setRefreshing(false);

                }
            }

            @Override
            public void onFailure(Call<ContributionResult> call, Throwable t) {
                L.e(LOG_TAG + " onFailure error message: " + t.getMessage());
                responseOK = true;
                refreshCompleted = true;
                mSwipeRefreshLayout.setRefreshing(false);
                Utils.setSwipeRefresh(mActivity, false, mSwipeRefreshLayout);
                onLoadDataFailed();

                Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        prepareFetchData();

    }

    /**
     * Drives load-more: it records the last visible row while scrolling and, once scrolling stops
     * near the end, requests the next page.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Tracks the last visible item position
            lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Triggers when scrolling is idle and the last visible row is within two of the end;
            // for example, with 22 items a last visible position of 20 gives 22 and qualifies.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 2) >= layoutManager.getItemCount()) {
                // The adapter must still expect more, and both flags must be set. responseOK is
                // cleared just before the request starts, so repeated idle events cannot request a
                // second page while one is in flight.
                if (mContributionListAdapter.isLoadMore() && responseOK && refreshCompleted) {
                    // Appends rather than replaces, and forces past isDataInitiated so the next
                    // page is actually requested.
                    loadFromOnRefresh = false;
                    responseOK = false;
                    prepareFetchData(true);
                }
            }
        }
    };


    @Override
    public void onRefresh() {
        L.i(LOG_TAG + " onRefresh");
        if (refreshCompleted) {
            refreshCompleted = false;
            loadFromOnRefresh = true;
            startIndex = 0;
            prepareFetchData(true);
        }
    }



    @Override
    public void onItemClick(View v, Millionaires millionaires) {
        Utils.googleAnalyticsEvents(mActivity, "Contribution list/Click item");
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_id", (long) millionaires.getSenderId());
        Intent intent = new Intent(mActivity, HomepageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    @Override
    public void onClick(View v, Millionaires millionaires) {

        // These are looked up inside the clicked view, so each field is null unless v is, or
        // contains, that avatar id.
        avatar1 = (SimpleDraweeView) v.findViewById(R.id.avatar_no_1);
        avatar2 = (SimpleDraweeView) v.findViewById(R.id.avatar_no_2);
        avatar3 = (SimpleDraweeView) v.findViewById(R.id.avatar_no_3);
        switch (v.getId()) {
            case R.id.avatar_no_1:
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("user_id", (long) millionaires.getSenderId());
                Intent intent1 = new Intent(mActivity, HomepageActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent1.putExtras(bundle1);
                startActivity(intent1);
                break;
            case R.id.avatar_no_3:
                Bundle bundle3 = new Bundle();
                bundle3.putSerializable("user_id", (long) millionaires.getSenderId());
                Intent intent3 = new Intent(mActivity, HomepageActivity.class);
                intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent3.putExtras(bundle3);
                startActivity(intent3);
                break;
            case R.id.avatar_no_2:
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("user_id", (long) millionaires.getSenderId());
                Intent intent2 = new Intent(mActivity, HomepageActivity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent2.putExtras(bundle2);
                startActivity(intent2);
                break;
            default:
                break;
        }


    }

}
