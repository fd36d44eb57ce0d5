/*
 * Lets the user search for users by keyword and grant or revoke moderator status on each result,
 * paging the results into a RecyclerView. The keyboard search action, the search button and
 * swipe-to-refresh all go through onRefresh, which resets paging and runs attemptSearch and then
 * startSearch. Retrofit returns the results asynchronously. mSearchCall tracks the one pending
 * search so that stale responses are dropped and scroll-triggered page loads wait their turn.
 * loadFromOnRefresh and startIndex, shared by the scroll listener and the response callback,
 * decide whether a page replaces or extends the list and where the next page starts.
 */
package tv.ixsatix.activity;

import android.app.Activity;
import android.content.Context;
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import tv.ixsatix.adapter.SearchResultAdapter;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.client.UserClient;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.User;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomTextView;
import tv.ixsatix.view.SimpleDividerItemDecoration;

/**
 * Acts as its own swipe-refresh listener and as the adapter's item click listener, so both paths
 * call back into onRefresh and onItemClick.
 */
public class AddModeratorActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener<User> {
	private static final String LOG_TAG = "AddModeratorActivity";
	@InjectView(R.id.toolbar)
	Toolbar toolbar;
	@InjectView(R.id.title)
	CustomTextView title;
	@InjectView(R.id.left_btn)
	ImageView backBtn;
	@InjectView(R.id.search_edit)
	EditText searchEditView;
	@InjectView(R.id.search_delete)
    ImageView searchDeleteView;
	@InjectView(R.id.search_btn)
	TextView searchBtn;
	@InjectView(R.id.recycler_view)
	RecyclerView mRecyclerView;
	@InjectView(R.id.swipe_refresh)
	SwipeRefreshLayout mSwipeRefreshLayout;
	@InjectView(R.id.empty_layout)
	LinearLayout mEmptyLayout;
	@InjectView(R.id.empty_icon_view)
	ImageView mEmptyIconView;
	@InjectView(R.id.empty_message_view)
	TextView mEmptyMessageView;

	/**
	 * Same object as this; the anonymous listeners and callbacks use it because inside them this
	 * means the listener.
	 */
	private Activity mActivity;

	private SearchResultAdapter searchResultAdapter;
	private LinearLayoutManager layoutManager;

    private long myUserId;
	/**
	 * Last non-blank key that attemptSearch accepted. Scroll-triggered pages reuse it, so text
	 * typed later does not change the paged query until a new search starts.
	 */
	private String mCurrentSearchKey = "";
	/**
	 * Empty when no token is stored; startSearch then closes the activity instead of sending a
	 * request.
	 */
	private String mAuthToken;
	private SharedPreferences sf;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_moderator);
		// Must follow setContentView, since the views are looked up in the inflated layout.
		ButterKnife.inject(this);
		mActivity = this;
		sf = PreferenceManager.getDefaultSharedPreferences(this);
		mAuthToken = sf.getString("token", "");
		L.i(LOG_TAG + " mAuthToken present:" + !TextUtils.isEmpty(mAuthToken));
		setupUI();
	}

	private void setupUI() {
		setSupportActionBar(toolbar);
		backBtn.setOnClickListener(clickListener);
		title.setText(getResources().getString(R.string.add_moderator));
		searchEditView.addTextChangedListener(mTextWatcher);
		// Only the IME search action is consumed; returning false for other actions leaves them to
		// the default handling.
		searchEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					onRefresh();
					handled = true;
				}
				return handled;
			}
		});
        searchDeleteView.setOnClickListener(clickListener);
		searchBtn.setOnClickListener(clickListener);
		mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
		mSwipeRefreshLayout.setOnRefreshListener(this);

		layoutManager = new LinearLayoutManager(mActivity);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(mActivity));

		searchResultAdapter = new SearchResultAdapter(this);
		searchResultAdapter.setFromType(1);
		searchResultAdapter.setOnItemClickListener(this);
		mRecyclerView.setAdapter(searchResultAdapter);
		mRecyclerView.addOnScrollListener(onScrollListener);
	}

	/**
	 * One listener for the back button, the clear button, the search button and the empty layout,
	 * told apart by view id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.left_btn:
					finish();
					break;

				case R.id.search_delete:
                    searchEditView.setText("");
					searchDeleteView.setVisibility(View.GONE);
					if(searchResultAdapter!=null){
						// Clearing the list shows the empty view in its hint mode (type 2) rather
						// than the no-data mode.
						searchResultAdapter.setSearchResultList(null);
						showEmptyView(true, 2);
					}
					break;

				case R.id.search_btn:
					onRefresh();
					break;
				default:
					break;
			}
		}
	};

	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Typing does not trigger a search. The list is only cleared, and the hint shown, when
			// the box becomes empty.
			if (!TextUtils.isEmpty(s)) {
				searchDeleteView.setVisibility(View.VISIBLE);
			} else {
				searchDeleteView.setVisibility(View.GONE);
				if(searchResultAdapter!=null){
					searchResultAdapter.setSearchResultList(null);
					showEmptyView(true, 2);
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onItemClick(User itemValue, int resId, int position) {
		Bundle bundle = new Bundle();
		bundle.putLong("user_id", itemValue.getId());
		switch (resId) {
			case R.id.grant_moderator:
				// isModerator 0 grants, 1 revokes; any other value does nothing.
				if (itemValue.getIsModerator() == 0) {
					grantModerator(itemValue, position);
				} else if (itemValue.getIsModerator() == 1) {
					cancelGrantModerator(itemValue, position);
				}
				break;

			case R.id.search_result_more:
			case R.id.item_search_result_layout:
				Intent intent = new Intent(mActivity, HomepageActivity.class);
				// With CLEAR_TOP, an existing HomepageActivity in the task is brought forward and
				// the activities above it are removed.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtras(bundle);
				startActivity(intent);
				break;

			default:
				break;
		}
	}

	/**
	 * True means the next search response replaces the list, false means it is appended. onRefresh
	 * sets it to true and the scroll listener sets it to false.
	 */
	private boolean loadFromOnRefresh = true;
	/**
	 * The latest search request that has not returned yet, or null when none is pending.
	 */
	private Call<List<User>> mSearchCall;
	@Override
	public void onRefresh() {
		loadFromOnRefresh = true;
		startIndex = 0;
		attemptSearch();
	}

	private void attemptSearch() {
		String key = searchEditView.getText().toString();
		L.i(LOG_TAG + " keywords:"+key);
		// A whitespace-only key is rejected as well. The spinner is stopped because a swipe may
		// already have started it.
		if (TextUtils.isEmpty(key) || key.trim().isEmpty()) {
			if(mSwipeRefreshLayout.isRefreshing()){
				mSwipeRefreshLayout.setRefreshing(false);
			}
			Toast.makeText(this, R.string.search_hint, Toast.LENGTH_SHORT).show();
			return;
		}
		mCurrentSearchKey = key;
		startSearch(mCurrentSearchKey);
	}

	private void startSearch(String keyWords){
		hideKeyboard();
		// The spinner is turned on before the client checks, so it stays on if no client is
		// available.
		mSwipeRefreshLayout.setRefreshing(true);
		ClientManager cm = ClientManager.getInstance();
		if (cm != null) {
			UserClient userClient = cm.getUserClient();
			if (userClient != null) {
				if (TextUtils.isEmpty(mAuthToken)) {
					finish();
					return;
				}
				// Asks for up to 20 users starting at offset startIndex; the 20 must match the
				// page-size check in onResponse.
				final Call<List<User>> call = userClient.getUserSearchResults(mAuthToken, keyWords, 2, startIndex, 20);
				// Captured now because the scroll listener can change loadFromOnRefresh before
				// this response arrives.
				final boolean fromRefresh = loadFromOnRefresh;
				// Replacing the pending call makes any earlier search's late response fail the
				// identity check below and be ignored.
				mSearchCall = call;
				call.enqueue(new Callback<List<User>>() {
					@Override
					public void onResponse(Call<List<User>> call, Response<List<User>> response) {
						// Drops responses from superseded searches, so an old page cannot
						// overwrite newer results.
						if (call != mSearchCall) {
							return;
						}
						// Clearing this lets the scroll listener request the next page.
						mSearchCall = null;
						mSwipeRefreshLayout.setRefreshing(false);
						if (response.code() == 200) {
							List<User> searchUserResults = response.body();
							if (searchUserResults != null) {
								if(fromRefresh){
									searchResultAdapter.setSearchResultList(searchUserResults);
								}else{
									searchResultAdapter.addSearchResultList(searchUserResults);
								}
								// A short page means the list is complete. For example, 20 results
								// turn load-more on, and startIndex becomes the adapter's count
								// (20 after a refresh) for the next request; 15 results turn it
								// off.
								if(searchUserResults.size()<20){
									searchResultAdapter.setLoadMore(false);
								}else{
									searchResultAdapter.setLoadMore(true);
									startIndex = searchResultAdapter.getItemCount();
								}
							}

							// The empty view is chosen from the adapter's total count, so an
							// appended empty page leaves earlier results visible.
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
								ErrorMessage errorMessage = JsonUtils
										.fromJson(response.errorBody().string(), ErrorMessage.class);
								// An error body that parses to null closes the activity.
								if (errorMessage == null) {
									finish();
									return;
								}
								// For these three server error codes, Utils.reLogin is called
								// before the server's message is shown.
								if (errorMessage.getErrorCode() == 100017L || errorMessage.getErrorCode() == 100056L || errorMessage.getErrorCode() == 100057L) {
									Utils.reLogin(mActivity);
								}
								Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								e.printStackTrace();
								L.e(LOG_TAG + " e:" + e.getMessage());
							}
						}
					}

					@Override
					public void onFailure(Call<List<User>> call, Throwable t) {
						// Same stale-call check as onResponse, so a failure of a superseded search
						// changes nothing on screen.
						if (call != mSearchCall) {
							return;
						}
						mSearchCall = null;
						L.e(LOG_TAG + " onFailure error message: " + t.getMessage());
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

	private void hideKeyboard() {
		InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
		in.hideSoftInputFromWindow(searchEditView.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Type 1 shows the no-data message and type 2 shows the search hint; any other type keeps the
	 * current text. The icon is set in every case.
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
			mEmptyLayout.setOnClickListener(clickListener);
		} else {
			mEmptyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * There is no stale-call tracking here. position is the row index captured at click time, and
	 * the callback updates that index even if the list changed meanwhile.
	 */
	private void grantModerator(final User user,final int position){
		L.i(LOG_TAG + " grantModerator");
		if (user == null) {
			return;
		}
		ClientManager cm = ClientManager.getInstance();
		if (cm != null) {
			UserClient userClient = cm.getUserClient();
			if (userClient != null) {
				Call<Void> call = userClient.grantModerator(mAuthToken, user.getId());
				call.enqueue(new Callback<Void>() {
					@Override
					public void onResponse(Call<Void> call, Response<Void> response) {
						L.i(LOG_TAG + " grantModerator onResponse.code: " + response.code());
						if (response.code() == 200) {
							if(searchResultAdapter!=null){
								// The User object is changed in place, so the adapter's row and
								// later clicks see isModerator 1 and offer revoke next.
								user.setIsModerator(1);
								searchResultAdapter.updateResult(user,position);
							}
							Toast.makeText(mActivity,mActivity.getResources().getString(R.string.grant_success),Toast.LENGTH_SHORT).show();
						} else {
							try {
								ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
								// A body that parses to null shows no toast at all.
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
						L.e(LOG_TAG  + " grantModerator onFailure:" + t.getMessage());
						Toast mToast = Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT);
						mToast.setGravity(Gravity.CENTER, 0, 0);
						mToast.show();
					}
				});
			}
		}
	}

	/**
	 * Mirrors grantModerator, but calls the revoke endpoint and sets isModerator back to 0 on
	 * success.
	 */
	private void cancelGrantModerator(final User user, final int position){
		L.i(LOG_TAG + " cancelGrantModerator");
		if (user == null) {
			return;
		}
		ClientManager cm = ClientManager.getInstance();
		if (cm != null) {
			UserClient userClient = cm.getUserClient();
			if (userClient != null) {
				Call<Void> call = userClient.cancelGrantModerator(mAuthToken, user.getId());
				call.enqueue(new Callback<Void>() {
					@Override
					public void onResponse(Call<Void> call, Response<Void> response) {
						L.i(LOG_TAG + " cancelGrantModerator onResponse.code: " + response.code());
						if (response.code() == 200) {
							if (searchResultAdapter != null) {
								// Back to 0, so the next click on this row grants again.
								user.setIsModerator(0);
								searchResultAdapter.updateResult(user, position);
							}
							Toast.makeText(mActivity, mActivity.getResources().getString(R.string.cancel_grant_success),Toast.LENGTH_SHORT).show();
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
						L.e(LOG_TAG  + " cancelGrantModerator onFailure:" + t.getMessage());
						Toast mToast = Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT);
						mToast.setGravity(Gravity.CENTER, 0, 0);
						mToast.show();
					}
				});
			}
		}
	}

	/**
	 * Kept current by onScrolled and read when scrolling stops.
	 */
	private int lastVisibleItem = 0;
	/**
	 * Offset sent with the next search. It is reset to 0 by onRefresh and moved to the adapter's
	 * count after each full page.
	 */
	private int startIndex = 0;
	RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			// Load the next page once scrolling stops near the end of the list
			if (newState == RecyclerView.SCROLL_STATE_IDLE
					&& lastVisibleItem + 2 >= layoutManager.getItemCount()
					&& searchResultAdapter.isLoadMore()
					&& mSearchCall == null) {
				// For example, with 20 items and last visible position 18, 18 + 2 >= 20 triggers a
				// load. The flag makes the response append, and the mSearchCall check keeps this
				// to one page request at a time.
				loadFromOnRefresh = false;
				startSearch(mCurrentSearchKey);
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			// Position of the last item at least partly on screen, or -1 when there is none.
			lastVisibleItem = layoutManager.findLastVisibleItemPosition();
		}
	};
}
