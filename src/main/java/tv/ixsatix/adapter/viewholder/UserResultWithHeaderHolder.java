/*
 * Variant of the user result row that only swaps in the item_result_user_with_header layout.
 * Construction and binding are inherited unchanged, so that layout needs every view id the parent
 * looks up.
 */
package tv.ixsatix.adapter.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.ixsatix.R;

public class UserResultWithHeaderHolder extends UserResultItemHolder {

	public UserResultWithHeaderHolder(Activity context, View itemView) {
		super(context, itemView);

	}

	public static UserResultWithHeaderHolder newInstance(Activity context, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_result_user_with_header, parent, false);
		return new UserResultWithHeaderHolder(context, view);
	}
}
