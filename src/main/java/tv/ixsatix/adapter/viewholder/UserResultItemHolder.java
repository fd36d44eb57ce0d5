/*
 * Shows one user search result: avatar, nickname, gender and level icons, level number, an
 * optional motto and a follow or more button. The constructor reads the signed-in user's id from
 * the default shared preferences once and finds the child views. onBindViewHolder fills those
 * views for each item and routes clicks on the row and on the button to the adapter's listener.
 * The header and footer subclasses reuse this binding, so their layouts must contain the same view
 * ids.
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

public class UserResultItemHolder extends RecyclerView.ViewHolder {

	Activity mActivity;
	private SharedPreferences sharedPreferences;

	/**
	 * Read once at construction, with 0 as the default, and compared against each bound user's id.
	 */
	private long myUserId;

	private LinearLayout searchResultLayout;
	SimpleDraweeView avatar;
	TextView name;
	ImageView sex;
	private ImageView levelBgView;
	TextView level;
	private TextView motto;
	private ImageView more;

	public UserResultItemHolder(Activity context, View itemView) {
		super(itemView);
		mActivity = context;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
		myUserId = sharedPreferences.getLong("user_id", 0L);

		searchResultLayout = (LinearLayout) itemView.findViewById(R.id.result_user_layout);
		avatar = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
		name = (TextView) itemView.findViewById(R.id.name);
		sex = (ImageView) itemView.findViewById(R.id.sex);
		levelBgView = (ImageView) itemView.findViewById(R.id.level);
		level = (TextView) itemView.findViewById(R.id.level_n);
		motto = (TextView) itemView.findViewById(R.id.motto);
		more = (ImageView) itemView.findViewById(R.id.more);
	}

	public static UserResultItemHolder newInstance(Activity context, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_result_user, parent, false);
		return new UserResultItemHolder(context, view);
	}

	public void onBindViewHolder(final User user, final int position, final OnItemClickListener<User> listener) {
		if (user != null) {
			name.setText(user.getNickname());
			// Requests the 80x80 variant by inserting the size tag before the suffix returned by
			// Utils.getSuffixName.
			Utils.showThumbView(user.getAvatar() + "_80x80." + Utils.getSuffixName(user.getAvatar()), avatar, 6, null);
			Utils.setGenderIcon(user.getGender(), sex);
			Utils.setLevelIcon(user.getLevel(), levelBgView);
			level.setText(String.valueOf(user.getLevel()));
			Utils.setLevelTextColor(mActivity, user.getLevel(), level);
			// TextUtils.isEmpty covers both null and empty, so a user without a motto has the line
			// hidden rather than left blank.
			if (!TextUtils.isEmpty(user.getMotto())) {
				motto.setVisibility(View.VISIBLE);
				motto.setText(user.getMotto());
			} else {
				motto.setVisibility(View.GONE);
			}
			// The follow check runs first and the self check runs after it. The signed-in user's
			// own row therefore shows the gray more icon whatever isFollowed returns.
			if (user.isFollowed()) {
				more.setImageResource(R.mipmap.ic_more_gray);
			} else {
				more.setImageResource(R.mipmap.ic_add_red);
			}

			if (user.getId() == myUserId) {
				more.setImageResource(R.mipmap.ic_more_gray);
			}

			// Both listeners pass the clicked view's id, so a tap on the row can be told apart
			// from a tap on the button.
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
		}
	}
}
