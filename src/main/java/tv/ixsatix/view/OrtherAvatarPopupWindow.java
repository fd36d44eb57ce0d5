/*
 * Full-screen popup that shows a user's avatar as a square as wide as the display. The caller's
 * click listener is attached to both the image and its container, so the caller decides what a tap
 * does. When the user or its avatar is null, the constructor returns before inflating anything or
 * setting a content view.
 */
package tv.ixsatix.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.ixsatix.R;
import tv.ixsatix.sdk.model.User;
import tv.ixsatix.utils.Utils;

public class OrtherAvatarPopupWindow extends PopupWindow {

	private View mMenuView;
	private SimpleDraweeView personalAvatar;
	private LinearLayout avatarView;

	public OrtherAvatarPopupWindow(Activity context, View.OnClickListener itemsOnClick, User myUserInfo) {
		super(context);

		if(myUserInfo == null || myUserInfo.getAvatar()==null)
			return;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mMenuView = inflater.inflate(R.layout.popup_avatar_view, null);
		personalAvatar = (SimpleDraweeView) mMenuView.findViewById(R.id.personal_avatar_fill);
		avatarView = (LinearLayout) mMenuView.findViewById(R.id.popup_avatar_view);

		// The avatar string is loaded as-is, without the size suffix that the profile card adds.
		personalAvatar.setController(Utils.getDraweeController(myUserInfo.getAvatar(),personalAvatar));

		// The square's side is the display width (size.x), written into both the height and the
		// width of the image.
		Display display = context.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int height = size.x;
		ViewGroup.LayoutParams para;
		para = personalAvatar.getLayoutParams();
		para.height = height;
		para.width = height;
		personalAvatar.setLayoutParams(para);

		personalAvatar.setOnClickListener(itemsOnClick);
		avatarView.setOnClickListener(itemsOnClick);

		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// The popup is focusable, with a transparent background drawable, filling the parent in
		// both directions.
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.colorTransparent));
		this.setBackgroundDrawable(dw);
	}
}
