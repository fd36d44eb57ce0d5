/*
 * Binds one user row of a search result list. The holder inflates item_search_result, caches its
 * child views and reads the signed-in user id once from default shared preferences.
 * onBindViewHolder then fills in the name, the avatar thumbnail, the gender and level icons, the
 * motto and the follow or moderator controls. mFromType chooses the action control: 0 shows the
 * more/follow icon, and any other value shows the grant-moderator button except on the signed-in
 * user's own row. The row, the icon and the button all report clicks to one listener, passing the
 * clicked view's id so the listener can tell them apart.
 */
package tv.ixsatix.adapter.viewholder;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.ixsatix.R;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.model.User;
import tv.ixsatix.utils.Utils;

public class SearchResultItemHolder extends RecyclerView.ViewHolder {
    Activity mActivity;
    SharedPreferences sharedPreferences;
    /**
     * Read only in the constructor, with 0 as the default when no id is stored, so a holder keeps
     * the id it saw when it was created.
     */
    long myUserId;
    SimpleDraweeView avatar;
    TextView name;
    ImageView sex;
    ImageView levelBgView;
    TextView level;
    TextView motto;
    ImageView more;
    TextView grantBtn;
    LinearLayout searchResultLayout;
    /**
     * Only 0 is tested for; every other value selects the moderator-button layout in
     * onBindViewHolder.
     */
    int mFromType;

    public SearchResultItemHolder(Activity activity, View view, int fromType) {
        super(view);
        mActivity = activity;
        mFromType = fromType;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        myUserId = sharedPreferences.getLong("user_id", 0);
        // The inflated root must itself be a LinearLayout, otherwise this cast throws
        // ClassCastException.
        searchResultLayout = (LinearLayout) view;
        avatar = (SimpleDraweeView) view.findViewById(R.id.avatar);
        name = (TextView) view.findViewById(R.id.name);
        sex = (ImageView) view.findViewById(R.id.sex);
        levelBgView = (ImageView) view.findViewById(R.id.level);
        level = (TextView) view.findViewById(R.id.level_n);
        motto = (TextView) view.findViewById(R.id.motto);
        more = (ImageView) view.findViewById(R.id.search_result_more);
        grantBtn = (TextView) view.findViewById(R.id.grant_moderator);
    }

    public static SearchResultItemHolder newInstance(Activity activity, ViewGroup viewGroup, int fromType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_search_result, viewGroup, false);
        return new SearchResultItemHolder(activity, view, fromType);
    }

    /**
     * A null user leaves the views, icons and click listeners from the holder's previous binding
     * unchanged. The position captured by the click listeners is the one passed at bind time.
     */
    public void onBindViewHolder(final User user, final int position, final OnItemClickListener<User> listener) {
        if (user != null) {
            name.setText(user.getNickname());
            // The thumbnail URL is the full avatar URL with "_80x80." and the suffix from
            // getSuffixName appended.
            Utils.showThumbView(user.getAvatar() + "_80x80." + Utils.getSuffixName(user.getAvatar()), avatar, 6, null);
            Utils.setGenderIcon(user.getGender(), sex);
            Utils.setLevelIcon(user.getLevel(), levelBgView);
            level.setText(String.valueOf(user.getLevel()));
            Utils.setLevelTextColor(mActivity, user.getLevel(), level);
            if (!TextUtils.isEmpty(user.getMotto())) {
                motto.setVisibility(View.VISIBLE);
                motto.setText(user.getMotto());
            } else {
                motto.setVisibility(View.GONE);
            }
            if (user.isFollowed()){
                more.setImageResource(R.mipmap.ic_more_gray);
            } else{
                more.setImageResource(R.mipmap.ic_add_red);
            }
            // Runs after the follow check, so the signed-in user's own row always shows the gray
            // more icon and never the add icon.
            if (user.getId() == myUserId){
                more.setImageResource(R.mipmap.ic_more_gray);
            }
            // Values other than 0 or 1 set no background, so a recycled view keeps whatever
            // background it was last given.
            if (user.getIsModerator() == 0){
                grantBtn.setBackground(mActivity.getResources().getDrawable(R.mipmap.moderate_disable));
            } else if (user.getIsModerator() == 1){
                grantBtn.setBackground(mActivity.getResources().getDrawable(R.mipmap.moderate_enable));
            }

            if (mFromType == 0){
                more.setVisibility(View.VISIBLE);
                grantBtn.setVisibility(View.GONE);
            } else {
                if (user.getId() == myUserId){
                    grantBtn.setVisibility(View.GONE);
                    more.setVisibility(View.VISIBLE);
                } else {
                    grantBtn.setVisibility(View.VISIBLE);
                    more.setVisibility(View.GONE);
                }
            }


            // All three listeners pass v.getId(), so the listener receives the root layout's id,
            // R.id.search_result_more or R.id.grant_moderator.
            searchResultLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(user, v.getId(), position);
                    }
                }
            });

            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(user, v.getId(), position);
                    }
                }
            });
            grantBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(user, v.getId(), position);
                    }
                }
            });
        }

    }
}
