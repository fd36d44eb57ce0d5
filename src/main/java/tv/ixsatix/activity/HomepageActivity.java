/*
 * Shows another user's profile page: a header with the user's details, their top contributors and
 * a paged list of their streams, all in one RecyclerView adapter. Loading is a chain in which
 * loadUserInfo fetches the profile, its success calls loadContributions, and that success calls
 * loadStreams for pages of 20; the refresh spinner runs until a step fails or a stream page
 * arrives. Scrolling near the end fetches the next page from startIndex, with responseOK keeping
 * scroll loads from overlapping, and a swipe restarts the chain only once refreshCompleted is set.
 * Header and row taps open the follow and fan lists, chat, report, share and delete popups or
 * playback, and pressing back returns the follow state as the activity result.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.adapter.HomepageAdapter;
import tv.ixsatix.adapter.listener.OnCallback;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.adapter.listener.OnPlayStreamListener;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.Constants;
import tv.ixsatix.sdk.client.StreamClient;
import tv.ixsatix.sdk.client.UserClient;
import tv.ixsatix.sdk.model.ChatContact;
import tv.ixsatix.sdk.model.ContributionResult;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.Millionaires;
import tv.ixsatix.sdk.model.ReportReason;
import tv.ixsatix.sdk.model.ReportRequestBody;
import tv.ixsatix.sdk.model.StreamCluster;
import tv.ixsatix.sdk.model.StreamDetail;
import tv.ixsatix.sdk.model.User;
import tv.ixsatix.sdk.model.UserInfo;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.OrtherAvatarPopupWindow;
import tv.ixsatix.view.ReportWindow;
import tv.ixsatix.view.ShareWindow;
import tv.ixsatix.view.VodDeleteWindow;

/**
 * The activity is also the swipe-refresh listener, the stream-row click listener, the playback
 * listener passed to Utils.playStream and Utils.playVod, and the delete callback handed to
 * VodDeleteWindow.
 */
public class HomepageActivity extends AppCompatActivity
        implements SwipeRefreshLayout.OnRefreshListener,
        OnItemClickListener<StreamDetail>,
        OnPlayStreamListener,
        OnCallback<Boolean> {

    private static final String LOG_TAG = "HomepageActivity";

    public static final int REQUEST_CODE_INTENT_HOMEPAGE = 20013;

    /**
     * Filled by ButterKnife.inject in onCreate, so all six ids must exist in activity_homepage.
     */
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

    private Activity mActivity;
    private SharedPreferences sf;
    private String mAuthToken;
    /**
     * myUserId is the signed-in user's id from preferences; mUserId is the profile being viewed,
     * read from the intent.
     */
    private long myUserId;
    private long mUserId;
    private User mUserInfo;
    private LinearLayoutManager layoutManager;
    /**
     * Updated on every scroll and compared with the adapter's item count to decide when to fetch
     * the next page.
     */
    private int lastVisibleItem = 0;
    /**
     * Offset sent to listOtherStreams; reset to 0 on refresh and moved forward after each full
     * page.
     */
    private int startIndex = 0;
    /**
     * Stays false until a stream page reply or failure arrives, and is set false again when a
     * scroll starts a page load, so a second scroll load cannot start while one is pending.
     */
    private boolean responseOK = false;
    /**
     * Cleared by onPlayStart and set back by onPlaySuccess or onPlayFailed; while it is false,
     * thumbnail taps start no further playback.
     */
    private boolean playStart = true;
    private HomepageAdapter mHomepageAdapter;
    /**
     * Set whenever the load chain stops, by error or after streams arrive; onRefresh ignores
     * swipes until it is true.
     */
    private boolean refreshCompleted = false;
    /**
     * Row index stored when the more button opens the delete window, so callback knows which row
     * to remove once deletion succeeds.
     */
    private int selectIndex = 0;
    private ReportWindow reportWindow;
    private OrtherAvatarPopupWindow menuWindow; // 自定义的头像弹出框
    private int mIndexSelection = -1;
    private ReportReason reportReason;
    /**
     * Row last tapped; onActivityResult updates and redraws this row.
     */
    private int currentPosition = 0;
    private ShareWindow shareWindow;
    private VodDeleteWindow vodDeleteWindow;
    private View mRootView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);
        ButterKnife.inject(this);
        mActivity = this;
        sf = PreferenceManager.getDefaultSharedPreferences(this);
        // An empty token and a user id of 0 are the defaults when nothing is stored.
        mAuthToken = sf.getString("token", "");
        myUserId = sf.getLong("user_id", 0);
        // Root of the window; the avatar and report popups are anchored to it.
        mRootView = this.findViewById(android.R.id.content).getRootView();
        // Records this screen view in analytics under a fixed screen name.
        Utils.googleAnalyticsScreen(mActivity, "Other’s personal homepage");

        getIntentExtras();
        setupUI();
        loadUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.i(LOG_TAG + " onResume");
    }

    /**
     * Closes the report window from its cancel button; taps with other ids are ignored.
     */
    private View.OnClickListener cancleOnclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancle:
                    reportWindow.dismiss();
                    break;
            }
        }
    };

    /**
     * position indexes the reason list fetched by getReasons; this holds because the report window
     * is built only after that fetch has stored reportReason.
     */
    private AdapterView.OnItemClickListener reportOnItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            doReport(reportReason.getReasons().get(position));
        }
    };

    private void getIntentExtras() {
        // Bundle.getLong yields 0 when user_id is absent, and loadUserInfo and loadContributions
        // then send no request.
        mUserId = getIntent().getExtras().getLong("user_id");
    }

    private void setupUI() {
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mHomepageAdapter = new HomepageAdapter(mActivity);
        mHomepageAdapter.setOnUserInfoClickListener(onUserInfoClickListener);
        mHomepageAdapter.setOnCallback(onCallback);
        mHomepageAdapter.setOnContributionClickListener(onContributionClickListener);
        // The activity handles stream-row taps itself; header taps, follow-state changes and
        // contribution taps go to the separate listener fields below.
        mHomepageAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mHomepageAdapter);
        // Drives paging through onScrollListener.
        mRecyclerView.addOnScrollListener(onScrollListener);
    }

    /**
     * Passes the follow state back to the caller: RESULT_OK if the viewed user is now followed,
     * RESULT_CANCELED otherwise; if the profile never loaded, no result is set here.
     */
    @Override
    public void onBackPressed() {
        if(mUserInfo != null) {
            if(mUserInfo.isFollowed()) {
                setResult(Activity.RESULT_OK);
            } else {
                setResult(Activity.RESULT_CANCELED);
            }
        }
        super.onBackPressed();
    }

    /**
     * Handles taps in the profile header, with resId naming the tapped control; the follow and fan
     * list screens receive the tapped user's id under user_id.
     */
    OnItemClickListener<User> onUserInfoClickListener = new OnItemClickListener<User>() {
        @Override
        public void onItemClick(User itemValue, int resId, int position) {
            Bundle mBundle = new Bundle();
            mBundle.putLong("user_id", itemValue.getId());
            switch(resId) {
                case R.id.left_btn:
                    onBackPressed();
                    break;
                case R.id.right_btn:
                    getReasons();
                    break;
                // Shows the enlarged avatar popup for the loaded profile, centred on the root
                // view; itemsOnClick closes it.
                case R.id.personal_avatar: {
                    menuWindow = new OrtherAvatarPopupWindow(mActivity, itemsOnClick, mUserInfo);
                    menuWindow.showAtLocation(mRootView,
                            Gravity.CENTER, 0, 0);

                }
                break;

                case R.id.personal_attention_number: {
                    Utils.googleAnalyticsEvents(mActivity, "Other’s personal homepage/Follow list");
                    Intent mIntent = new Intent(mActivity, MyAttentionListActivity.class);
                    mIntent.putExtras(mBundle);
                    startActivity(mIntent);
                }
                break;

                case R.id.personal_fans_number: {
                    Utils.googleAnalyticsEvents(mActivity, "Other’s personal homepage/Fans list");
                    Intent mIntent = new Intent(mActivity, MyFansListActivity.class);
                    mIntent.putExtras(mBundle);
                    startActivity(mIntent);
                }
                break;
                case R.id.action_chat_btn:
                    Utils.googleAnalyticsEvents(mActivity, "Other’s personal homepage/Private chat");
                    startChat(itemValue);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fetches the report reasons and opens the report window on success; without network or a user
     * client nothing happens. The isFinishing check keeps a late reply from opening a popup on a
     * closing activity, and errors appear as toasts carrying the server's message or the exception
     * text.
     */
    private void getReasons() {

        if (Utils.checkNetwork(mActivity)) {
            ClientManager cm = ClientManager.getInstance();
            if (cm != null) {
                final UserClient userClient = cm.getUserClient();
                if (userClient != null) {

                    Call<ReportReason> call = userClient.getReportReason(mAuthToken);
                    call.enqueue(new retrofit2.Callback<ReportReason>() {
                        @Override
                        public void onResponse(Call<ReportReason> call, Response<ReportReason> response) {
                            if(response.code() == 200) {
                                reportReason = response.body();
                                if (!isFinishing()) {
                                    showSingleChoice();
                                }
                            } else {
                                try {
                                    ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                    if (errorMessage != null) {
                                        Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ReportReason> call, Throwable t) {
                            L.e(LOG_TAG + " onFailure.t:" + t.getMessage());
                            Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }

    /**
     * Toggles the report window: a call while it shows only closes it, otherwise a new window is
     * built from the current reportReason and shown at the bottom.
     */
    private void showSingleChoice() {
        if (reportWindow != null && reportWindow.isShowing()) {
            reportWindow.dismiss();
        } else {
            reportWindow = new ReportWindow(HomepageActivity.this,
                    cancleOnclick, reportOnItemClick,
                    reportReason);
            reportWindow.showAtLocation(mRootView,
                    Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Sends the chosen reason and the viewed user's id as a JSON body; on HTTP 200 it shows a
     * success toast and closes the report window, otherwise it shows the server's message.
     */
    private void doReport(String reasons) {

        if (Utils.checkNetwork(mActivity)) {
            ClientManager cm = ClientManager.getInstance();
            if (cm != null) {
                final UserClient userClient = cm.getUserClient();
                if (userClient != null) {
                    ReportRequestBody reportRequestBody = new ReportRequestBody();
                    reportRequestBody.setUser_id(mUserId);
                    reportRequestBody.setReason(reasons);
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonUtils.toJson(reportRequestBody));
                    Call<Void> call = userClient.doReport(mAuthToken, body);
                    call.enqueue(new retrofit2.Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            if(response.code() == 200) {
                                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.report_success), Toast.LENGTH_SHORT).show();
                                reportWindow.dismiss();
                            } else {
                                try {
                                    ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                    if (errorMessage != null) {
                                        Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            L.e(LOG_TAG + " onFailure.t:\n" + t.getMessage());
                            t.printStackTrace();
                            Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }

    /**
     * Either tap target in the avatar popup only closes it.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.popup_avatar_view:
                    menuWindow.dismiss();
                    break;
                case R.id.personal_avatar_fill:
                    menuWindow.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Keeps the follow flag on mUserInfo in step with follow changes made in the header, so
     * onBackPressed returns the current state.
     */
    OnCallback<Boolean> onCallback = new OnCallback<Boolean>() {
        @Override
        public void callback(Boolean aBoolean) {
            mUserInfo.setFollowed(aBoolean);
        }
    };

    /**
     * Opens the full contribution list for the viewed user.
     */
    OnItemClickListener<Void> onContributionClickListener = new OnItemClickListener<Void>() {
        @Override
        public void onItemClick(Void itemValue, int resId, int position) {
            Utils.googleAnalyticsEvents(mActivity, "Other’s personal homepage/Contribution list");
            Intent mIntent = new Intent(mActivity, ContributionListActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putLong("user_id", mUserId);
            mIntent.putExtras(mBundle);
            startActivity(mIntent);
        }
    };

    /**
     * First step of the load chain: turns on the spinner and, on HTTP 200, stores the profile in
     * mUserInfo and the adapter before moving on to loadContributions. With no target id or no
     * token it sends nothing and leaves the spinner and refreshCompleted as they were.
     */
    private void loadUserInfo() {
        L.i(LOG_TAG + " loadUserInfo");
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            UserClient userClient = cm.getUserClient();
            if (userClient != null) {
                if (mUserId > 0 && !TextUtils.isEmpty(mAuthToken)) {
                    mSwipeRefreshLayout.setRefreshing(true);
                    Call<User> call = userClient.getUserInfo(mAuthToken, mUserId);
                    call.enqueue(new retrofit2.Callback<User>() {
                        @Override
                        public void onResponse(Call<User> call, Response<User> response) {
                            L.i(LOG_TAG + " onResponse.code:" + response.code());
                            if (response.code() == 200) {
                                User user = response.body();
                                mUserInfo = user;
                                if(mHomepageAdapter != null) {
                                    mHomepageAdapter.setUserInfo(user);
                                }
                                loadContributions();
                            } else {
                                // A failure ends the chain here, so the flag and spinner are reset
                                // now; otherwise the spinner would keep running and swipes would
                                // be ignored.
                                refreshCompleted = true;
                                mSwipeRefreshLayout.setRefreshing(false);
                                ErrorMessage errorMessage;
                                try {
                                    errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                    if (errorMessage != null) {
                                        // These three error codes also send the user through
                                        // Utils.reLogin; the message toast is shown in every case.
                                        if (errorMessage.getErrorCode() == 100017L
                                                || errorMessage.getErrorCode() == 100056L
                                                || errorMessage.getErrorCode() == 100057L) {
                                            Utils.reLogin(mActivity);
                                        }
                                        Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    L.e(LOG_TAG + " e:" + e.getMessage());
                                    Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<User> call, Throwable t) {
                            L.e(LOG_TAG + " onFailure:" + t.getMessage());
                            Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                            refreshCompleted = true;
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    });
                }
            }
        }
    }

    /**
     * Second step: requests the viewed user's contributors with the arguments 0 and 3, gives the
     * list to the adapter, then calls loadStreams.
     */
    private void loadContributions() {
        L.i(LOG_TAG + " loadContributions");
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            UserClient userClient = cm.getUserClient();
            if (userClient != null) {
                if (mUserId > 0 && !TextUtils.isEmpty(mAuthToken)) {
                    Call<ContributionResult> call = userClient.getOthersContributionResult(mAuthToken, mUserId, 0, 3);
                    call.enqueue(new retrofit2.Callback<ContributionResult>() {
                        @Override
                        public void onResponse(Call<ContributionResult> call, Response<ContributionResult> response) {
                            L.i(LOG_TAG + " onResponse.code:" + response.code());
                            if (response.code() == 200) {
                                ContributionResult result = response.body();
                                List<Millionaires> millionaires = result.getMillionaires();
                                if(mHomepageAdapter != null) {
                                    mHomepageAdapter.setContributions(millionaires);
                                }

                                loadStreams();
                            } else {
                                refreshCompleted = true;
                                mSwipeRefreshLayout.setRefreshing(false);
                                ErrorMessage errorMessage;
                                try {
                                    errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                    if (errorMessage != null) {
                                        if (errorMessage.getErrorCode() == 100017L
                                                || errorMessage.getErrorCode() == 100056L
                                                || errorMessage.getErrorCode() == 100057L) {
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
                        public void onFailure(Call<ContributionResult> call, Throwable t) {
                            L.e(LOG_TAG + " onFailure:" + t.getMessage());
                            Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                            refreshCompleted = true;
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    });
                }
            }
        }
    }

    /**
     * Last step of the chain and also the page loader used by scrolling: requests 20 streams from
     * startIndex and appends them to the adapter. Both outcomes set refreshCompleted and
     * responseOK and stop the spinner, which lets swiping and scroll paging run again.
     */
    private void loadStreams() {
        L.i(LOG_TAG + " loadStreams");
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            StreamClient streamClient = cm.getStreamClient();
            if (streamClient != null && !TextUtils.isEmpty(mAuthToken)) {
                Call<StreamCluster> call = streamClient.listOtherStreams(mAuthToken, mUserId, startIndex, 20);
                call.enqueue(new retrofit2.Callback<StreamCluster>() {
                    @Override
                    public void onResponse(Call<StreamCluster> call, Response<StreamCluster> response) {
                        L.i(LOG_TAG + " onResponse response.code:" + response.code());
                        // Set before the status code is checked, so an error reply also re-enables
                        // refresh and paging.
                        refreshCompleted = true;
                        responseOK = true;
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (response.code() == 200) {
                            StreamCluster streamCluster = response.body();
                            if (streamCluster != null) {
                                List<StreamDetail> streamList = streamCluster.getStreamDetails();
                                if(mHomepageAdapter != null) {
                                    mHomepageAdapter.addStreams(streamList);
                                }

                                // A full page of 20 means more may exist, so load-more is switched
                                // on and the offset moved: if getItemCount() is 22 after adding,
                                // the next request starts at 20. A shorter or null list switches
                                // load-more off.
                                if (streamList != null && streamList.size() >= 20) {
                                    mHomepageAdapter.setLoadMore(true);
                                    startIndex = mHomepageAdapter.getItemCount() - 2;
                                } else {
                                    mHomepageAdapter.setLoadMore(false);
                                }
                            }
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
                        }
                    }

                    @Override
                    public void onFailure(Call<StreamCluster> call, Throwable t) {
                        L.e(LOG_TAG + " onFailure error message: " + t.getMessage());
                        refreshCompleted = true;
                        responseOK = true;
                        mSwipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Builds a chat contact from the viewed user, then fetches the signed-in user's own info and
     * starts ChatActivity with both as serializable extras; the chat screen opens only when that
     * call returns 200.
     */
    private void startChat(User user) {
        L.i(LOG_TAG + " startChat");
        if(user != null) {
            final ChatContact chatContact = new ChatContact();
            // Joins the user's IM id and the server name from Constants with "@", giving an id of
            // the form user@server.
            chatContact.setImUserId(user.getImUserId() + "@" + Constants.mXMPPServerUrl);
            chatContact.setGender(user.getGender());
            chatContact.setAvatar(user.getAvatar());
            chatContact.setLevel(user.getLevel());
            chatContact.setId(user.getId());
            chatContact.setName(user.getNickname());
            chatContact.setFollowed(user.isFollowed());
            ClientManager cm = ClientManager.getInstance();
            if (cm != null) {
                UserClient userClient = cm.getUserClient();
                if (userClient != null && !TextUtils.isEmpty(mAuthToken)) {
                    Call<UserInfo> call = userClient.getMyInfo(mAuthToken);
                    call.enqueue(new retrofit2.Callback<UserInfo>() {
                        @Override
                        public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                            L.i(LOG_TAG + " onResponse.code:" + response.code());
                            if (response.code() == 200) {
                                UserInfo myUserInfo = response.body();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("contact", chatContact);
                                bundle.putSerializable("my_user_info", myUserInfo);
                                Intent intent = new Intent(mActivity, ChatActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                ErrorMessage errorMessage;
                                try {
                                    errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                    if (errorMessage != null) {
                                        if (errorMessage.getErrorCode() == 100017L
                                                || errorMessage.getErrorCode() == 100056L
                                                || errorMessage.getErrorCode() == 100057L) {
                                            Utils.reLogin(mActivity);
                                        }
                                        Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    L.e(LOG_TAG + "e:" + e.getMessage());
                                    Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<UserInfo> call, Throwable t) {
                            L.e(LOG_TAG + " onFailure.t:" + t.getMessage());
                            Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }

    /**
     * Loads the next page when scrolling stops within two rows of the end: with 22 items, stopping
     * with row 20 visible gives 20 + 2 >= 22 and calls loadStreams, as long as the adapter allows
     * more and no scroll load is pending.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && (lastVisibleItem + 2) >= mHomepageAdapter.getItemCount()) {
                if(mHomepageAdapter.isLoadMore() && responseOK) {
                    loadStreams();
                    // Cleared after the call is queued; the Retrofit callback runs later on the
                    // main thread and sets it back to true.
                    responseOK = false;
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Kept here because onScrollStateChanged needs the last visible position and does not
            // read it itself.
            lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        }
    };

    /**
     * Restarts the whole chain from the profile, with the offset reset to 0 and load-more off; a
     * swipe while a chain is still running is ignored because refreshCompleted is then false.
     */
    @Override
    public void onRefresh() {
        L.i(LOG_TAG + " onRefresh");
        if (refreshCompleted) {
            startIndex = 0;
            refreshCompleted = false;
            if(mHomepageAdapter != null) {
                mHomepageAdapter.setLoadMore(false);
            }
            loadUserInfo();
        }
    }

    @Override
    public void onItemClick(StreamDetail itemValue, int resId, int position) {
        // Stored first so onActivityResult can update the same row later.
        currentPosition = position;
        Bundle bundle = new Bundle();
        bundle.putSerializable("live_content", itemValue);
        bundle.putSerializable("user_id", itemValue.getHost().getId());
        switch(resId) {
            case R.id.thumbnail:
                // Status 1 streams play through Utils.playStream and status 3 through
                // Utils.playVod, each only when no playback is already starting; status 2 taps do
                // nothing.
                if (itemValue.getStatus() == 1) {
                    Utils.googleAnalyticsEvents(mActivity, "Other’s personal homepage/Play");
                    if(playStart) {
                        Utils.playStream(mActivity, itemValue.getId(), mAuthToken, this);
                    }
                } else if (itemValue.getStatus() == 2) {

                } else if (itemValue.getStatus() == 3) {
                    if(playStart) {
                        Utils.playVod(mActivity, itemValue.getId(), mAuthToken, this);
                    }
                }
                break;
            case R.id.share:
                showShareWindow(itemValue);
            break;
            case R.id.more:
                showVodDeleteWindow(itemValue);
                // Stored so callback can remove this row if the delete window reports success.
                selectIndex = position;
                L.i(LOG_TAG + " selectIndex: " + selectIndex);
            break;
            default:
                break;
        }
    }

    /**
     * Toggles the share window and first closes the report and delete windows, so only one bottom
     * popup shows; status 1 streams get share type 1 and all others type 2.
     */
    private void showShareWindow(StreamDetail detail) {
        if (shareWindow != null && shareWindow.isShowing()) {
            shareWindow.dismiss();
        } else {
            if(reportWindow != null && reportWindow.isShowing()) {
                reportWindow.dismiss();
            }
            if(vodDeleteWindow != null && vodDeleteWindow.isShowing()) {
                vodDeleteWindow.dismiss();
            }
            if (detail.getStatus() == 1) {
                shareWindow = ShareWindow.newInstance(this, detail.getId(), 1);
            } else {
                shareWindow = ShareWindow.newInstance(this, detail.getId(), 2);
            }

            // Anchored to homepage_layout, bottom-centred, rather than to mRootView.
            shareWindow.showAtLocation((View) findViewById(R.id.homepage_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Uses the same toggle and mutual closing as showShareWindow; the activity is passed as the
     * callback that removes the row after a successful delete.
     */
    private void showVodDeleteWindow(StreamDetail detail) {
        if (vodDeleteWindow != null && vodDeleteWindow.isShowing()) {
            vodDeleteWindow.dismiss();
        } else {
            if(reportWindow != null && reportWindow.isShowing()) {
                reportWindow.dismiss();
            }
            if(shareWindow != null && shareWindow.isShowing()) {
                shareWindow.dismiss();
            }
            // Live streams cannot be deleted
            if (detail.getStatus() != 1) {
                vodDeleteWindow = VodDeleteWindow.newInstance(this, detail.getId(), this);
                vodDeleteWindow.showAtLocation((View) findViewById(R.id.homepage_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }

    /**
     * Called back by VodDeleteWindow: true removes the row at selectIndex from the adapter, and
     * false leaves the list unchanged.
     */
    @Override
    public void callback(Boolean aBoolean) {
        if(aBoolean && mHomepageAdapter != null) {
            mHomepageAdapter.deleteItem(selectIndex);
        }
    }

    /**
     * Marks playback as starting and shows the progress bar; the success and failure callbacks
     * below undo both.
     */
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

    /**
     * For request code 2002, changes the watch count of the row at currentPosition and redraws
     * that row; other codes only reach the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 2002
        && mHomepageAdapter != null) {
            StreamDetail vodDetail = mHomepageAdapter.getCurrentDetail(currentPosition);
            if(vodDetail != null) {
                vodDetail.setWatches(vodDetail.getTrendingFactor()+1);
            }
            mHomepageAdapter.notifyItemChanged(currentPosition);
        }
    }
}
