/*
 * Runs a keyword search screen that lists matching users and then matching streams in one
 * RecyclerView. It pages in more streams on scroll, and lets the user open profiles, follow users
 * and start playback. onCreate reads the saved token and user id, binds the views and wires the
 * listeners. A search starts from the IME action, the search button or pull to refresh, and goes
 * through onRefresh and attemptSearch to startSearchUsers. That method's callback hands over to
 * startSearchStreams unless the activity finishes or re-login starts. Paging shares startIndex,
 * loadFromOnRefresh and responseOK between the scroll listener and the stream callback. playStart
 * blocks new play requests between onPlayStart and its success or failure callback.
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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.adapter.SearchAdapter;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.adapter.listener.OnPlayStreamListener;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.client.UserClient;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.StreamCluster;
import tv.ixsatix.sdk.model.StreamDetail;
import tv.ixsatix.sdk.model.User;
import tv.ixsatix.sdk.model.UserCluster;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomTextView;

/**
 * Acts as the refresh listener for its own SwipeRefreshLayout. It is also the play listener passed
 * to Utils.playStream and Utils.playVod, so playback progress comes back to this instance.
 */
public class SearchActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener,
        OnPlayStreamListener{

    private static final String LOG_TAG = "SearchActivity";
    private Activity mActivity;
    private SharedPreferences sharedPreferences;
    /**
     * mCurrentSearchKey holds the last accepted keyword. Paging and the intents to other screens
     * use it rather than the live text box, so edits made after a search do not change the next
     * page's query.
     */
    private String mAuthToken, mCurrentSearchKey = "";
    /**
     * Defaults to 0 when no id is saved. It is compared with result ids so that tapping more on
     * the user's own row opens the profile instead of following.
     */
    private long myUserId;
    /**
     * True when the next stream response should replace the stream rows, false when it should be
     * appended to them. attemptSearch sets it true and the scroll listener sets it false.
     */
    private boolean loadFromOnRefresh = true;
    /**
     * startIndex is the offset sent with the next request. It is 0 for a new search and is
     * advanced by the stream callback after each full page.
     */
    private int lastVisibleItem = 0, startIndex = 0;
    /**
     * responseOK turns false when a new search starts or the scroll listener queues a page, and
     * true when the stream response or failure arrives, so scrolling cannot start a second page
     * load while one is pending. playStart is true while no playback request is pending.
     */
    private boolean responseOK = false, playStart = true;
    private int currentUserPosition = 0;

    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.back_btn)
    ImageView backBtn;
    @InjectView(R.id.search_edit)
    EditText searchEditView;
    @InjectView(R.id.search_delete)
    ImageView searchDeleteView;
    @InjectView(R.id.search_btn)
    CustomTextView searchBtn;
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

    private SearchAdapter searchAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * ButterKnife.inject has to run before setupUI, because setupUI calls methods on the injected
     * views. A missing token leaves mAuthToken empty, and every search then finishes the activity
     * instead of sending a request.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.inject(this);
        mActivity = this;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mAuthToken = sharedPreferences.getString("token", "");
        myUserId = sharedPreferences.getLong("user_id", 0);
        L.i(LOG_TAG + " myUserId:" + myUserId);
        Utils.googleAnalyticsScreen(mActivity, "Search");
        setupUI();
    }

    private void setupUI(){
        setSupportActionBar(toolbar);

        // Rewraps the layout's hint in a size span of 14 density-independent pixels over its whole
        // length, so the hint gets that size whatever size the typed text uses.
        String hintStr = searchEditView.getHint().toString();
        SpannableString hintText = new SpannableString(hintStr);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(14, true);
        hintText.setSpan(sizeSpan, 0, hintText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchEditView.setHint(new SpannedString(hintText));
        searchEditView.addTextChangedListener(mTextWatcher);
        // Only the IME search action is handled and consumed. Other actions return false so the
        // system default applies.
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
        backBtn.setOnClickListener(clickListener);
        searchDeleteView.setOnClickListener(clickListener);
        searchBtn.setOnClickListener(clickListener);

        //~ Use SwipeRefreshLayout
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        // Pull to refresh calls onRefresh, so it repeats the search for the text currently in the
        // box rather than reloading the last keyword.
        mSwipeRefreshLayout.setOnRefreshListener(this);

        //~ mRecyclerView Setup
        layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter holds users and streams in one list. Each of the two click listeners
        // receives the clicked item, the id of the tapped view and the item's position.
        searchAdapter = new SearchAdapter(this);
        searchAdapter.setOnUserItemClickListener(onUserClickListener);
        searchAdapter.setOnVodItemClickListener(onVodClickListener);
        mRecyclerView.setAdapter(searchAdapter);
        mRecyclerView.addOnScrollListener(onScrollListener);
    }

    /**
     * Shared by the back, delete and search buttons, and also attached to the empty layout by
     * showEmptyView. The case is picked by the clicked view's id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_btn:
                    finish();
                    break;
                case R.id.search_delete:
                    // Clearing the box drops the user results and shows the empty view with the
                    // search hint, which is type 2.
                    searchEditView.setText("");
                    searchDeleteView.setVisibility(View.GONE);
                    if (searchAdapter != null) {
                        searchAdapter.setUsers(null);
                        showEmptyView(true, 2);
                    }
                    break;
                case R.id.search_btn:
                    onRefresh();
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
            // Typing only toggles the delete button. A search starts only from the IME action, the
            // search button or pull to refresh. Emptying the box removes the user results and
            // shows the search hint.
            if (!TextUtils.isEmpty(s)) {
                searchDeleteView.setVisibility(View.VISIBLE);
            } else {
                searchDeleteView.setVisibility(View.GONE);
                if (searchAdapter != null) {
                    searchAdapter.setUsers(null);
                    showEmptyView(true, 2);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    OnItemClickListener<User> onUserClickListener = new OnItemClickListener<User>() {
        @Override
        public void onItemClick(User itemValue, int resId, int position) {
            // Remembered so the HomepageActivity.REQUEST_CODE_INTENT_HOMEPAGE result can update this row on return.
            currentUserPosition = position;
            // Every target screen gets the clicked user's id and the current keyword.
            Bundle bundle = new Bundle();
            bundle.putLong("user_id", itemValue.getId());
            bundle.putString("keyword", mCurrentSearchKey);
            switch (resId) {
                case R.id.result_user_layout:
                    Intent intent;
                    intent = new Intent(mActivity, HomepageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtras(bundle);
                    // CLEAR_TOP closes any activities above an existing HomepageActivity in the
                    // task before that activity is shown.
                    startActivityForResult(intent, HomepageActivity.REQUEST_CODE_INTENT_HOMEPAGE);
                    break;
                case R.id.more:
                    // The more button follows a user who is neither followed nor the signed-in
                    // user. For a followed user or the user's own row it opens the profile, this
                    // time without asking for a result, so the row is not updated on return.
                    if (!itemValue.isFollowed() && itemValue.getId() != myUserId) {
                        doFollowAction(itemValue, position);
                    } else {
                        intent = new Intent(mActivity, HomepageActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    break;
                case R.id.load_more:
                    // The load more row opens the full user search with the same keyword. Its
                    // result can rewrite the user rows in onActivityResult.
                    intent = new Intent(mActivity, SearchUsersActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, SearchUsersActivity.REQUEST_CODE_INTENT_SEARCH_USER);
                    break;
            }
        }
    };

    OnItemClickListener<StreamDetail> onVodClickListener = new OnItemClickListener<StreamDetail>() {
        @Override
        public void onItemClick(StreamDetail itemValue, int resId, int position) {
            switch (resId) {
                case R.id.result_vod_layout:
                    if (itemValue != null) {
                        // Status 1 goes to Utils.playStream and status 3 goes to Utils.playVod.
                        // Statuses 2 and 4, and any other value, do nothing. playStart ignores
                        // taps while an earlier play request has started but not yet reported
                        // success or failure.
                        if (itemValue.getStatus() == 1) {
                            if (playStart) {
                                Utils.playStream(mActivity, itemValue.getId(), mAuthToken, SearchActivity.this);
                            }
                        } else if (itemValue.getStatus() == 3) {
                            if (playStart) {
                                Utils.playVod(mActivity, itemValue.getId(), mAuthToken, SearchActivity.this);
                            }
                        } else if (itemValue.getStatus() == 2) {
                        } else if (itemValue.getStatus() == 4) {
                        }
                    }
                    break;
            }
        }
    };

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Recorded on every scroll, so the idle check below uses the position where scrolling
            // stopped.
            lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Loads the next page when scrolling stops within two items of the end and the adapter
            // reports more results. For example, with 25 items, a last visible position of 23
            // gives 23 + 2 = 25 >= 25 and triggers a load, while 22 does not.
            if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                    lastVisibleItem + 2 >= layoutManager.getItemCount() &&
                    searchAdapter.isLoadMore()) {
                // responseOK is cleared right after the request is queued. Retrofit delivers the
                // callback later on the main thread, so the flag stays false until that response
                // or failure arrives.
                if (responseOK) {
                    loadFromOnRefresh = false;
                    startSearchStreams(mCurrentSearchKey);
                    responseOK = false;
                }
            }
        }
    };

    /**
     * Input that is empty or only whitespace counts as empty. In that case the spinner is stopped,
     * since pull to refresh may have started it, and a hint toast is shown while the current
     * results stay. An accepted keyword resets the paging state before the user request is sent.
     */
    private void attemptSearch(){
        String key = searchEditView.getText().toString();
        L.i(LOG_TAG + " keywords:" + key);
        if (TextUtils.isEmpty(key) || key.trim().isEmpty()) {
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            Toast.makeText(this, R.string.search_hint, Toast.LENGTH_SHORT).show();
        } else {
            mCurrentSearchKey = key;
            loadFromOnRefresh = true;
            startIndex = 0;
            responseOK = false;
            startSearchUsers(mCurrentSearchKey);
        }
    }

    /**
     * Fetches up to 20 users from offset startIndex, which attemptSearch has just set to 0, then
     * chains into the stream search. The spinner turns on here and is turned off only in the
     * stream callbacks.
     */
    private void startSearchUsers(final String keyWords){
        hideKeyboard();
        mSwipeRefreshLayout.setRefreshing(true);
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            UserClient userClient = cm.getUserClient();
            if (userClient != null) {
                if (TextUtils.isEmpty(mAuthToken)) {
                    finish();
                } else {
                    Call<List<User>> call = userClient.getUserSearchResults(mAuthToken, keyWords, 1, startIndex, 20);
                    call.enqueue(new Callback<List<User>>() {
                        @Override
                        public void onResponse(Call<List<User>> call, Response<List<User>> response) {
                            L.i(LOG_TAG + " onResponse response.code:" + response.code());
                            if (response.code() == 200) {
                                List<User> searchUserResults = response.body();
                                if (searchUserResults != null) {
                                    // A null body clears the user section just as an error does.
                                    // Either way, the stream search follows.
                                    searchAdapter.setUsers(searchUserResults);
                                } else {
                                    searchAdapter.setUsers(null);
                                }
                                startSearchStreams(keyWords);
                            } else {
                                searchAdapter.setUsers(null);
                                try {
                                    // The error body is parsed into an ErrorMessage. If that
                                    // yields null the activity finishes. If reading or parsing
                                    // throws, the stream search still runs.
                                    ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                    if (errorMessage == null) {
                                        finish();
                                    } else {
                                        // These error codes mean the session is no longer valid
                                        if (errorMessage.getErrorCode() == 100017L ||
                                                errorMessage.getErrorCode() == 100056L ||
                                                errorMessage.getErrorCode() == 100057L) {
                                            // For these codes, re-login starts instead of the
                                            // stream search. Every other error code still goes on
                                            // to the streams, and the server's message is toasted
                                            // in both cases.
                                            Utils.reLogin(mActivity);
                                        } else{
                                            startSearchStreams(keyWords);
                                        }
                                        Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e ) {
                                    e.printStackTrace();
                                    L.e(LOG_TAG + " e:" + e.getMessage());
                                    startSearchStreams(keyWords);
                                }
                            }
                        }

                        // A network failure clears the users and still searches streams, so one
                        // failing request does not hide the other request's results.
                        @Override
                        public void onFailure(Call<List<User>> call, Throwable t) {
                            L.e(LOG_TAG + " onFailure error message: " + t.getMessage());
                            searchAdapter.setUsers(null);
                            startSearchStreams(keyWords);
                        }
                    });
                }
            }
        }
    }

    /**
     * Fetches up to 20 streams from offset startIndex for the given keyword. The same method
     * serves a new search, after the user request, and each further page from the scroll listener.
     * loadFromOnRefresh tells the callback which of these it is.
     */
    private void startSearchStreams(final String keyWords) {
        L.i(LOG_TAG + " startSearchStreams");
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            UserClient userClient = cm.getUserClient();
            if (userClient != null) {
                if (TextUtils.isEmpty(mAuthToken)) {
                    finish();
                } else {
                    Call<StreamCluster> call = userClient.getStreamSearchResults(mAuthToken, keyWords, startIndex, 20);
                    call.enqueue(new Callback<StreamCluster>() {
                        @Override
                        public void onResponse(Call<StreamCluster> call, Response<StreamCluster> response) {
                            L.i(LOG_TAG + " onResponse response.code:" + response.code());
                            // Set before anything else, so paging is unblocked whatever the status
                            // code.
                            responseOK = true;
                            mSwipeRefreshLayout.setRefreshing(false);
                            if (response.code() == 200) {
                                StreamCluster searchStreamResults = response.body();
                                if (searchStreamResults != null) {
                                    List<StreamDetail> streamDetails = searchStreamResults.getStreamDetails();
                                    // A new search replaces the stream rows, while a further page
                                    // is appended after them.
                                    if (loadFromOnRefresh) {
                                        searchAdapter.setVods(searchStreamResults.getStreamDetails());
                                    } else {
                                        searchAdapter.addVods(searchStreamResults.getStreamDetails());
                                    }
                                    // A page shorter than 20 ends paging. A full page, or a null
                                    // list, keeps paging on and sets the next offset to the
                                    // adapter's item count minus its user count. For example, 3
                                    // users and 20 streams give an item count of 23 if the adapter
                                    // counts just those rows, so the next request starts at 20.
                                    if (streamDetails != null && streamDetails.size() < 20) {
                                        searchAdapter.setLoadMore(false);
                                    } else {
                                        searchAdapter.setLoadMore(true);
                                        startIndex = searchAdapter.getItemCount() - searchAdapter.getUserCount();
                                    }
                                }
                                // The empty view follows the adapter's total item count, users
                                // included, so it stays hidden when only users matched.
                                if (searchAdapter != null && searchAdapter.getItemCount() <= 0) {
                                    showEmptyView(true, 1);
                                } else {
                                    showEmptyView(false, 1);
                                }
                            } else {
                                // On an error status the rows already shown are kept, and the
                                // empty view is set from them before the error body is read.
                                if (searchAdapter != null && searchAdapter.getItemCount() <= 0) {
                                    showEmptyView(true, 1);
                                } else {
                                    showEmptyView(false, 1);
                                }
                                try {
                                    ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                    if (errorMessage == null) {
                                        finish();
                                    } else {
                                        if (errorMessage.getErrorCode() == 100017L ||
                                                errorMessage.getErrorCode() == 100056L ||
                                                errorMessage.getErrorCode() == 100057L) {
                                            // Unlike in the user search, there is no further
                                            // request to fall back to here, so other codes only
                                            // show the server's message.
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
                        public void onFailure(Call<StreamCluster> call, Throwable t) {
                            L.e(LOG_TAG + " onFailure error message: " + t.getMessage());
                            // A failure also unblocks paging. startIndex only advances after a
                            // successful full page, so the next idle scroll near the end retries
                            // the same offset.
                            responseOK = true;
                            Utils.setSwipeRefresh(mActivity, false, mSwipeRefreshLayout);
                            Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                            if (searchAdapter != null && searchAdapter.getItemCount() <= 0) {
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
     * Uses the search box's window token. HIDE_NOT_ALWAYS leaves the keyboard up if it was
     * explicitly forced open.
     */
    private void hideKeyboard(){
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(searchEditView.getApplicationWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Type 1 shows the no data message and type 2 shows the search hint; any other type leaves the
     * previous message in place. Both types use the same empty-list icon, and hiding ignores the
     * type.
     */
    private void showEmptyView(boolean show, int type){
        if(show){
            mEmptyLayout.setVisibility(View.VISIBLE);
            mEmptyIconView.setImageResource(R.mipmap.empty_search_list);
            if (type == 1) {
                mEmptyMessageView.setText(R.string.empty_no_data);
            } else if (type == 2) {
                mEmptyMessageView.setText(R.string.search_hint);
            }
            mEmptyLayout.setOnClickListener(clickListener);
        }else{
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // A new search always replaces the results and requests from offset 0. attemptSearch
        // resets both once the keyword is accepted, before it starts the requests.
        attemptSearch();
    }

    /**
     * Sends a follow request for the user. On status 200 it marks the same User object as followed
     * and asks the adapter to redraw it at the position it was tapped from. Errors and failures
     * only show a centered toast, and the row keeps its unfollowed state. Unlike the searches,
     * this method does not finish the activity on an empty token.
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
                                if (searchAdapter != null) {
                                    user.setFollowed(true);
                                    searchAdapter.updateResult(user, position);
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

    /**
     * A profile result sets the follow state of the row tapped last: RESULT_OK marks it followed
     * and RESULT_CANCELED marks it unfollowed. Other codes change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == HomepageActivity.REQUEST_CODE_INTENT_HOMEPAGE && searchAdapter != null) {
            L.i(LOG_TAG + " requestCode: REQUEST_CODE_INTENT_HOMEPAGE, resultCode: " + resultCode);
            switch (resultCode) {
                case RESULT_OK:
                    searchAdapter.updateUser(currentUserPosition, true);
                    break;
                case RESULT_CANCELED:
                    searchAdapter.updateUser(currentUserPosition, false);
                    break;
            }
        } else if (requestCode == SearchUsersActivity.REQUEST_CODE_INTENT_SEARCH_USER && resultCode == RESULT_OK && data != null) {
            L.i(LOG_TAG + " requestCode: REQUEST_CODE_INTENT_HOMEPAGE, resultCode: " + resultCode);
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // The user list returned under user_cluster is written back by index, so its i-th
                // user replaces row i. Null entries are skipped.
                UserCluster userCluster = (UserCluster) bundle.getSerializable("user_cluster");
                if (userCluster != null) {
                    List<User> users = userCluster.getUsers();
                    if (searchAdapter != null) {
                        for (int i = 0; i < users.size(); i++) {
                            User user = users.get(i);
                            if (user != null) {
                                searchAdapter.updateResult(user, i);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Blocks further play taps and shows the progress bar until onPlaySuccess or onPlayFailed
     * runs.
     */
    @Override
    public void onPlayStart() {
        playStart = false;
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Both outcomes re-enable play taps and hide the progress bar. The stream detail passed in is
     * not used here.
     */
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
}
