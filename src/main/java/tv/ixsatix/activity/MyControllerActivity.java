/*
 * Lists the moderators returned for the stored auth token in a pull-to-refresh list. From the
 * list, a row opens that user's homepage, a cancel control revokes the user, and a button opens
 * the screen for adding one. onCreate binds the views, reads the token from default shared
 * preferences, wires the toolbar, list and listeners, and starts a load. onResume, a swipe and a
 * tap on the empty view each load again. loadModerators and cancelModerator both send an
 * asynchronous request with the token and update the adapter and empty view in the callback. Both
 * close the screen when the token is empty, and both parse server errors into a toast, which may
 * first trigger Utils.reLogin.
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
import tv.ixsatix.adapter.ModeratorAdapter;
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

public class MyControllerActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener<User> {
    private static final String LOG_TAG = "MyControllerActivity";
    @InjectView(R.id.toolbar) Toolbar toolbar;
    @InjectView(R.id.title) CustomTextView title;
    @InjectView(R.id.left_btn) ImageView backBtn;
    @InjectView(R.id.recycler_view)    RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private ModeratorAdapter moderatorAdapter;
    @InjectView(R.id.swipe_refresh) SwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.add_moderator) TextView addModeratorBtn;
    @InjectView(R.id.empty_layout) LinearLayout mEmptyLayout;
    @InjectView(R.id.empty_icon_view) ImageView mEmptyIconView;
    @InjectView(R.id.empty_message_view) TextView mEmptyMessageView;
    /**
     * Holds this activity as a Context for the anonymous callbacks, where `this` refers to the
     * callback object.
     */
    private Activity mActivity;
    private SharedPreferences sf;
    /**
     * Read once in onCreate. It is an empty string when no "token" key is stored, and then both
     * requests finish the activity instead of calling the server.
     */
    private String mAuthToken;

    /**
     * One listener is shared by the back button, the add button and the empty layout, and it
     * switches on the view id. The empty layout gets this listener only once showEmptyView(true)
     * has run.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.left_btn:
                    finish();
                    break;

                case R.id.add_moderator:
                    Intent intent = new Intent(MyControllerActivity.this, AddModeratorActivity.class);
                    startActivity(intent);
                    break;

                case R.id.empty_layout:
                    onRefresh();
                    break;

                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moderators);

        // Injection must come after setContentView so the ids resolve in that layout. setupUI,
        // which runs next, relies on the bound fields being non-null.
        ButterKnife.inject(this);
        mActivity = this;
        sf = PreferenceManager.getDefaultSharedPreferences(this);
        mAuthToken = sf.getString("token", "");
        // Logs only whether the token is empty, never its value.
        L.i(LOG_TAG + " mAuthToken empty:" + TextUtils.isEmpty(mAuthToken));

        setupUI();
        loadModerators();
    }

    private void setupUI(){
        setSupportActionBar(toolbar);
        backBtn.setOnClickListener(clickListener);
        title.setText(getResources().getString(R.string.title_my_moderators));
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // mActivity was assigned before setupUI was called, so the layout manager and the divider
        // receive a non-null context.
        layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(mActivity));
        moderatorAdapter = new ModeratorAdapter(this);
        // Row taps come back to onItemClick with the item, the id of the tapped view and the row
        // position.
        moderatorAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(moderatorAdapter);
        addModeratorBtn.setOnClickListener(clickListener);
    }

    private void loadModerators() {
        L.i(LOG_TAG + " loadModerators");
        // The spinner starts before the request and is turned off again in onResponse or
        // onFailure.
        mSwipeRefreshLayout.setRefreshing(true);
        final ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            UserClient userClient = cm.getUserClient();
            if (userClient != null) {
                // Without a token, the screen closes and no request is sent.
                if (TextUtils.isEmpty(mAuthToken)) {
                    finish();
                } else {
                    Call<List<User>> call = userClient.listModerators(mAuthToken);
                    call.enqueue(new Callback<List<User>>() {

                        @Override
                        public void onResponse(Call<List<User>> call, Response<List<User>> response) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            // Only status 200 counts as success; any other code, including other
                            // 2xx codes, takes the error branch.
                            if (response.code() == 200) {
                                List<User> moderators = response.body();
                                // A null body leaves the previous list in place. A body holding an
                                // empty list clears the adapter, so the count is 0 and the empty
                                // view appears.
                                if (moderators != null) {
                                    moderatorAdapter.setModeratorList(moderators);
                                }
                                if(moderatorAdapter != null && moderatorAdapter.getItemCount() <= 0) {
                                    showEmptyView(true);
                                }else{
                                    showEmptyView(false);
                                }
                            } else {
                                // On an error, the empty view appears only if no rows remain from
                                // an earlier load, so a failed refresh keeps the old rows visible.
                                if(moderatorAdapter != null && moderatorAdapter.getItemCount() <= 0) {
                                    showEmptyView(true);
                                }else{
                                    showEmptyView(false);
                                }
                                try {
                                    // The error body is read as JSON into ErrorMessage. A null
                                    // result closes the screen, and any exception thrown while
                                    // reading or parsing is only logged.
                                    ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                    if (errorMessage == null) {
                                        finish();
                                    } else {
                                        // Any of these three error codes sends the user through
                                        // Utils.reLogin; the server's message is still shown as a
                                        // toast afterwards.
                                        if (errorMessage.getErrorCode() == 100017 || errorMessage.getErrorCode() == 100056 || errorMessage.getErrorCode() == 100057) {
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
                            Utils.setSwipeRefresh(mActivity, false, mSwipeRefreshLayout);
                            Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                            if(moderatorAdapter != null && moderatorAdapter.getItemCount() <= 0) {
                                showEmptyView(true);
                            }else{
                                showEmptyView(false);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onItemClick(User itemValue, int resId, int position) {
        Bundle bundle = new Bundle();
        bundle.putLong("user_id", itemValue.getId());
        switch (resId){
            case R.id.item_moderator_layout:
                Intent intent = new Intent(mActivity, HomepageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case R.id.cancel_moderator:
                cancelModerator(itemValue, position);
                break;
            default:
                break;
        }
    }

    /**
     * position is the row's adapter index at tap time. It is captured so the success callback
     * removes that index.
     */
    private void cancelModerator(User user, final int position) {
        L.i(LOG_TAG + " loadModerators");
        // Shows the same refresh spinner while the revoke request runs.
        mSwipeRefreshLayout.setRefreshing(true);
        final ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            UserClient userClient = cm.getUserClient();
            if (userClient != null) {
                if (TextUtils.isEmpty(mAuthToken)) {
                    finish();
                } else {
                    // The revoke request names the user by id and sends the same auth token as the
                    // list request.
                    Call<Void> call = userClient.cancelGrantModerator(mAuthToken, user.getId());
                    call.enqueue(new Callback<Void>() {

                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            // On 200 the row is removed and the empty view is recomputed. For
                            // example, when one moderator is left and the revoke succeeds, the
                            // count drops to 0 and the empty view appears.
                            if (response.code() == 200) {
                                if(moderatorAdapter != null) {
                                    moderatorAdapter.cancelModerator(position);
                                    if(moderatorAdapter.getItemCount() == 0){
                                        showEmptyView(true);
                                    }else{
                                        showEmptyView(false);
                                    }
                                }
                            } else {

                                // Errors follow the same parse path as in loadModerators, but the
                                // list and the empty view are left unchanged.
                                try {
                                    ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                    if (errorMessage == null) {
                                        finish();
                                    } else {
                                        if (errorMessage.getErrorCode() == 100017 || errorMessage.getErrorCode() == 100056 || errorMessage.getErrorCode() == 100057) {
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
                        public void onFailure(Call<Void> call, Throwable t) {
                            L.e(LOG_TAG + " onFailure error message: " + t.getMessage());
                            Utils.setSwipeRefresh(mActivity, false, mSwipeRefreshLayout);
                            Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }

    /**
     * Showing the empty view sets its icon, text and click listener on every call, so a tap on it
     * reloads through onRefresh. Hiding it only changes its visibility to GONE.
     */
    private void showEmptyView(boolean show){
        if(show){
            mEmptyLayout.setVisibility(View.VISIBLE);
            mEmptyIconView.setImageResource(R.mipmap.empty_moderator);
            mEmptyMessageView.setText(R.string.empty_no_moderators);
            mEmptyLayout.setOnClickListener(clickListener);
        }else{
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        loadModerators();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onRefresh();
    }
}
