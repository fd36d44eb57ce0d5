/*
 * Shows a paged leaderboard of users from the user billboard endpoint, with pull-to-refresh,
 * load-more on scroll, an empty-state view and per-row follow or open-profile actions. The
 * billboard and period types come from the fragment arguments in onCreate and configure both the
 * request and GiftRankAdapter, while the auth token and own user id come from default shared
 * preferences. fetchData asks for 20 users starting at startIndex, and its callback either
 * replaces the rows (refresh) or appends them (paging), then decides whether another page may
 * exist. The flags refreshCompleted and responseOK gate onRefresh and the scroll listener so that
 * a new request starts only after the previous one has answered. fetchData touches the swipe
 * layout, so onCreateView must have run before it is called.
 */
package tv.ixsatix.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import tv.ixsatix.activity.HomepageActivity;
import tv.ixsatix.adapter.GiftRankAdapter;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.client.UserClient;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.User;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.view.SimpleDividerItemDecoration;

public class GiftBoardFragment extends BasePageFragment implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener<User> {
    private static final String LOG_TAG = "GiftBoardFragment";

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
     * Set in onAttach and used as the Context for preferences, views, toasts and intents.
     */
    private Activity mActivity;
    private LinearLayoutManager layoutManager;
    private GiftRankAdapter giftRankAdapter;

    /**
     * Adapter position of the last visible row, updated on every scroll and read when scrolling
     * stops to decide on paging.
     */
    private int lastVisibleItem = 0;
    /**
     * True when the pending request is a refresh, so its result replaces the list; false when it
     * is a page to append. It starts false, so the very first fetch appends to the empty adapter.
     */
    private boolean loadFromOnRefresh = false;
    /**
     * Offset of the next page, reset to 0 on refresh and advanced to the adapter's item count
     * after each full page.
     */
    private int startIndex = 0;
    private String mAuthToken;
    /**
     * Falls back to 0 when no id is stored; compared with row ids so the follow action is not
     * offered for oneself.
     */
    private long myUserId;
    /**
     * Starts false and becomes true once any request answers or fails. The scroll listener clears
     * it when it starts a page, so paging waits until the first response and allows at most one
     * page request at a time.
     */
    private boolean responseOK = false;

    /**
     * Cleared by onRefresh and set by either callback, so a second refresh is ignored while one is
     * pending. Because it starts false, onRefresh does nothing until the first fetch has answered.
     */
    private boolean refreshCompleted = false;

    /**
     * Both stay 0 when the fragment has no arguments, and both are passed unchanged to the adapter
     * and to every billboard request.
     */
    private int billboardType;
    private int periodType;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When the Context is not an Activity, fall back to the hosting activity.
        if (context instanceof Activity){
            mActivity = (Activity) context;
        }else {
            mActivity = getActivity();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        // A missing token yields null, which is passed as-is to the billboard and follow requests.
        mAuthToken = sharedPreferences.getString("token", null);
        myUserId = sharedPreferences.getLong("user_id", 0);
        L.i(LOG_TAG + " myUserId:" + myUserId);

        Bundle bundle = getArguments();
        if (bundle == null) {
            L.e(LOG_TAG + " bundle is null");
        } else {
            billboardType = bundle.getInt("billboard_type");
            periodType = bundle.getInt("period_type");
            L.i(LOG_TAG + " billboardType: " + billboardType + ", periodType: " + periodType);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRootView = null;
        mRootView = inflater.inflate(R.layout.fragment_gift_send_day, container,
                                     false);
        ButterKnife.inject(this, mRootView);
        // The refresh spinner uses the accent color, and pulling it calls onRefresh on this
        // fragment.
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(mActivity));

        giftRankAdapter = new GiftRankAdapter(mActivity);
        // The adapter gets the same board and period types as the request, so it knows which list
        // it is rendering.
        giftRankAdapter.setType(billboardType, periodType);
        giftRankAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(giftRankAdapter);
        // The scroll listener drives load-more paging.
        mRecyclerView.addOnScrollListener(onScrollListener);

        return mRootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        L.i(LOG_TAG + " setUserVisibleHint " + isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        L.i(LOG_TAG + " onHiddenChanged:" + hidden);
    }

    @Override
    public void fetchData() {
        L.i(LOG_TAG + " fetchData");
        onLoadDataStart();
        // Shows the spinner for both refresh and paging requests; each callback hides it again.
        mSwipeRefreshLayout.setRefreshing(true);
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            UserClient userClient = cm.getUserClient();
            if (userClient != null) {
                L.i(LOG_TAG + " startIndex:" + startIndex + " billboardType: " + billboardType + ", periodType: " + periodType);
                // Requests a page of 20 users from startIndex; the size 20 is also the threshold
                // below which the callback ends paging.
                Call<List<User>> call = userClient.getUserBillboard(mAuthToken, billboardType, periodType, startIndex, 20);
                call.enqueue(new Callback<List<User>>() {
                    @Override
                    public void onResponse(Call<List<User>> call, Response<List<User>> response) {
                        L.i(LOG_TAG + " onResponse response.code:" + response.code());
                        // Setting both flags on any answer, whatever its status, re-enables
                        // refresh and paging so the user can retry after an error.
                        refreshCompleted = true;
                        responseOK = true;
                        mSwipeRefreshLayout.setRefreshing(false);

                        onLoadDataComplete();

                        if (response.code() == 200) {
                            List<User> users = response.body();
                            // A null body is handled the same as an empty list.
                            if (users  != null && users.size() > 0) {
                                L.i(LOG_TAG + " users size " + users.size());
                                showEmptyView(false);
                                if (loadFromOnRefresh) {
                                    giftRankAdapter.setRankList(users);
                                } else {
                                    giftRankAdapter.addRankList(users);
                                }
                                // A short page means the end of the board. For example, pages of
                                // 20, 20 and 7 rows give startIndex 20, then 40, and the page of 7
                                // turns paging off while leaving startIndex at 40.
                                if (users.size() < 20) {
                                    giftRankAdapter.setLoadMore(false);
                                } else {
                                    giftRankAdapter.setLoadMore(true);
                                    // The next offset is the number of rows now held, so after a
                                    // refresh of 20 rows the next request starts at 20.
                                    startIndex = giftRankAdapter.getItemCount();
                                    L.i(LOG_TAG + " onResponse.startIndex:" + startIndex);
                                }

                            } else {
                                L.e(LOG_TAG + " streamList is null");
                                // An empty page on refresh clears the old rows; an empty page
                                // while paging keeps what is already shown. Either way paging
                                // stops.
                                if (giftRankAdapter != null && loadFromOnRefresh) {
                                    giftRankAdapter.setRankList(null);
                                }
                                if (giftRankAdapter != null) {
                                    giftRankAdapter.setLoadMore(false);
                                }

                                // After clearing or keeping rows, the empty view shows only when
                                // the adapter holds nothing.
                                if (giftRankAdapter != null && giftRankAdapter.getItemCount() <= 0) {
                                    showEmptyView(true);
                                } else {
                                    showEmptyView(false);
                                }
                            }

                        } else {
                            // On a non-200 status, existing rows stay on screen, and the empty
                            // view appears only if there are none.
                            if (giftRankAdapter != null && giftRankAdapter.getItemCount() <= 0) {
                                showEmptyView(true);
                            } else {
                                showEmptyView(false);
                            }

                            try {
                                // The error body is parsed as an ErrorMessage and its message is
                                // toasted; if reading or parsing throws, the exception's message
                                // is toasted instead.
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
                    public void onFailure(Call<List<User>> call, Throwable t) {
                        L.e(LOG_TAG + " onFailure error message: " + t.getMessage());
                        refreshCompleted = true;
                        responseOK = true;
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Unlike the non-200 path, a transport failure only toggles the empty view
                        // through onLoadDataFailed and toasts the throwable's message.
                        onLoadDataFailed();

                        Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Showing the empty state also makes the whole empty layout clickable, as a tap-to-retry.
     */
    private void showEmptyView(boolean show) {
        if (show) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mEmptyIconView.setImageResource(R.mipmap.empty_rank_list);
            mEmptyMessageView.setText(R.string.empty_rank_list);

            mEmptyLayout.setOnClickListener(clickListener);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A tap on the empty layout runs onRefresh, so it is subject to the same in-flight gating as a
     * pull.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.empty_layout:
                    onRefresh();
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        L.i(LOG_TAG + " onRefresh");

        // Runs only when the last request has answered. Paging is switched off before the fetch so
        // the scroll listener cannot append a page while the list is being replaced.
        if (refreshCompleted && responseOK) {
            loadFromOnRefresh = true;
            startIndex = 0;
            refreshCompleted = false;
            if (giftRankAdapter != null) {
                giftRankAdapter.setLoadMore(false);
            }
            fetchData();
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        L.i(LOG_TAG + " onPause, billboardType:" + billboardType + ", periodType:" + periodType);
    }

    @Override
    public void onResume() {
        super.onResume();
        L.i(LOG_TAG + " onResume, billboardType:" + billboardType + ", periodType:" + periodType);
    }

    /**
     * Implements load-more: onScrolled records the last visible position, and onScrollStateChanged
     * starts the next page when scrolling settles.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Load the next page when scrolling stops near the end of the list
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 2 >= giftRankAdapter.getItemCount() && giftRankAdapter.isLoadMore()) {
                loadFromOnRefresh = false;
                // fetchData only enqueues the call, so clearing responseOK right after it still
                // happens before the callback can set it back to true, which blocks duplicate page
                // requests while one is pending.
                if (responseOK) {
                    fetchData();
                    responseOK = false;
                }

            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        }
    };

    public void onLoadDataStart() {

    }

    public void onLoadDataComplete() {

    }

    /**
     * After a failed request, the empty state shows only if no rows were loaded before.
     */
    public void onLoadDataFailed() {
        if (giftRankAdapter != null && giftRankAdapter.getItemCount() <= 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    @Override
    public void onItemClick(User itemValue, int resId, int position) {
        Bundle bundle = new Bundle();
        // Both actions open the clicked user's homepage with the user's id under the key user_id.
        bundle.putLong("user_id", itemValue.getId());
        switch (resId) {
            case R.id.gift_layout:
                Intent intent = new Intent(mActivity, HomepageActivity.class);
                // CLEAR_TOP reuses an existing HomepageActivity in the task and finishes the
                // activities above it instead of stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.gift_more:
                // The "more" button follows users who are not yet followed and are not oneself;
                // for anyone else it opens their homepage like a row tap.
                if (!itemValue.isFollowed() && itemValue.getId() != myUserId) {
                    doFollowAction(itemValue, position);
                } else {
                    Intent intent2 = new Intent(mActivity, HomepageActivity.class);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent2.putExtras(bundle);
                    startActivity(intent2);
                }

                break;
            default:
                break;


        }
    }

    /**
     * Sends a follow request for the user's id. On success it marks the same User object as
     * followed and asks the adapter to redraw the row at the clicked position, so the button no
     * longer offers a follow.
     */
    private void doFollowAction(final User user, final int position) {
        L.i(LOG_TAG + " doFollowAction");

        if (user != null) {
            ClientManager cm = ClientManager.getInstance();
            if (cm != null) {
                UserClient userClient = cm.getUserClient();
                if (userClient != null) {
                    // The id is sent as a string.
                    Call<Void> call = userClient.follow(mAuthToken, String.valueOf(user.getId()));
                    call.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            L.i(LOG_TAG + " doFollowAction onResponse.code: " + response.code());

                            if (response.code() == 200) {
                                if (giftRankAdapter != null) {
                                    user.setFollowed(true);
                                    giftRankAdapter.updateResult(user, position);
                                }
                                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.follow_success), Toast.LENGTH_SHORT).show();

                            } else {
                                try {
                                    // Follow errors use centered toasts: the server's ErrorMessage
                                    // text, or the exception's message when the error body cannot
                                    // be read or parsed.
                                    ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                    if (errorMessage != null) {
                                        Toast mToast = Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT);
                                        mToast.setGravity(Gravity.CENTER, 0, 0);
                                        mToast.show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast mToast = Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT);
                                    mToast.setGravity(Gravity.CENTER, 0, 0);
                                    mToast.show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            L.e(LOG_TAG + " doFollowAction onFailure:" + t.getMessage());
                            // A transport failure shows the throwable's message in a centered
                            // toast; the user's followed state is left unchanged.
                            Toast mToast = Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT);
                            mToast.setGravity(Gravity.CENTER, 0, 0);
                            mToast.show();
                        }
                    });
                }
            }
        }
    }


}
