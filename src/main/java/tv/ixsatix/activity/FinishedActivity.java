/*
 * Shows the screen for a host whose ID arrives in the launching intent. It displays the host's
 * profile over a blurred copy of the avatar, follow and homepage actions, and a two-column grid of
 * recommended streams. onCreate reads the saved token and the host ID, wires the views, then asks
 * the user service for the host. Only a 200 reply stores mHost, fills the header and starts the
 * recommended-streams request, so the grid stays empty when the profile request fails. Blurring
 * runs on worker threads and comes back through mMainHandler and runOnUiThread, while mHost and
 * playStart are shared between click handlers and network or player callbacks.
 */
package tv.ixsatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.adapter.MainContentAdapter;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.adapter.listener.OnPlayStreamListener;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.client.StreamClient;
import tv.ixsatix.sdk.client.UserClient;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.StreamCluster;
import tv.ixsatix.sdk.model.StreamDetail;
import tv.ixsatix.sdk.model.User;
import tv.ixsatix.utils.FastBlurUtil;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomTextView;

/**
 * 功能描述：
 * 结束页 该页面展示主播信息以及推荐的直播
 */
public class FinishedActivity extends AppCompatActivity implements OnItemClickListener<StreamDetail>,OnPlayStreamListener {
    private static final String LOG_TAG = "FinishedActivity";
    /**
     * Message codes for mMainHandler: UPDATE_BACKGROUND_DEFAULT asks for the bundled default blur,
     * and UPDATE_BACKGROUND carries a decoded avatar copy in Message.obj to be blurred.
     */
    private static final int UPDATE_BACKGROUND_DEFAULT = 0;
    private static final int UPDATE_BACKGROUND = 1;

    /**
     * Each annotated view field is filled by ButterKnife.inject in onCreate and is null before
     * that call.
     */
    @InjectView(R.id.bg_image)
    ImageView bgImage;
    @InjectView(R.id.left_btn)
    ImageView leftBtn;
    @InjectView(R.id.right_btn)
    ImageView rightBtn;
    @InjectView(R.id.personal_avatar)
    SimpleDraweeView avatar;
    @InjectView(R.id.avatar_honor)
    ImageView avatarHonor;
    @InjectView(R.id.personal_nickname)
    CustomTextView nickname;
    @InjectView(R.id.level)
    ImageView levelBg;
    @InjectView(R.id.level_n)
    TextView levelN;
    @InjectView(R.id.action_homepage_btn)
    CustomTextView actionHomepageBtn;
    @InjectView(R.id.action_follow_btn)
    CustomTextView actionFollowBtn;
    @InjectView(R.id.live_finished_prompt)
    CustomTextView youLikePrompt;
    @InjectView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Adapter for the recommended-streams grid. It receives the list in loadStreams and is read
     * back by position in onActivityResult.
     */
    private MainContentAdapter mLiveRecyclerListAdapter;
    private GridLayoutManager manager;

    private SharedPreferences sf;

    /**
     * Read once from the default preferences key "token", with an empty string when absent. An
     * empty token makes every network method here skip its request without any message.
     */
    private String mAuthToken;
    /**
     * The same object as this, kept so anonymous callbacks can use it as a Context.
     */
    private Activity mActivity;

    /**
     * Stays null until the profile request returns 200. clickListener ignores clicks while it is
     * null, and follow and cancelFollow change this same object.
     */
    private User mHost;

    /**
     * Written by blur worker threads and read on the UI thread inside runOnUiThread. Each blur
     * overwrites the previous value.
     */
    private Bitmap blurBitmap;

    /**
     * Adapter position of the last clicked grid item, used by onActivityResult to pick which row
     * to refresh.
     */
    private int currentPosition = 0;

    /**
     * Host ID from the "host_id" extra. It is 0 when the key is missing, and loadUserInfo then
     * sends no request because it requires a positive ID.
     */
    private long mUserId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.inject, since injection looks views up in it.
        // setupUI and later steps rely on the injected fields.
        setContentView(R.layout.activity_finished);
        ButterKnife.inject(this);

        mActivity = this;
        sf = PreferenceManager.getDefaultSharedPreferences(this);
        mAuthToken = sf.getString("token", "");

        // Must run before loadUserInfo, which reads the mUserId set here.
        getIntentExtras();

        setupUI();

        loadUserInfo();
    }

    private void getIntentExtras() {
        // Bundle.getLong returns 0 when "host_id" is absent.
        mUserId = getIntent().getExtras().getLong("host_id");
        L.i("FinishedActivity mUserId: " + mUserId);
    }

    private void setupUI() {
        // INVISIBLE hides the left button but keeps its space. The right button is turned into a
        // close control below.
        leftBtn.setVisibility(View.INVISIBLE);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setImageResource(R.mipmap.ic_close);

        // Two columns per row.
        manager = new GridLayoutManager(mActivity,2);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mLiveRecyclerListAdapter = new MainContentAdapter(this);
        mLiveRecyclerListAdapter.setPageFrom(7);
        // This activity receives both item clicks and play callbacks; the play callbacks toggle
        // playStart.
        mLiveRecyclerListAdapter.setOnItemClickListener(this);
        mLiveRecyclerListAdapter.setOnPlayStreamListener(this);
        mRecyclerView.setAdapter(mLiveRecyclerListAdapter);

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FinishedActivity.this.finish();
            }
        });
        // Both action buttons share clickListener, which tells them apart by view ID.
        actionHomepageBtn.setOnClickListener(clickListener);
        actionFollowBtn.setOnClickListener(clickListener);
    }

    /**
     * Does nothing, with no message, when the client manager or user client is missing, the host
     * ID is not positive, or the token is empty.
     */
    private void loadUserInfo() {
        L.i("FinishedActivity loadUserInfo");
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            UserClient userClient = cm.getUserClient();
            if (userClient != null && mUserId > 0 && !TextUtils.isEmpty(mAuthToken)) {
                Call<User> call = userClient.getUserInfo(mAuthToken, mUserId);
                call.enqueue(new Callback<User>() {
                    @Override
                    public void onResponse(Call<User> call, Response<User> response) {
                        L.i("FinishedActivity onResponse.code:" + response.code());
                        // Only exactly 200 counts as success. Any other code goes through the
                        // error-parsing branch.
                        if (response.code() == 200) {
                            mHost = response.body();
                            // updateUI runs before loadStreams, so the recommendation request
                            // starts only once a host has loaded.
                            updateUI();
                            loadStreams();
                        } else {
                            try {
                                // Parses the error body as ErrorMessage JSON. Any exception from
                                // reading or parsing lands in the catch below and its message is
                                // shown instead.
                                ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                if (errorMessage != null) {
                                    // These three error codes send the user through Utils.reLogin
                                    // before the toast; other codes only show the toast.
                                    if (errorMessage.getErrorCode() == 100017L
                                            || errorMessage.getErrorCode() == 100056L
                                            || errorMessage.getErrorCode() == 100057L) {
                                        Utils.reLogin(FinishedActivity.this.mActivity);
                                    }
                                    Toast.makeText(FinishedActivity.this.mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                L.e("FinishedActivity e:" + e.getMessage());
                                Toast.makeText(FinishedActivity.this.mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<User> call, Throwable t) {
                        // Transport-level failure, meaning no HTTP response at all; the
                        // throwable's raw message is shown.
                        L.e("FinishedActivity onFailure:" + t.getMessage());
                        Toast.makeText(FinishedActivity.this.mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Requires mHost to be set. The avatar URL is the stored avatar plus "_256x256." plus the
     * suffix from Utils.getSuffixName. If the avatar ends in a.png and the suffix returned is png,
     * the request ends in a.png_256x256.png. setBackground builds the same URL, so the thumbnail
     * and the blurred background come from the same image.
     */
    private void updateUI() {
        Utils.showThumbView(mHost.getAvatar() + "_256x256." + Utils.getSuffixName(mHost.getAvatar()), avatar, 16, null);
        setBackground();

        // The honor badge appears only when a privilege with a non-empty honors list exists, and
        // only the first honor is drawn.
        if (mHost.getMyPrivilege() != null && mHost.getMyPrivilege().getHonors() != null && mHost.getMyPrivilege().getHonors().size() > 0) {
            BitmapDrawable honorDrawable = Utils.getHonorDrawable(mActivity, mHost.getMyPrivilege().getHonors().get(0));
            avatarHonor.setLayoutParams(Utils.getMiniHonorParams(mActivity));
            avatarHonor.setScaleType(ImageView.ScaleType.FIT_XY);
            avatarHonor.setImageDrawable(honorDrawable);

            // The avatar's current rounding params are changed and then set back on the hierarchy
            // so the circle with a 1 px transparent border takes effect.
            RoundingParams roundingParams = avatar.getHierarchy().getRoundingParams();
            roundingParams.setBorder(mActivity.getResources().getColor(R.color.colorTransparent), (float) 1);
            roundingParams.setRoundAsCircle(true);
            avatar.getHierarchy().setRoundingParams(roundingParams);
        } else {
            // With no honor the badge slot keeps the same size and scaling but shows no image.
            avatarHonor.setLayoutParams(Utils.getMiniHonorParams(mActivity));
            avatarHonor.setScaleType(ImageView.ScaleType.FIT_XY);
            avatarHonor.setImageDrawable(null);
        }
        avatar.setLayoutParams(Utils.getMiniAvatarParams(mActivity));
        nickname.setText(mHost.getNickname());
        // The host level drives the icon, the number and the number's text colour.
        Utils.setLevelIcon(mHost.getLevel(), levelBg);
        levelN.setText(String.valueOf(mHost.getLevel()));
        Utils.setLevelTextColor(mActivity, mHost.getLevel(), levelN);
        // This styling of the followed and unfollowed states is repeated in the success branches
        // of follow and cancelFollow, so a change to either look must be made in all three places.
        if (mHost.isFollowed()) {
            actionFollowBtn.setBackgroundResource(R.drawable.personal_info_action_bg);
            actionFollowBtn.setText(mActivity.getResources().getString(R.string.profile_followed));
            actionFollowBtn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_followed_white, 0, 0, 0);
            actionFollowBtn.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
        } else {
            actionFollowBtn.setBackgroundResource(R.drawable.personal_info_action_bg_pressed);
            actionFollowBtn.setText(mActivity.getResources().getString(R.string.attention_list));
            actionFollowBtn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_add_white, 0, 0, 0);
            actionFollowBtn.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
        }
        actionHomepageBtn.setBackgroundResource(R.drawable.personal_info_action_bg);
        actionHomepageBtn.setText(mActivity.getResources().getString(R.string.profile_operation_homepage_text));
        // Zero resource IDs remove any compound drawables, so the homepage button shows text only.
        actionHomepageBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        actionHomepageBtn.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
    }

    /**
     * Decodes the bundled image and blurs it on a new thread, then posts to the UI thread because
     * views may only be touched there.
     */
    private void showDefaultBlurBg(final int resId) {
        new Thread() {
            @Override
            public void run() {
                blurBitmap = getBlurBitmap(Utils.getLocalBitmap(mActivity, resId));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the blurBitmap field when the runnable runs, so it shows whatever
                        // blur finished last.
                        bgImage.setImageBitmap(blurBitmap);
                        bgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                });
            }
        }.start();
    }

    /**
     * Same flow as showDefaultBlurBg, but blurs the bitmap passed in rather than a bundled
     * resource.
     */
    private void showBlurBg(final Bitmap oriBmp) {
        new Thread() {
            @Override
            public void run() {
                blurBitmap = getBlurBitmap(oriBmp);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bgImage.setImageBitmap(blurBitmap);
                        bgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                });
            }
        }.start();
    }

    private void setBackground() {
        // An empty or null avatar skips the network fetch and goes straight to the default blur.
        if (TextUtils.isEmpty(mHost.getAvatar())) {
            showDefaultBlurBg(R.mipmap.default_blur);
        } else {
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(mHost.getAvatar()
                    + "_256x256."
                    + Utils.getSuffixName(mHost.getAvatar())))
                    .setProgressiveRenderingEnabled(true)
                    .build();
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            DataSource<CloseableReference<CloseableImage>> dataSource =
                    imagePipeline.fetchDecodedImage(imageRequest, getApplicationContext());
            // With CallerThreadExecutor the subscriber runs on whatever thread delivers the
            // result. For that reason it only builds a Message for mMainHandler and never touches
            // views.
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(@Nullable Bitmap bitmap) {

                    Message message = new Message();
                    // Fresco's BaseBitmapDataSubscriber only guarantees the bitmap until this
                    // method returns, so a copy is sent on. A null copy falls back to the default
                    // background.
                    Bitmap copy = Utils.copyOf(bitmap);
                    if (copy == null) {
                        message.what = UPDATE_BACKGROUND_DEFAULT;
                    } else {
                        message.what = UPDATE_BACKGROUND;
                        message.obj = copy;
                    }
                    mMainHandler.sendMessage(message);

                }

                @Override
                public void onFailureImpl(DataSource dataSource) {
                    // A failed fetch also falls back to the default blurred image.
                    Message message = new Message();
                    message.what = UPDATE_BACKGROUND_DEFAULT;
                    mMainHandler.sendMessage(message);
                }

            }, CallerThreadExecutor.getInstance());
        }
    }

    /**
     * A Handler built without a Looper binds to the constructing thread's Looper. This field
     * initializer runs while the activity is constructed on the main thread, so handleMessage runs
     * there.
     */
    private Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_BACKGROUND_DEFAULT:
                    showDefaultBlurBg(R.mipmap.default_blur);
                    break;
                case UPDATE_BACKGROUND:
                    // Only setBackground sends UPDATE_BACKGROUND, and it always puts a Bitmap in
                    // obj.
                    Bitmap bitmap = (Bitmap) msg.obj;
                    showBlurBg(bitmap);
                    break;
            }
        }
    };

    private Bitmap getBlurBitmap(Bitmap loadedBitmap) {
        // Blurs a mutable copy with the same config, leaving the caller's bitmap untouched. It is
        // called from worker threads only.
        return FastBlurUtil.blur(loadedBitmap.copy(loadedBitmap.getConfig(), true));
    }

    /**
     * Called only after the host profile has loaded, and skipped when the client is missing or the
     * token is empty.
     */
    private void loadStreams() {
        L.i("FinishedActivity loadStreams");
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            StreamClient streamClient = cm.getStreamClient();
            if (streamClient != null && !TextUtils.isEmpty(mAuthToken)) {
                Call<StreamCluster> call = streamClient.listRecommendStreams(mAuthToken);
                call.enqueue(new Callback<StreamCluster>() {
                    @Override
                    public void onResponse(Call<StreamCluster> call, Response<StreamCluster> response) {
                        L.i("FinishedActivity onResponse response.code:" + response.code());
                        if (response.code() == 200) {
                            StreamCluster streamCluster = response.body();
                            if (streamCluster != null) {
                                List<StreamDetail> streamList = streamCluster.getStreamDetails();
                                // A null or empty list leaves the grid empty and the prompt keeps
                                // the visibility set by the layout.
                                if (streamList != null && streamList.size() > 0) {
                                    L.i("FinishedActivity stream list size: " + streamList.size());
                                    mLiveRecyclerListAdapter.setStreams(streamList);
                                    // The prompt is made visible only together with a non-empty
                                    // list.
                                    youLikePrompt.setVisibility(View.VISIBLE);
                                }else {
                                    L.w("FinishedActivity stream list is null OR zero ");
                                }
                            }
                        } else {
                            try {
                                // Unlike loadUserInfo, no error code here triggers a re-login;
                                // every parsed error is only shown as a toast.
                                ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                if (errorMessage != null) {
                                    Toast.makeText(FinishedActivity.this.mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(FinishedActivity.this.mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<StreamCluster> call, Throwable t) {
                        L.e("FinishedActivity onFailure error message: " + t.getMessage());
                        Toast.makeText(FinishedActivity.this.mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    @Override
    public void onItemClick(StreamDetail itemValue, int clickedView, int position) {
        // Stored before any checks so onActivityResult can refresh this row whatever happens next.
        currentPosition = position;
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("live_content", itemValue);
        switch (clickedView) {
            // Only clicks on the thumbnail or the name act; any other view ID falls through to the
            // default case.
            case R.id.thumbnail:
            case R.id.name:
                if (itemValue == null) {
                    L.i("FinishedActivity itemValue is null");
                } else {
                    // Status 1 starts live playback and status 3 starts playback of a recording;
                    // statuses 2, 4 and any other value do nothing. The playStart gate is false
                    // between onPlayStart and a success or failure callback, so taps while a start
                    // is pending are ignored.
                    if (itemValue.getStatus() == 1) {
                        // start Live
                        if (playStart){
                            Utils.playStream(mActivity,itemValue.getId(),mAuthToken,this);
                        }
                    } else if (itemValue.getStatus() == 2) {
                    } else if (itemValue.getStatus() == 3) {
                        // start Vod
                        if (playStart){
                            Utils.playVod(mActivity,itemValue.getId(),mAuthToken,this);
                        }
                    } else if (itemValue.getStatus() == 4) {
                    }
                }
                break;
            default:
                break;
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks are ignored until mHost has loaded. Both actions put the host ID under
            // "user_id".
            if (mHost != null) {
                Bundle mBundle = new Bundle();
                mBundle.putLong("user_id", mHost.getId());
                switch (view.getId()) {
                    case R.id.action_homepage_btn:
                        Intent mIntent = new Intent(mActivity, HomepageActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP means that if HomepageActivity is already in the
                        // task, the activities above it are removed and it is brought to the
                        // front.
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mIntent.putExtras(mBundle);
                        mActivity.startActivity(mIntent);
                        break;
                    case R.id.action_follow_btn:
                        // The choice reads isFollowed on mHost, which only changes after a 200
                        // reply in follow or cancelFollow.
                        if (mHost.isFollowed()) {
                            cancelFollow(mHost);
                        } else {
                            follow(mHost);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Sends the user ID as a string and checks the same client and token conditions as
     * loadUserInfo. Only a 200 reply marks the user followed, restyles the button to match the
     * followed look in updateUI, bumps the followee count and shows a success toast.
     */
    private void follow(final User user) {
        L.i("FinishedActivity follow");
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            UserClient userClient = cm.getUserClient();
            if (userClient != null && !TextUtils.isEmpty(mAuthToken) && user != null) {
                Call<Void> call = userClient.follow(mAuthToken, String.valueOf(user.getId()));
                call.enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        L.i("FinishedActivity onResponse.code:" + response.code());
                        if (response.code() == 200) {
                            user.setFollowed(true);
                            actionFollowBtn.setBackgroundResource(R.drawable.personal_info_action_bg);
                            actionFollowBtn.setText(mActivity.getResources().getString(R.string.profile_followed));
                            actionFollowBtn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_followed_white, 0, 0, 0);
                            actionFollowBtn.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
                            if (user != null) {
                                // For example, a count of 10 becomes 11. cancelFollow does the
                                // reverse.
                                user.setTotal_followee(user.getTotal_followee() + 1);
                            }
                            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.follow_success), Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                if (errorMessage != null) {
                                    Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                L.e("FinishedActivity onResponse.e:" + e.getMessage());
                                Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        L.e("FinishedActivity onFailure.t:" + t.getMessage());
                        Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Mirror of follow that calls unFollow. A 200 reply clears the followed flag, restores the
     * unfollowed button style from updateUI and lowers the followee count by one, for example from
     * 11 to 10.
     */
    private void cancelFollow(final User user) {
        L.i("FinishedActivity cancelFollow");
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            UserClient userClient = cm.getUserClient();
            if (userClient != null && !TextUtils.isEmpty(mAuthToken) && user != null) {
                Call<Void> call = userClient.unFollow(mAuthToken, String.valueOf(user.getId()));
                call.enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        L.i("FinishedActivity onResponse.code:" + response.code());
                        if (response.code() == 200) {
                            user.setFollowed(false);
                            actionFollowBtn.setBackgroundResource(R.drawable.personal_info_action_bg_pressed);
                            actionFollowBtn.setText(mActivity.getResources().getString(R.string.attention_list));
                            actionFollowBtn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_add_white, 0, 0, 0);
                            actionFollowBtn.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
                            if (user != null) {
                                user.setTotal_followee(user.getTotal_followee() - 1);
                            }
                            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.cancel_follow_success), Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                if (errorMessage != null) {
                                    Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                L.e("FinishedActivity onResponse.e:" + e.getMessage());
                                Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        L.e("FinishedActivity onFailure.t:" + t.getMessage());
                        Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
    /**
     * True when no play start is pending. onPlayStart clears it, and either a success or a failure
     * callback sets it back so the next grid tap can start playback.
     */
    private boolean playStart = true;
    @Override
    public void onPlayStart() {
        playStart = false;
    }

    @Override
    public void onPlaySuccess(StreamDetail streamDetail) {
        playStart = true;
    }

    @Override
    public void onPlayFailed() {
        playStart = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On request code 2002, the item at currentPosition is updated and its row is redrawn.
        if (requestCode == 2002) {
            if (mLiveRecyclerListAdapter != null) {
                StreamDetail streamDetail = mLiveRecyclerListAdapter.getCurrentDetail(currentPosition);
                if (streamDetail != null) {
                    streamDetail.setWatches(streamDetail.getTrendingFactor() + 1);
                }
                // Runs even when no detail was found at that position, so the row is redrawn
                // either way.
                mLiveRecyclerListAdapter.notifyItemChanged(currentPosition);
            }
        }
    }
}
