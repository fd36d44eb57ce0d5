/*
 * Binds a user profile header into a RecyclerView row and lets the viewer follow or unfollow that
 * user over the network. The constructor reads the auth token and the signed-in user's id from
 * default shared preferences once. onBindViewHolder fills the views from a User, keeps it in
 * mUserInfo, and forwards most taps to an OnItemClickListener along with the tapped view's id. The
 * follow button is handled here instead: it calls follow or cancelFollow, whose Retrofit callbacks
 * flip the User's followed flag, restyle the button, adjust the follower count shown in fansNumber
 * and report the new state through the OnCallback registered with onCallback.
 */
package tv.ixsatix.adapter.viewholder;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import tv.ixsatix.adapter.listener.OnCallback;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.client.UserClient;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.User;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomTextView;

public class HomepageUserInfoHolder extends RecyclerView.ViewHolder {

    private final static String LOG_TAG = "HomepageUserInfoHolder";
    private SharedPreferences sf;
    /**
     * Id of the signed-in user, or 0 when preferences hold no "user_id"; compared with the bound
     * user's id to decide whether own-profile actions are hidden.
     */
    private long myUserId;
    /**
     * Empty string when no token is stored, in which case follow and cancelFollow return before
     * sending anything.
     */
    private String mAuthToken;
    private Activity mActivity;
    /**
     * Last user passed to onBindViewHolder; the follow callbacks adjust its follower total and
     * redraw fansNumber from it.
     */
    private User mUserInfo;
    private ImageView backBtn;
    private ImageView reportBtn;
    private SimpleDraweeView avatar;
    private ImageView honor;
    private TextView name;
    private ImageView sex;
    private ImageView levelBgView;
    private TextView level;
    private TextView publicIdView;
    private TextView motto;
    private CustomTextView starView;
    private CustomTextView followerNumber;
    private CustomTextView fansNumber;
    private CustomTextView likesNumber;
    private LinearLayout personalActionLayout;
    private CustomTextView followAction;
    private CustomTextView chatAction;
    /**
     * Optional listener that receives true after a successful follow and false after a successful
     * unfollow; null means no notification.
     */
    private OnCallback<Boolean> onCallback;

    /**
     * Token and user id are read here only, so a holder keeps the values that were stored when it
     * was created.
     */
    public HomepageUserInfoHolder(Activity activity, View itemView) {
        super(itemView);
        mActivity = activity;
        sf = PreferenceManager.getDefaultSharedPreferences(mActivity);
        mAuthToken = sf.getString("token", "");
        myUserId = sf.getLong("user_id", 0);

        backBtn = (ImageView) itemView.findViewById(R.id.left_btn);
        reportBtn = (ImageView) itemView.findViewById(R.id.right_btn);
        avatar = (SimpleDraweeView) itemView.findViewById(R.id.personal_avatar);
        honor = (ImageView) itemView.findViewById(R.id.avatar_honor);
        name = (TextView) itemView.findViewById(R.id.personal_nickname);
        sex = (ImageView) itemView.findViewById(R.id.personal_iv_sex);
        levelBgView = (ImageView) itemView.findViewById(R.id.level);
        level = (TextView) itemView.findViewById(R.id.level_n);
        publicIdView = (TextView) itemView.findViewById(R.id.personal_tv_id);
        motto = (TextView) itemView.findViewById(R.id.personal_tv_signature);
        starView = (CustomTextView) itemView.findViewById(R.id.personal_tv_star);
        followerNumber = (CustomTextView) itemView.findViewById(R.id.personal_attention_number);
        fansNumber = (CustomTextView) itemView.findViewById(R.id.personal_fans_number);
        likesNumber = (CustomTextView) itemView.findViewById(R.id.personal_like_number);
        personalActionLayout = (LinearLayout) itemView.findViewById(R.id.personal_action_layout);
        followAction = (CustomTextView) itemView.findViewById(R.id.action_follow_btn);
        chatAction = (CustomTextView) itemView.findViewById(R.id.action_chat_btn);

        // The shared header's left and right buttons get the back and report icons.
        backBtn.setImageResource(R.mipmap.ic_back_white_no_cicle);
        reportBtn.setImageResource(R.mipmap.ic_report_yellow);
    }

    /**
     * Inflates with attachToRoot false because the RecyclerView attaches item views itself; the
     * view is inflated from the parent's context while the holder keeps the given Activity for
     * resources and toasts.
     */
    public static HomepageUserInfoHolder newInstance(Activity activity, ViewGroup viewGroup) {
        View view = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.include_personal_info, viewGroup, false);
        return new HomepageUserInfoHolder(activity, view);
    }

    /**
     * Can be set before or after binding, because the field is read only when a follow or unfollow
     * response arrives.
     */
    public void onCallback (OnCallback<Boolean> onCallback) {
        this.onCallback = onCallback;
    }

    /**
     * A null user returns at once and leaves whatever was bound before. Every listener set below
     * captures this userInfo and position, so a rebind replaces them all.
     */
    public void onBindViewHolder(final User userInfo, final int position, final OnItemClickListener<User> clickListener) {
        if (userInfo == null)
            return;
        mUserInfo = userInfo;
        // The thumbnail URL is the avatar URL plus a size tag and a suffix; if getSuffixName
        // returns "jpg" for "p.jpg", the request goes to "p.jpg_256x256.jpg".
        Utils.showThumbView(
                userInfo.getAvatar() + "_" + 256 + "x" + 256 + "." + Utils.getSuffixName(userInfo.getAvatar()),
                avatar,
                16, null);
        // Only the first honor is shown, and the chain of checks skips a missing privilege, a
        // missing honor list or an empty one.
        if (userInfo.getMyPrivilege() != null && userInfo.getMyPrivilege().getHonors() != null && userInfo.getMyPrivilege().getHonors().size() > 0) {
            BitmapDrawable bitmapDrawable = Utils.getHonorDrawable(mActivity, userInfo.getMyPrivilege().getHonors().get(0));
            honor.setLayoutParams(Utils.getMiniHonorParams(mActivity));
            honor.setScaleType(ImageView.ScaleType.FIT_XY);
            honor.setImageDrawable(bitmapDrawable);
            // The avatar's current rounding params are changed and set back, so the honored avatar
            // is drawn as a circle with a transparent 1-pixel border.
            RoundingParams roundingParams = avatar.getHierarchy().getRoundingParams();
            roundingParams.setBorder(mActivity.getResources().getColor(R.color.colorTransparent), 1.0f);
            roundingParams.setRoundAsCircle(true);
            avatar.getHierarchy().setRoundingParams(roundingParams);
        } else {
            // Without honors the badge keeps the same size but its image is cleared, so a recycled
            // row does not show the previous user's badge.
            honor.setLayoutParams(Utils.getMiniHonorParams(mActivity));
            honor.setScaleType(ImageView.ScaleType.FIT_XY);
            honor.setImageDrawable(null);
        }
        avatar.setLayoutParams(Utils.getMiniAvatarParams(mActivity));
        name.setText(userInfo.getNickname());
        Utils.setGenderIcon(userInfo.getGender(), sex);
        Utils.setLevelIcon(userInfo.getLevel(), levelBgView);
        Utils.setLevelTextColor(mActivity, userInfo.getLevel(), level);
        level.setText(String.valueOf(userInfo.getLevel()));
        // The public id is turned into a string and placed into the default_anchor_live_id format
        // string.
        publicIdView.setText(String.format(mActivity.getResources().getString(R.string.default_anchor_live_id), String.valueOf(userInfo.getPublicId())));
        Utils.setSign(mActivity, userInfo.getSign(), starView);
        motto.setText(userInfo.getMotto());
        // Followee, follower and liker totals each go to their own counter, labeled with the
        // matching string resource.
        Utils.setAccountView(mActivity, followerNumber, userInfo.getTotal_followee(), R.string.attention_list);
        Utils.setAccountView(mActivity, fansNumber, userInfo.getTotal_follower(), R.string.fans_list);
        Utils.setAccountView(mActivity, likesNumber, userInfo.getTotal_liker(), R.string.personal_center_like);

        // The button styling chosen here is repeated in the follow and cancelFollow callbacks, so
        // a change to one state's look must be made in both places.
        if (userInfo.isFollowed()) {
            followAction.setBackgroundResource(R.drawable.personal_info_action_bg);
            followAction.setText(mActivity.getResources().getString(R.string.profile_followed));
            followAction.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_followed_white, 0, 0, 0);
            followAction.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
        } else {
            followAction.setBackgroundResource(R.drawable.personal_info_action_bg_pressed);
            followAction.setText(mActivity.getResources().getString(R.string.attention_list));
            followAction.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_add_white, 0, 0, 0);
            followAction.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
        }

        // When the shown profile is the viewer's own, the follow/chat layout, report button and
        // star view are hidden; any other user shows them again, which matters when a holder is
        // rebound.
        if (myUserId == userInfo.getId()) {
            personalActionLayout.setVisibility(View.GONE);
            reportBtn.setVisibility(View.GONE);
            starView.setVisibility(View.GONE);
        } else {
            personalActionLayout.setVisibility(View.VISIBLE);
            reportBtn.setVisibility(View.VISIBLE);
            starView.setVisibility(View.VISIBLE);
        }
        // Back, report, avatar, the three counters and chat all call the same listener, which
        // tells them apart by the view id (for example R.id.left_btn for back).
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null)
                    clickListener.onItemClick(userInfo, view.getId(), position);
            }
        });
        reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null)
                    clickListener.onItemClick(userInfo, view.getId(), position);
            }
        });
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null)
                    clickListener.onItemClick(userInfo, view.getId(), position);
            }
        });
        followerNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null)
                    clickListener.onItemClick(userInfo, view.getId(), position);
            }
        });
        fansNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null)
                    clickListener.onItemClick(userInfo, view.getId(), position);
            }
        });
        likesNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null)
                    clickListener.onItemClick(userInfo, view.getId(), position);
            }
        });

        // The choice between follow and unfollow reads the user's current followed flag, which the
        // success callbacks update, so repeated taps alternate between the two requests.
        followAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userInfo.isFollowed()) {
                    Utils.googleAnalyticsEvents(mActivity, "Other’s personal homepage/Unfollow");
                    cancelFollow(userInfo);
                } else {
                    Utils.googleAnalyticsEvents(mActivity, "Other’s personal homepage/Follow");
                    follow(userInfo);
                }
            }
        });
        chatAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null)
                    clickListener.onItemClick(userInfo, view.getId(), position);
            }
        });
    }

    /**
     * Returns silently when the ClientManager, its UserClient, the token or the user is missing.
     * The request sends the user id as a string and runs asynchronously; Retrofit on Android
     * delivers the callbacks on the main thread, which is what lets them touch views directly.
     */
    private void follow(final User user) {
        L.i(LOG_TAG + " follow");
        ClientManager cm = ClientManager.getInstance();
        if (cm == null) {
            return;
        }
        UserClient userClient = cm.getUserClient();
        if (userClient == null || TextUtils.isEmpty(mAuthToken) || user == null)
            return;
        Call<Void> call = userClient.follow(mAuthToken, String.valueOf(user.getId()));
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                L.i(LOG_TAG + " onResponse.code:" + response.code());
                // Only status 200 counts as success; any other status takes the error branch.
                if (response.code() == 200) {
                    // The flag is set on the User captured at bind time, so the next tap on the
                    // button sends an unfollow.
                    user.setFollowed(true);
                    followAction.setBackgroundResource(R.drawable.personal_info_action_bg);
                    followAction.setText(mActivity.getResources().getString(R.string.profile_followed));
                    followAction.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_followed_white, 0, 0, 0);
                    followAction.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
                    if (mUserInfo != null) {
                        // The viewer becomes one more follower of this user, so a shown count of
                        // 41 becomes 42 and is redrawn.
                        mUserInfo.setTotal_follower(mUserInfo.getTotal_follower() + 1);
                        Utils.setAccountView(mActivity, fansNumber, mUserInfo.getTotal_follower(), R.string.fans_list);
                    }
                    if (onCallback != null) {
                        onCallback.callback(true);
                    }
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.follow_success), Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // The error body is parsed as JSON into ErrorMessage and its message is
                        // toasted; if reading or parsing throws, the exception's message is
                        // toasted instead.
                        ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                        if (errorMessage != null) {
                            Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        L.e(LOG_TAG + " onResponse.e:" + e.getMessage());
                        Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                L.e(LOG_TAG + " onFailure.t:" + t.getMessage());
                Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same guards and flow as follow, but calls the unfollow endpoint. On status 200 it clears the
     * followed flag, restores the unfollowed button look, lowers the follower count (42 becomes
     * 41) and passes false to onCallback.
     */
    private void cancelFollow(final User user) {
        L.i(LOG_TAG + " cancelFollow");
        ClientManager cm = ClientManager.getInstance();
        if (cm == null) {
            return;
        }
        UserClient userClient = cm.getUserClient();
        if (userClient == null || TextUtils.isEmpty(mAuthToken) || user == null)
            return;
        Call<Void> call = userClient.unFollow(mAuthToken, String.valueOf(user.getId()));
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                L.i(LOG_TAG + " onResponse.code:" + response.code());
                if (response.code() == 200) {
                    user.setFollowed(false);
                    followAction.setBackgroundResource(R.drawable.personal_info_action_bg_pressed);
                    followAction.setText(mActivity.getResources().getString(R.string.attention_list));
                    followAction.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_add_white, 0, 0, 0);
                    followAction.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
                    if (mUserInfo != null) {
                        mUserInfo.setTotal_follower(mUserInfo.getTotal_follower() - 1);
                        Utils.setAccountView(mActivity, fansNumber, mUserInfo.getTotal_follower(), R.string.fans_list);
                    }
                    if (onCallback != null) {
                        onCallback.callback(false);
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
                        L.e(LOG_TAG + " onResponse.e:" + e.getMessage());
                        Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                L.e(LOG_TAG + " onFailure.t:" + t.getMessage());
                Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
