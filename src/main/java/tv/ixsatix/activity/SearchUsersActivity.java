/*
 * Shows a paged list of users matching a keyword taken from the launching intent, lets the user
 * follow them or open their homepage, and reports changes back to SearchActivity. onCreate reads
 * the token and user id from the default shared preferences, binds the views, sets up the
 * RecyclerView and runs the first search. startSearch sends a paged request whose callback either
 * replaces or appends the adapter data, depending on loadFromOnRefresh, and advances startIndex.
 * Scrolling near the end asks for the next page, gated by responseOK so scrolling starts no new
 * page while one is pending. Follow results and homepage results update the adapter and the first
 * three slots of changedUsers, which both back paths send out.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import tv.ixsatix.adapter.SearchResultAdapter;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.client.UserClient;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.User;
import tv.ixsatix.sdk.model.UserCluster;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomTextView;
import tv.ixsatix.view.SimpleDividerItemDecoration;

/**
 * Acts as its own pull-to-refresh listener and as the adapter's item click listener, so both
 * swipes and row taps arrive here.
 */
public class SearchUsersActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener,
        OnItemClickListener<User> {
  private static final String LOG_TAG = "SearchUsersActivity";
  private Activity mActivity;
  @InjectView(R.id.toolbar)
  Toolbar mToolbar;
  @InjectView(R.id.left_btn)
  ImageView backBtn;
  @InjectView(R.id.title)
  CustomTextView mTitleView;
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

  private SharedPreferences sharedPreferences;
  private String mAuthToken;
  private long myUserId;
  /**
   * Replaced by the "keyword" extra when the intent has extras; Bundle.getString gives null if
   * that key is absent.
   */
  private String mCurrentSearchKey = "";
  /**
   * True means the next successful response replaces the list and false means it is appended;
   * onRefresh sets it true and the scroll listener sets it false.
   */
  private boolean loadFromOnRefresh = true;
  private LinearLayoutManager layoutManager;
  private SearchResultAdapter searchResultAdapter;
  /**
   * Last visible row position, refreshed on every scroll and compared with the item count to
   * decide when to fetch more.
   */
  private int lastVisibleItem = 0;
  /**
   * Offset of the next page sent to the server. After a full page it is set to the adapter's item
   * count, for example 40 after two full pages of 20, and onRefresh resets it to 0.
   */
  private int startIndex = 0;
  /**
   * False until a search callback arrives (success, error status or failure). The scroll listener
   * and onRefresh clear it again, so a scroll does not fire a second page while one is pending.
   */
  private boolean responseOK = false;
  public static final int REQUEST_CODE_INTENT_SEARCH_USER = 20014;
  // The first three result users whose follow state changed, handed back to SearchActivity
  private List<User> changedUsers;
  /**
   * Row index of the last clicked item, read in onActivityResult to know which row the homepage
   * result applies to.
   */
  private int currentUserPosition = 0;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search_user_result);
    ButterKnife.inject(this);
    mActivity = this;
    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    // An empty token makes startSearch close the activity instead of searching.
    mAuthToken = sharedPreferences.getString("token", "");
    // 0 when no id is stored; compared with result ids so the own account is not followed from
    // this screen.
    myUserId = sharedPreferences.getLong("user_id", 0L);
    L.i(LOG_TAG + " myUserId:" + myUserId);
    Utils.googleAnalyticsScreen(mActivity, "Search");
    // Three null slots let set(position, ...) work for positions 0 to 2 without an index error;
    // slots that no change touched stay null when handed back.
    changedUsers = new ArrayList<User>();
    changedUsers.add(0, null);
    changedUsers.add(1, null);
    changedUsers.add(2, null);
    // Must run before startSearch, which searches for mCurrentSearchKey.
    getIntentExtras();
    setupUI();
    startSearch(mCurrentSearchKey);
  }

  private void getIntentExtras() {
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      mCurrentSearchKey = bundle.getString("keyword");
    }
  }

  private void setupUI() {
    // mActivity was set to this in onCreate, so the toolbar becomes the support action bar.
    if (mActivity instanceof AppCompatActivity) {
      ((AppCompatActivity) mActivity).setSupportActionBar(mToolbar);
    }
    // Builds the same RESULT_OK intent as onBackPressed, but ends with finish() directly.
    backBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent mBackIntent = new Intent(SearchUsersActivity.this, SearchActivity.class);
        Bundle mBundle = new Bundle();
        UserCluster userCluster = new UserCluster();
        userCluster.setUsers(changedUsers);
        mBundle.putSerializable("user_cluster", userCluster);
        mBackIntent.putExtras(mBundle);
        setResult(RESULT_OK, mBackIntent);
        finish();
      }
    });
    mTitleView.setText(getResources().getString(R.string.result_users_title));
    mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
    mSwipeRefreshLayout.setOnRefreshListener(this);
    layoutManager = new LinearLayoutManager(mActivity);
    mRecyclerView.setLayoutManager(layoutManager);
    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(mActivity));
    searchResultAdapter = new SearchResultAdapter(this);
    searchResultAdapter.setFromType(0);
    searchResultAdapter.setOnItemClickListener(this);
    mRecyclerView.setAdapter(searchResultAdapter);
    mRecyclerView.addOnScrollListener(onScrollListener);
  }

  @Override
  public void onBackPressed() {
    Intent mBackIntent = new Intent(this, SearchActivity.class);
    Bundle mBundle = new Bundle();
    UserCluster userCluster = new UserCluster();
    userCluster.setUsers(changedUsers);
    mBundle.putSerializable("user_cluster", userCluster);
    mBackIntent.putExtras(mBundle);
    setResult(RESULT_OK, mBackIntent);
    super.onBackPressed();
  }

  /**
   * Fetches the next page when scrolling stops with the last visible row within two rows of the
   * end. Example: with 20 items, stopping with row 18 visible gives 18 + 2 >= 20, so it loads more
   * if the adapter still allows it and the previous response has arrived.
   */
  RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      super.onScrollStateChanged(recyclerView, newState);
      if (newState == RecyclerView.SCROLL_STATE_IDLE
              && lastVisibleItem + 2 >= layoutManager.getItemCount() && searchResultAdapter.isLoadMore()) {
        if (responseOK) {
          loadFromOnRefresh = false;
          startSearch(mCurrentSearchKey);
          // Cleared after the call is enqueued; the Retrofit callback runs later on the main
          // thread and sets it true again.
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

  private void startSearch(String keyWords) {
    // Each callback turns the spinner off again.
    mSwipeRefreshLayout.setRefreshing(true);
    ClientManager cm = ClientManager.getInstance();
    if (cm != null) {
      UserClient userClient = cm.getUserClient();
      if (userClient != null) {
        if (TextUtils.isEmpty(mAuthToken)) {
          finish();
        } else {
          // Asks for 20 users starting at startIndex; the size 20 matches the last-page check in
          // onResponse.
          Call<List<User>> call =  userClient.getUserSearchResults(mAuthToken, keyWords, 1, startIndex, 20);
          call.enqueue(new Callback<List<User>>() {
            @Override
            public void onResponse(Call<List<User>> call, Response<List<User>> response) {
              L.i(LOG_TAG + " onResponse response.code:" + response.code());
              responseOK = true;
              mSwipeRefreshLayout.setRefreshing(false);
              if (response.code() == 200) {
                List<User> searchUserResults = response.body();
                if (searchUserResults != null) {
                  // The first load and onRefresh replace the list; scroll-triggered loads append
                  // to it.
                  if (loadFromOnRefresh) {
                    searchResultAdapter.setSearchResultList(searchUserResults);
                  } else {
                    searchResultAdapter.addSearchResultList(searchUserResults);
                  }
                  // A page shorter than 20 is taken as the last one and paging stops. A full page
                  // stores the new total as the next offset. Example: a first page of 20 sets
                  // startIndex to 20; a second page of 7 turns loadMore off and leaves startIndex
                  // at 20.
                  if (searchUserResults.size() < 20) {
                    searchResultAdapter.setLoadMore(false);
                  } else {
                    searchResultAdapter.setLoadMore(true);
                    startIndex = searchResultAdapter.getItemCount();
                  }
                }
                // The empty view appears only when the adapter holds no rows, so an empty or
                // failed page after earlier pages keeps the list visible.
                if (searchResultAdapter != null && searchResultAdapter.getItemCount() <= 0) {
                  showEmptyView(true, 1);
                } else {
                  showEmptyView(false, 1);
                }
              } else {
                if (searchResultAdapter != null && searchResultAdapter.getItemCount() <= 0) {
                  showEmptyView(true, 1);
                } else {
                  showEmptyView(false, 1);
                }
                try {
                  // Parses the error body as ErrorMessage. A null result closes the activity, the
                  // three listed error codes also call Utils.reLogin, and the server message is
                  // then shown as a toast. Any exception while reading or parsing is only logged.
                  ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                  if (errorMessage == null) {
                    finish();
                  } else {
                    if ((errorMessage.getErrorCode() == 100017L)
                            || (errorMessage.getErrorCode() == 100056L)
                            || (errorMessage.getErrorCode() == 100057L)) {
                      Utils.reLogin(mActivity);
                    }
                    Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                  L.e(LOG_TAG + " e:" + e.getMessage());
                }
              }
            }

            @Override
            public void onFailure(Call<List<User>> call, Throwable t) {
              L.e(LOG_TAG + " onFailure error message: " + t.getMessage());
              responseOK = true;
              Utils.setSwipeRefresh(mActivity, false, mSwipeRefreshLayout);
              Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
              if (searchResultAdapter != null && searchResultAdapter.getItemCount() <= 0) {
                showEmptyView(true, 1);
              } else {
                showEmptyView(false, 1);
              }
            }
          });
        }
      }
    }
  }

  /**
   * With show false the layout is only hidden. With show true, type 1 sets the no-data text, type
   * 2 the search hint, and any other type keeps the previous text. Tapping the layout reruns the
   * search through onRefresh.
   */
  private void showEmptyView(boolean show, int type) {
    if (show) {
      mEmptyLayout.setVisibility(View.VISIBLE);
      mEmptyIconView.setImageResource(R.mipmap.empty_search_list);
      if (type == 1) {
        mEmptyMessageView.setText(R.string.empty_no_data);
      } else if (type == 2) {
        mEmptyMessageView.setText(R.string.search_hint);
      }
      mEmptyLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onRefresh();
        }
      });
    } else {
      mEmptyLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public void onRefresh() {
    loadFromOnRefresh = true;
    responseOK = false;
    startIndex = 0;
    startSearch(mCurrentSearchKey);
  }

  @Override
  public void onItemClick(User itemValue, int resId, int position) {
    // Stored before any branch so onActivityResult can find the row that opened HomepageActivity.
    currentUserPosition = position;
    Bundle bundle = new Bundle();
    bundle.putLong("user_id", itemValue.getId());
    switch (resId) {
      case R.id.search_result_more:
        // The more control follows a user who is not yet followed and is not the own account.
        // Otherwise it opens HomepageActivity for a result with the user_id extra, the same as
        // tapping the row.
        if (!itemValue.isFollowed() && (itemValue.getId() != myUserId)) {
          doFollowAction(itemValue, position);
        } else {
          Intent intent = new Intent(mActivity, HomepageActivity.class);
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          intent.putExtras(bundle);
          startActivityForResult(intent, HomepageActivity.REQUEST_CODE_INTENT_HOMEPAGE);
        }
        break;
      case R.id.item_search_result_layout:
        Intent intent = new Intent(mActivity, HomepageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        startActivityForResult(intent, HomepageActivity.REQUEST_CODE_INTENT_HOMEPAGE);
        break;
      default:
        break;
    }
  }

  /**
   * Sends a follow request for the user. On 200 it marks the user followed, refreshes the row at
   * position and, for positions 0 to 2, copies the adapter's item into changedUsers. Any other
   * status shows the server message or the exception text in a centered toast; a network failure
   * shows the failure message.
   */
  private void doFollowAction(final User user, final int position) {
    L.i(LOG_TAG + " doFollowAction");
    if (user != null) {
      ClientManager cm = ClientManager.getInstance();
      if (cm != null) {
        UserClient userClient = cm.getUserClient();
        if (userClient != null) {
          Call<Void> call = userClient.follow(mAuthToken, String.valueOf(user.getId()));
          call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
              L.i(LOG_TAG + " doFollowAction onResponse.code: " + response.code());
              if (response.code() == 200) {
                if (searchResultAdapter != null) {
                  user.setFollowed(true);
                  searchResultAdapter.updateResult(user, position);
                  // Only the first three rows are tracked, matching the three slots made in
                  // onCreate; a higher index would be outside the list.
                  if (position <= 2) {
                    changedUsers.set(position, searchResultAdapter.getItem(position));
                  }
                }
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.follow_success), Toast.LENGTH_SHORT).show();
              } else {
                try {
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
              Toast mToast = Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT);
              mToast.setGravity(Gravity.CENTER, 0, 0);
              mToast.show();
            }
          });
        }
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == HomepageActivity.REQUEST_CODE_INTENT_HOMEPAGE) {
      if (searchResultAdapter != null) {
        switch (resultCode) {
          case RESULT_OK:
            searchResultAdapter.updateUser(currentUserPosition, true);
            if (currentUserPosition <= 2) {
              changedUsers.set(currentUserPosition, searchResultAdapter.getItem(currentUserPosition));
            }
            break;
          case RESULT_CANCELED:
            searchResultAdapter.updateUser(currentUserPosition, false);
            if (currentUserPosition <= 2) {
              changedUsers.set(currentUserPosition, searchResultAdapter.getItem(currentUserPosition));
            }
            break;
          default:
            break;
        }
      }
    }
  }
}
