/*
 * Builds a full-screen popup with a square avatar preview and buttons to take a photo, choose from
 * the album or cancel, and sends every tap to one click listener supplied by the caller. The three
 * constructors inflate the same popup_edit_avatar layout and differ only in how the preview gets
 * its first image: from a UserInfo avatar, from a ProfileInfo avatar with a size suffix, or from
 * none at all. changeAvatar later swaps the preview image in place, for example after a new photo
 * is picked.
 */
package tv.ixsatix.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import tv.ixsatix.R;
import tv.ixsatix.sdk.model.ProfileInfo;
import tv.ixsatix.sdk.model.UserInfo;
import tv.ixsatix.utils.Utils;

/**
 * 用户信息设置弹出菜单
 */
public class EditAvatarPopupWindow extends PopupWindow {

    private Button takePhoto, choosePhoto,canclePop;
    private View mMenuView;

    private SimpleDraweeView personalAvatar;

    /**
     * When the UserInfo is null, the constructor returns right after super() and before inflating
     * anything, so no content view is set and mMenuView and personalAvatar stay null.
     */
    public EditAvatarPopupWindow(Activity context, View.OnClickListener itemsOnClick, UserInfo myUserInfo) {
        super(context);
        if (myUserInfo == null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_edit_avatar, null);
        takePhoto = (Button) mMenuView.findViewById(R.id.take_photo);
        choosePhoto = (Button) mMenuView.findViewById(R.id.choose_from_album);

        personalAvatar = (SimpleDraweeView) mMenuView.findViewById(R.id.personal_avatar_fill);

        // The controller loads the avatar string as given, with no size suffix, unlike the
        // ProfileInfo constructor.
        DraweeController controller = Utils.getDraweeController(myUserInfo.getAvatar(), personalAvatar);
        personalAvatar.setController(controller);
        canclePop = (Button) mMenuView.findViewById(R.id.popup_cancle);

        // The display width (size.x) becomes both sides of the preview, making it a square as wide
        // as the screen; on a display 1080 pixels wide it is 1080 by 1080. The variable named
        // height holds that width.
        Display display = context.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.x;
        ViewGroup.LayoutParams para;
        para = personalAvatar.getLayoutParams();
        para.height = height;
        para.width = height;
        personalAvatar.setLayoutParams(para);

        // All four views share one listener, so the caller must tell them apart by view id:
        // take_photo, choose_from_album, personal_avatar_fill or popup_cancle.
        takePhoto.setOnClickListener(itemsOnClick);
        choosePhoto.setOnClickListener(itemsOnClick);
        personalAvatar.setOnClickListener(itemsOnClick);
        canclePop.setOnClickListener(itemsOnClick);

        this.setContentView(mMenuView);

        // MATCH_PARENT on both sides makes the popup cover the whole window, and
        // setFocusable(true) lets it receive key events such as back.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);

        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.colorTransparent));
        this.setBackgroundDrawable(dw);

    }

    /**
     * Leaves the preview with whatever image the layout declares; callers can fill it later
     * through changeAvatar.
     */
    public EditAvatarPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_edit_avatar, null);
        takePhoto = (Button) mMenuView.findViewById(R.id.take_photo);
        choosePhoto = (Button) mMenuView.findViewById(R.id.choose_from_album);

        personalAvatar = (SimpleDraweeView) mMenuView.findViewById(R.id.personal_avatar_fill);
        canclePop = (Button) mMenuView.findViewById(R.id.popup_cancle);

        Display display = context.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.x;
        ViewGroup.LayoutParams para;
        para = personalAvatar.getLayoutParams();
        para.height = height;
        para.width = height;
        personalAvatar.setLayoutParams(para);

        takePhoto.setOnClickListener(itemsOnClick);
        choosePhoto.setOnClickListener(itemsOnClick);
        personalAvatar.setOnClickListener(itemsOnClick);
        canclePop.setOnClickListener(itemsOnClick);

        this.setContentView(mMenuView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);

        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.colorTransparent));
        this.setBackgroundDrawable(dw);

    }

    public EditAvatarPopupWindow(Activity context, View.OnClickListener itemsOnClick, ProfileInfo myProfile) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_edit_avatar, null);
        takePhoto = (Button) mMenuView.findViewById(R.id.take_photo);
        choosePhoto = (Button) mMenuView.findViewById(R.id.choose_from_album);

        personalAvatar = (SimpleDraweeView) mMenuView.findViewById(R.id.personal_avatar_fill);
        // Without a profile the preview keeps the layout's image. With one, the URL is the avatar
        // string followed by "_512x512." and the suffix that Utils.getSuffixName returns for that
        // string.
        if (myProfile != null)
            personalAvatar.setController(Utils.getDraweeController(myProfile.getAvatar() + "_512x512." +
                    Utils.getSuffixName(myProfile.getAvatar()), personalAvatar));
        canclePop = (Button) mMenuView.findViewById(R.id.popup_cancle);

        Display display = context.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.x;
        ViewGroup.LayoutParams para;
        para = personalAvatar.getLayoutParams();
        para.height = height;
        para.width = height;
        personalAvatar.setLayoutParams(para);

        takePhoto.setOnClickListener(itemsOnClick);
        choosePhoto.setOnClickListener(itemsOnClick);
        personalAvatar.setOnClickListener(itemsOnClick);
        canclePop.setOnClickListener(itemsOnClick);

        this.setContentView(mMenuView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);

        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.colorTransparent));
        this.setBackgroundDrawable(dw);

    }

    /**
     * Sets the image directly on the view and replaces anything the controller loaded; this works
     * only after a constructor has inflated the layout.
     */
    public void changeAvatar(Drawable drawable) {
        personalAvatar.setImageDrawable(drawable);
    }

    public void changeAvatar(Bitmap bitmap) {
        personalAvatar.setImageBitmap(bitmap);
    }
}
