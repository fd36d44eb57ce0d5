/*
 * Binds the user info row inflated from item_finished_homepage_user_info: avatar, first honor,
 * nickname and level. newInstance inflates with the parent's context, while the Activity passed in
 * is kept for coloring the level text. Nothing is bound for a null user.
 */
package tv.ixsatix.adapter.viewholder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.ixsatix.R;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.model.User;
import tv.ixsatix.utils.Utils;

public class FinishedHomepageUserInfoHolder extends RecyclerView.ViewHolder {
	private static final String LOG_TAG = "HomepageUserInfoHolder";

	private Activity mActivity;

	// User info

	private SimpleDraweeView avatar; // 头像

	private ImageView honor; // 头衔

	private TextView name; // 姓名

	private ImageView levelBgView;

	private TextView level;

	private FinishedHomepageUserInfoHolder(Activity context, View itemView) {
		super(itemView);
		mActivity = context;

		avatar = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
		honor = (ImageView) itemView.findViewById(R.id.honor);
		name = (TextView) itemView.findViewById(R.id.name);

		levelBgView = (ImageView) itemView.findViewById(R.id.level);
		level = (TextView) itemView.findViewById(R.id.level_n);
	}

	public static FinishedHomepageUserInfoHolder newInstance(Activity context,
			ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_finished_homepage_user_info, parent, false);
		return new FinishedHomepageUserInfoHolder(context, view);
	}

	public void onBindViewHolder(final User userInfo, final int position,
			final OnItemClickListener<User> clickListener) {

		if (userInfo != null) { // User info
			// The avatar is requested with "_80x80." and the string Utils.getSuffixName returns
			// for the same URL appended to the stored URL.
			avatar.setController(Utils.getDraweeController(userInfo.getAvatar()
					+ "_80x80."
					+ Utils.getSuffixName(userInfo.getAvatar()), avatar));

			// 设置头衔
			if (userInfo.getMyPrivilege() != null
					&& userInfo.getMyPrivilege().getHonors() != null
					&& userInfo.getMyPrivilege().getHonors().size() > 0) {
				// Only the first honor in the list is shown. When the privilege or its honor list
				// is null or empty, the honor view is not touched and keeps what an earlier bind
				// set.
				Utils.setHonor(userInfo.getMyPrivilege().getHonors().get(0),
						honor);
			}

			name.setText(userInfo.getNickname());

			// 等级显示
			Utils.setLevelIcon(userInfo.getLevel(), levelBgView);
			// One level value drives three views: the background icon, the text color and the
			// number itself.
			Utils.setLevelTextColor(mActivity, userInfo.getLevel(), level);
			level.setText(String.valueOf(userInfo.getLevel()));
		}
	}

}
