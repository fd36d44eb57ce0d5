/*
 * Variant of the user result row with a load-more view at the bottom. It inflates
 * item_result_user_with_footer, binds the user exactly as the parent does, and also forwards
 * clicks on load_more.
 */
package tv.ixsatix.adapter.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.ixsatix.R;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.model.User;

public class UserResultWithFooterHolder extends UserResultItemHolder {

	private TextView loadMore;

	public UserResultWithFooterHolder(Activity context, View itemView) {
		super(context, itemView);
		loadMore = (TextView) itemView.findViewById(R.id.load_more);
	}

	public static UserResultWithFooterHolder newInstance(Activity context, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_result_user_with_footer, parent, false);
		return new UserResultWithFooterHolder(context, view);
	}

	@Override
	public void onBindViewHolder(final User user, final int position, final OnItemClickListener<User> listener) {
		// The parent bind runs first. The load_more listener is set even when user is null, and
		// then passes null together with the position.
		super.onBindViewHolder(user, position, listener);
		loadMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(user, v.getId(), position);
				}
			}
		});
	}
}
