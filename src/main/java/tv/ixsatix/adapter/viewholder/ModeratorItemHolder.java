/*
 * Binds one moderator into a list row, showing the name, an avatar thumbnail, gender, level badge
 * and an optional motto. Two tap targets, the whole row and a cancel button, both call the same
 * OnItemClickListener, which tells them apart by the view id passed with the user and position.
 * newInstance inflates item_moderator, whose root must be a LinearLayout because the constructor
 * casts it to one.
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

public class ModeratorItemHolder extends RecyclerView.ViewHolder {

    Activity mActivity;
    SharedPreferences sharedPreferences;
    long myUserId;
    LinearLayout moderatorLayout;
    SimpleDraweeView avatar;
    TextView name;
    ImageView sex;
    ImageView levelBgView;
    TextView level;
    TextView motto;
    TextView cancelBtn;

    public ModeratorItemHolder(Activity context, View itemView) {
        super(itemView);
        mActivity = context;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        myUserId = sharedPreferences.getLong("user_id", 0);
        // The cast assumes item_moderator's root is a LinearLayout; any other root throws
        // ClassCastException here.
        moderatorLayout = (LinearLayout) itemView;
        avatar = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
        name = (TextView) itemView.findViewById(R.id.name);
        sex = (ImageView) itemView.findViewById(R.id.sex);
        levelBgView = (ImageView) itemView.findViewById(R.id.level);
        level = (TextView) itemView.findViewById(R.id.level_n);
        motto = (TextView) itemView.findViewById(R.id.motto);
        cancelBtn = (TextView) itemView.findViewById(R.id.cancel_moderator);
    }

    public static ModeratorItemHolder newInstance(Activity context, ViewGroup viewGroup) {
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.item_moderator, viewGroup, false);
        return new ModeratorItemHolder(context, view);
    }

    /**
     * A null user returns at once, so the row keeps its earlier content and its earlier click
     * listeners.
     */
    public void onBindViewHolder(final User user, final int position, final OnItemClickListener<User> listener) {
        if (user == null)
            return;
        name.setText(user.getNickname());
        // Thumbnail URL built the same way as elsewhere; for avatar "m.jpg" with suffix "jpg" it
        // becomes "m.jpg_80x80.jpg".
        Utils.showThumbView(
                user.getAvatar() + "_" + 80 + "x" + 80 + "." + Utils.getSuffixName(user.getAvatar()),
                avatar,
                15, null);
        Utils.setGenderIcon(user.getGender(), sex);
        Utils.setLevelIcon(user.getLevel(), levelBgView);
        level.setText(String.valueOf(user.getLevel()));
        Utils.setLevelTextColor(mActivity, user.getLevel(), level);
        // An empty or null motto hides the field with GONE so the row collapses; a non-empty motto
        // makes it visible again, which is needed because recycled rows may arrive hidden.
        if (!TextUtils.isEmpty(user.getMotto())) {
            motto.setVisibility(View.VISIBLE);
            motto.setText(user.getMotto());
        } else
            motto.setVisibility(View.GONE);
        // A row tap reports the root layout's id, while a cancel tap reports
        // R.id.cancel_moderator, so the listener must branch on the id to know whether to open the
        // user or remove the moderator.
        moderatorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onItemClick(user, view.getId(), position);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onItemClick(user, view.getId(), position);
            }
        });
    }
}
