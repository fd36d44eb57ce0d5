/*
 * Shows a popup profile card for a chat contact. The constructor binds the views, hides or shows
 * the action bar depending on whether the contact is the viewer, and starts an asynchronous
 * user-info request. When that request succeeds, the returned User is stored in mUserInfo and
 * updateUI fills the card; on an error response or a failure the window dismisses itself. One
 * shared click listener handles every tap and ignores all of them until mUserInfo is loaded. It
 * then dismisses the window, opens the avatar popup, follows the user, opens a chat window or
 * starts the homepage activity. The creator sets the stream id and callback after construction;
 * the stream id decides which follow request is sent.
 */
package tv.ixsatix.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.activity.AnchorLiveActivity;
import tv.ixsatix.activity.HomepageActivity;
import tv.ixsatix.activity.MyLiveActivity;
import tv.ixsatix.activity.PlaybackActivity;
import tv.ixsatix.adapter.listener.OnCallback;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.Constants;
import tv.ixsatix.sdk.client.UserClient;
import tv.ixsatix.sdk.model.ChatContact;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.User;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;

/**用户信息弹窗*/
public class MiniHomePageWindow extends BasePopupWindow {

    private static final String LOG_TAG = MiniHomePageWindow.class.getSimpleName();

    private Activity mActivity = null;
    private ChatContact mContact;
    /**
     * Numeric id of the contact; it stays 0 when the contact has no id, and loadUserInfo then
     * skips the request because it needs a positive id.
     */
    private long mId;
    private String mJid;
    /**
     * A nonzero value makes doFollowAction use the follow overload that also takes the stream id.
     */
    private long mStreamId = 0L;
    /**
     * Read from the default shared preferences under "token"; loadUserInfo sends nothing when it
     * is null or empty.
     */
    private String mAuthToken;
    private String mMyJidPrefix;
    /**
     * The viewer's own profile; compared with mId to decide whether the action bar is shown, and
     * handed on to the chat window.
     */
    private User mMyInfo;

    /**
     * Passed to startActivityForResult when opening HomepageActivity, so the calling activity can
     * match the result.
     */
    public static final int REQUEST_CODE = 141;

    private SimpleDraweeView mProfileAvatarView;
    private TextView mProfileNameView;
    private ImageView mProfileSexView;
    private ImageView mProfileLevelViewBg;
    private TextView mProfileLevelView;
    private TextView mProfileIdView;
    private TextView mProfileSignatureView;
    private TextView mFollowTv;
    private TextView mFansTv;
    private TextView mReceivedTv;
    private TextView mSendTv;
    private LinearLayout mFollowerLayout;
    private LinearLayout mFansLayout;
    private LinearLayout mReceivedLayout;
    private LinearLayout mSentLayout;

    private LinearLayout mOperationBottomLayout;
    private TextView mOperationFollowView;
    private TextView mOperationPrivateChatView;
    private TextView mOperationHomepageView;

    /**
     * Null until the user-info request succeeds; the click listener, showChatMessageWindow and
     * doFollowAction return early while it is null.
     */
    private User mUserInfo;
    private int mUserType;
    private ImageView mHonorView;
    private OrtherAvatarPopupWindow avatarPopupWindow;

    private TextView mGrantModeratorView;
    private TextView mProfileReportLayout;
    private TextView mProfileKickLayout;

    /**
     * Called with true after a follow request returns 200.
     */
    private OnCallback<Boolean> onCallback;

    /**
     * Transparent area of the layout; tapping it dismisses the window once the user info has
     * loaded.
     */
    private View miniTransparentLayout;

    /**
     * Inflates the popup layout first because the constructor looks up all of its child views in
     * the view it is given.
     */
    public static MiniHomePageWindow newInstance(Activity activity, ChatContact contact, User myInfo){
        View mView = View.inflate(activity, R.layout.popup_mini_homepage, null);
        MiniHomePageWindow miniHomePageWindow = new MiniHomePageWindow(activity, mView, contact, myInfo);
        return miniHomePageWindow;
    }

    public MiniHomePageWindow(Activity activity, View view, ChatContact contact, User myInfo){
        super(activity, view);
        mActivity = activity;
        mContact = contact;
        mJid = mContact.getImUserId();
        // With no contact id the constructor stops here, after storing only the activity, contact
        // and IM id, so no views are bound and no request is made.
        if (mContact.getId() == null) {
            return;
        }
        mId = mContact.getId();
        mMyInfo = myInfo;
        L.i(LOG_TAG + " mJid:" + mJid + ", mId:" + mId);

        // The auth token and the viewer's own IM id both come from the default shared preferences,
        // under "token" and "im_user_id".
        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(mActivity);
        mAuthToken = sf.getString("token", null);
        mMyJidPrefix = sf.getString("im_user_id", null);
        L.i(LOG_TAG + " mMyJidPrefix:" + mMyJidPrefix);

        miniTransparentLayout = view.findViewById(R.id.mini_transparent_layout);
        mProfileReportLayout = (TextView) view.findViewById(R.id.profile_report_layout);
        mProfileKickLayout = (TextView) view.findViewById(R.id.profile_kick_layout);
        mGrantModeratorView = (TextView) view.findViewById(R.id.grant_moderator);
        mProfileAvatarView = (SimpleDraweeView) view.findViewById(R.id.avatar);
        mHonorView = (ImageView) view.findViewById(R.id.honor);
        mProfileNameView = (TextView) view.findViewById(R.id.profile_name_view);
        mProfileSexView = (ImageView) view.findViewById(R.id.profile_sex_view);
        mProfileLevelViewBg = (ImageView) view.findViewById(R.id.level);
        mProfileLevelView = (TextView) view.findViewById(R.id.level_n);
        mProfileIdView = (TextView) view.findViewById(R.id.profile_id_view);
        mProfileSignatureView = (TextView) view.findViewById(R.id.profile_singature_view);

        mFollowTv = (TextView) view.findViewById(R.id.follow_tv);
        mFansTv = (TextView) view.findViewById(R.id.fans_tv);
        mReceivedTv = (TextView) view.findViewById(R.id.received_tv);
        mSendTv = (TextView) view.findViewById(R.id.send_tv);

        mFollowerLayout = (LinearLayout) view.findViewById(R.id.profile_follow_info_layout);
        mFansLayout = (LinearLayout) view.findViewById(R.id.profile_fans_info_layout);
        mReceivedLayout = (LinearLayout) view.findViewById(R.id.profile_receive_info_layout);
        mSentLayout = (LinearLayout) view.findViewById(R.id.profile_send_info_layout);

        // Every clickable view shares clickListener, which dispatches on the view id.
        mProfileAvatarView.setOnClickListener(clickListener);
        miniTransparentLayout.setOnClickListener(clickListener);
        mFollowerLayout.setOnClickListener(clickListener);
        mFansLayout.setOnClickListener(clickListener);
        mReceivedLayout.setOnClickListener(clickListener);
        mSentLayout.setOnClickListener(clickListener);

        mOperationFollowView = (TextView) view.findViewById(R.id.profile_follow_view);
        mOperationPrivateChatView = (TextView) view.findViewById(R.id.profile_private_chat_view);
        mOperationHomepageView = (TextView) view.findViewById(R.id.profile_homepage_view);

        mOperationFollowView.setOnClickListener(clickListener);
        mOperationPrivateChatView.setOnClickListener(clickListener);
        mOperationHomepageView.setOnClickListener(clickListener);

        mOperationBottomLayout = (LinearLayout) view.findViewById(R.id.mini_operation_bottom_layout);

        // When the contact is the viewer, the follow, chat and homepage bar is removed from the
        // layout; in both branches the report and kick views stay invisible but keep their space.
        if(mMyInfo != null && mId == mMyInfo.getId()){
            //目标是自己
            mProfileReportLayout.setVisibility(View.INVISIBLE);
            mProfileKickLayout.setVisibility(View.INVISIBLE);
            mOperationBottomLayout.setVisibility(View.GONE);
        }else{
            mProfileReportLayout.setVisibility(View.INVISIBLE);
            mProfileKickLayout.setVisibility(View.INVISIBLE);
            mOperationBottomLayout.setVisibility(View.VISIBLE);
        }

        // The request is asynchronous, so the views keep their layout defaults until updateUI runs
        // in the callback.
        loadUserInfo();
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public long getUserId(){
        return mId;
    }

    public void setUserType(int type){
        mUserType = type;
    }

    public void setStreamId(long streamId){
        mStreamId = streamId;
    }

    /**
     * Lets a caller set the follow button and the cached flag directly; it writes to mUserInfo, so
     * it expects the user info to have loaded.
     */
    public void updateFollowed(boolean isFollowed){
        if(isFollowed){
            Utils.setFollowedView(mActivity, mOperationFollowView, true);
            mUserInfo.setFollowed(true);
        }else{
            Utils.setFollowedView(mActivity, mOperationFollowView, false);
            mUserInfo.setFollowed(false);
        }
    }

    /**
     * A value of 0 hides the homepage button, 1 and 2 show it, and any other value leaves its
     * visibility unchanged.
     */
    public void setFromPage(int from){
        if(from == 0){
            mOperationHomepageView.setVisibility(View.GONE);
        }else if(from == 1){
            mOperationHomepageView.setVisibility(View.VISIBLE);
        }else if(from == 2){
            mOperationHomepageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the request only when a client manager and a user client exist, mId is positive and a
     * token is present; otherwise nothing happens and the card stays unfilled.
     */
    private void loadUserInfo(){
        L.i(LOG_TAG + " loadUserInfo");
        ClientManager clientManager = ClientManager.getInstance();
        if(clientManager != null) {
            final UserClient userClient = clientManager.getUserClient();
            if (userClient != null && mId > 0 && !TextUtils.isEmpty(mAuthToken)) {
                L.i(LOG_TAG + " mId:" + mId);
                Call<User> call = userClient.getUserInfo(mAuthToken, mId);
                call.enqueue(new Callback<User>() {
                    @Override
                    public void onResponse(Call<User> call, Response<User> response) {
                        L.i(LOG_TAG + " onResponse");
                        L.i(LOG_TAG + " code:" + response.code());
                        // Only status 200 with a non-null body fills the card; a 200 with an empty
                        // body leaves the window open but unfilled.
                        if (response.code() == 200) {
                            User user = response.body();
                            if (user != null) {
                                mUserInfo = user;
                                // An empty IM id is replaced by the bare IM id of the contact
                                // passed in.
                                if(TextUtils.isEmpty(mUserInfo.getImUserId())){
                                    // For example "abc@host" becomes "abc", and a null jid stays
                                    // null.
                                    mUserInfo.setImUserId(mJid == null ? null : mJid.split("@")[0]);
                                }
                                updateUI();
                            }
                        } else {
                            // If the error body cannot be read or parsed, the error is logged
                            // and the window is dismissed.
                            try {
                                ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                if (errorMessage != null) {
                                    // For any of these three error codes the re-login flow is
                                    // started first; the server message is still shown and the
                                    // window dismissed.
                                    if (errorMessage.getErrorCode() == 100017 || errorMessage.getErrorCode() == 100056 || errorMessage.getErrorCode() == 100057) {
                                        Utils.reLogin(mActivity);
                                    }
                                    Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                    MiniHomePageWindow.this.dismiss();
                                } else {
                                    MiniHomePageWindow.this.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                L.e(LOG_TAG + " e:" + e.getMessage());
                                MiniHomePageWindow.this.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<User> call, Throwable t) {
                        // The window is dismissed before the toast, which is built on the activity
                        // context, not on the popup.
                        L.e(LOG_TAG + " onFailure:" + t.getMessage());
                        MiniHomePageWindow.this.dismiss();
                        Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Fills every profile view from mUserInfo; it is only called from the success callback, right
     * after mUserInfo is set.
     */
    private void updateUI(){
        // The image URL is the avatar string followed by "_256x256." and the suffix that
        // Utils.getSuffixName returns for that avatar.
        mProfileAvatarView.setController(Utils.getDraweeController(mUserInfo.getAvatar() + "_256x256." + Utils.getSuffixName(mUserInfo.getAvatar()), mProfileAvatarView));
        // Only the first honor is shown; when one exists, the avatar is also rounded to a circle
        // with a transparent border of width 1.
        if(mUserInfo.getMyPrivilege() != null && mUserInfo.getMyPrivilege().getHonors() != null
                && mUserInfo.getMyPrivilege().getHonors().size() > 0){
            BitmapDrawable honorDrawable = Utils.getHonorDrawable(mActivity, mUserInfo.getMyPrivilege().getHonors().get(0));
            mHonorView.setLayoutParams(Utils.getMiniHonorParams(mActivity));
            mHonorView.setScaleType(ImageView.ScaleType.FIT_XY);
            mHonorView.setImageDrawable(honorDrawable);

            RoundingParams roundingParams = mProfileAvatarView.getHierarchy().getRoundingParams();
            roundingParams.setBorder(mActivity.getResources().getColor(R.color.colorTransparent), 1);
            roundingParams.setRoundAsCircle(true);
            mProfileAvatarView.getHierarchy().setRoundingParams(roundingParams);
        }else{
            // Without honors the honor image is cleared but keeps the same layout params, so the
            // card's layout is the same size in both branches.
            mHonorView.setLayoutParams(Utils.getMiniHonorParams(mActivity));
            mHonorView.setScaleType(ImageView.ScaleType.FIT_XY);
            mHonorView.setImageDrawable(null);
        }

        miniTransparentLayout.setLayoutParams(Utils.getMiniTransParams(mActivity));
        mProfileAvatarView.setLayoutParams(Utils.getMiniAvatarParams(mActivity));

        mProfileNameView.setText(mUserInfo.getNickname());
        Utils.setGenderIcon(mUserInfo.getGender(), mProfileSexView);
        Utils.setLevelIcon(mUserInfo.getLevel(), mProfileLevelViewBg);
        mProfileLevelView.setText(String.valueOf(mUserInfo.getLevel()));
        Utils.setLevelTextColor(mActivity, mUserInfo.getLevel(), mProfileLevelView);
        mProfileIdView.setText(String.format(mActivity.getResources().getString(R.string.profile_id_text), mUserInfo.getPublicId()));
        // An empty motto leaves whatever text the signature view already holds.
        if(!TextUtils.isEmpty(mUserInfo.getMotto()))
            mProfileSignatureView.setText(mUserInfo.getMotto());

        mFollowTv.setText(Utils.getNumberFormat(mUserInfo.getTotal_followee()));
        mFansTv.setText(Utils.getNumberFormat(mUserInfo.getTotal_follower()));
        mReceivedTv.setText(Utils.getNumberFormat(mUserInfo.getGiftReceived()));
        mSendTv.setText(Utils.getNumberFormat(mUserInfo.getGiftSent()));

        if(mUserInfo.isFollowed()){
            Utils.setFollowedView(mActivity, mOperationFollowView, true);
        }else{
            Utils.setFollowedView(mActivity, mOperationFollowView, false);
        }
    }

    public void setOnCallback(OnCallback<Boolean> callback) {
        onCallback = callback;
    }

    /**
     * Copies nickname, level, avatar, gender and a full IM id from the fetched user into the
     * contact object passed to the constructor, then opens a chat window for it.
     */
    private void showChatMessageWindow(){
        L.i(LOG_TAG + " showChatMessageWindow");
        if(mUserInfo == null){
            L.e(LOG_TAG + " showChatMessageWindow");
            return;
        }

        mContact.setName(mUserInfo.getNickname());
        mContact.setLevel(mUserInfo.getLevel());
        mContact.setAvatar(mUserInfo.getAvatar());
        mContact.setGender(mUserInfo.getGender());
        // The full IM id is the bare id plus "@" and the XMPP server value, for example "abc"
        // becomes "abc@" followed by that server.
        mContact.setImUserId(mUserInfo.getImUserId() + "@" + Constants.mXMPPServerUrl);

        ChatMessageWindow chatMessageWindow = ChatMessageWindow.newInstance(mActivity, mContact, mMyInfo);
        // The chat window is anchored to a root view chosen by activity type; in any other
        // activity it is created but never shown.
        if(mActivity instanceof AnchorLiveActivity){
            chatMessageWindow.showAtLocation((View) mActivity.findViewById(R.id.anchor_live_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0 , 0);
        }else if(mActivity instanceof MyLiveActivity){
            chatMessageWindow.showAtLocation((View) mActivity.findViewById(R.id.my_live_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0 , 0);
        }
        else if(mActivity instanceof  PlaybackActivity){
            chatMessageWindow.showAtLocation((View) mActivity.findViewById(R.id.bottom_controller_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0 , 0);
        }
    }

    /**
     * Opens the full-screen avatar popup with a click handler that dismisses it, anchored by the
     * same activity-type rule as the chat window.
     */
    private void showAvatarWindow(){
        avatarPopupWindow = new OrtherAvatarPopupWindow(mActivity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarPopupWindow.dismiss();
            }
        }, mUserInfo);
        if(mActivity instanceof AnchorLiveActivity){
            avatarPopupWindow.showAtLocation((View) mActivity.findViewById(R.id.anchor_live_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0 , 0);
        }else if(mActivity instanceof MyLiveActivity){
            avatarPopupWindow.showAtLocation((View) mActivity.findViewById(R.id.my_live_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0 , 0);
        }
        else if(mActivity instanceof  PlaybackActivity){
            avatarPopupWindow.showAtLocation((View) mActivity.findViewById(R.id.bottom_controller_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0 , 0);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            if(mUserInfo == null){
                return;
            }
            // Only the homepage case uses this bundle, which carries the user's id under
            // "user_id".
            Bundle mBundle = new Bundle();
            mBundle.putLong("user_id", mUserInfo.getId());
            switch (v.getId()){
                case R.id.mini_transparent_layout:
                    MiniHomePageWindow.this.dismiss();
                    break;
                case R.id.avatar:{
                    showAvatarWindow();
                }
                break;

                case R.id.profile_follow_view:{
                    doFollowAction();
                }
                break;
                case R.id.profile_private_chat_view:{
                    showChatMessageWindow();
                }
                break;
                case R.id.profile_homepage_view:{
                    Intent mIntent = new Intent(mActivity, HomepageActivity.class);
                    // CLEAR_TOP plus REQUEST_CODE lets the caller receive the homepage result in
                    // onActivityResult.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntent.putExtras(mBundle);
                    mActivity.startActivityForResult(mIntent, REQUEST_CODE);
                }
                default:
                    break;
            }
        }
    };

    /**
     * Does nothing when the user info is not loaded or the user is already followed, so this
     * window offers no unfollow.
     */
    private void doFollowAction(){
        L.i(LOG_TAG + " doFollowAction");
        if(mUserInfo == null){
            return;
        }

        if(mUserInfo.isFollowed()){
            return;
        }
        ClientManager clientManager = ClientManager.getInstance();
        if(clientManager != null){
            UserClient userClient = clientManager.getUserClient();
            if(userClient != null){
                L.i(LOG_TAG + " mStreamId: " + mStreamId);
                // A nonzero mStreamId sends the follow with the stream id attached; otherwise the
                // plain follow call is used.
                Call<Void> call = mStreamId != 0L ? userClient.follow(mAuthToken, String.valueOf(mUserInfo.getId()), mStreamId)
                    : userClient.follow(mAuthToken, String.valueOf(mUserInfo.getId()));
                call.enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        L.i(LOG_TAG + " doFollowAction onResponse.code: " + response.code());
                        // On 200 the button, cached flag and fan count are updated locally without
                        // fetching again, so 99 fans shows as 100.
                        if (response.code() == 200) {
                            Utils.setFollowedView(mActivity, mOperationFollowView, true);
                            mUserInfo.setFollowed(true);
                            mUserInfo.setTotal_follower(mUserInfo.getTotal_follower() + 1);
                            //更新粉丝数
                            mFansTv.setText(Utils.getNumberFormat(mUserInfo.getTotal_follower()));
                            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.follow_success), Toast.LENGTH_SHORT).show();
                            if (onCallback != null)
                                onCallback.callback(true);
                        } else {
                            // Error responses only show the server message, centered; the window
                            // stays open and the follow state is unchanged.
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
                        // A network failure shows the throwable's message centered and leaves the
                        // window open.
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
