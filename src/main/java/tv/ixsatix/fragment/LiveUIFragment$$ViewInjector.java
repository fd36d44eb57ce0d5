/*
 * Binds the view fields of a LiveUIFragment to views found by resource id, and later clears them.
 * The inject method looks up each id in the given source through the ButterKnife Finder, casts the
 * result to the field's declared type and stores it on the target. The reset method sets the same
 * 32 fields back to null. The class keeps no state of its own, so each call works only on the
 * target it is given. inject has to run once the views it searches for exist, and reset drops the
 * fragment's references so it stops pointing at views it no longer shows.
 */
package tv.ixsatix.fragment;

import android.view.View;

import butterknife.ButterKnife;

import tv.ixsatix.R;

/**
 * Both methods are static, so callers pass in the fragment rather than creating an instance of
 * this class.
 */
public class LiveUIFragment$$ViewInjector {
  /**
   * The Finder decides how source is searched, so the same code serves any source the Finder
   * supports. findRequiredView throws when an id is missing, and the quoted string names the field
   * in that error message. Assignments run top to bottom, so if a lookup or cast fails partway,
   * the fields before it are set and the later ones keep their old values.
   */
  public static void inject(ButterKnife.Finder finder, final tv.ixsatix.fragment.LiveUIFragment target, Object source) {
    // A single local is reused for every lookup; each cast reads it right after it is assigned.
    View view;
    view = finder.findRequiredView(source, R.id.live_ui_layout, "field 'liveUILayout'");
    // The cast is unchecked until runtime, so if the layout declares a different view type for
    // this id, a ClassCastException is thrown here.
    target.liveUILayout = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.flash_view, "field 'flashView'");
    target.flashView = (tv.ixsatix.view.FlashView) view;
    view = finder.findRequiredView(source, R.id.avatar_parent, "field 'avatarParentLayout'");
    target.avatarParentLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'anchorAvatar'");
    // The cast type comes from the Fresco library, so the layout element with this id must be that
    // drawee view class or a subclass of it.
    target.anchorAvatar = (com.facebook.drawee.view.SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.name, "field 'anchorName'");
    target.anchorName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.id, "field 'publicIdView'");
    target.publicIdView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.follow_btn, "field 'followBtn'");
    target.followBtn = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.quit_btn, "field 'quitBtn'");
    target.quitBtn = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'avatarContainer'");
    target.avatarContainer = (android.support.v7.widget.RecyclerView) view;
    view = finder.findRequiredView(source, R.id.money, "field 'moneyView'");
    target.moneyView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.member, "field 'memberView'");
    target.memberView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.money_parent, "field 'moneyParentLayout'");
    target.moneyParentLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.member_parent, "field 'memberParentLayout'");
    target.memberParentLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.gift_container, "field 'giftContainer'");
    target.giftContainer = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.bottom_my_live_layout, "field 'bottomMyLiveLayout'");
    target.bottomMyLiveLayout = (android.widget.LinearLayout) view;
    // The field name, not the resource id, goes into the error message, so a failure here reports
    // danmakuView.
    view = finder.findRequiredView(source, R.id.danmu_view, "field 'danmakuView'");
    target.danmakuView = (android.support.v7.widget.RecyclerView) view;
    view = finder.findRequiredView(source, R.id.chat_room_container, "field 'chatRoomContainer'");
    target.chatRoomContainer = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.bezier_layout, "field 'bezierLayout'");
    // The cast type is the app's own view class, so the layout element with this id must be that
    // class or a subclass of it.
    target.bezierLayout = (tv.ixsatix.view.PeriscopeLayout) view;
    view = finder.findRequiredView(source, R.id.bottom_left_action_layout, "field 'bottomLeftActionLayout'");
    target.bottomLeftActionLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.beauty_btn, "field 'beautyBtn'");
    target.beautyBtn = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.mic_btn, "field 'micBtn'");
    target.micBtn = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.share_btn, "field 'shareBtn'");
    target.shareBtn = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.bottom_action_layout, "field 'bottomActionLayout'");
    target.bottomActionLayout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.sms_btn, "field 'smsBtn'");
    target.smsBtn = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.more_btn, "field 'moreBtn'");
    target.moreBtn = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.message_btn, "field 'messageBtn'");
    target.messageBtn = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.new_message_tip, "field 'newMessageTip'");
    target.newMessageTip = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.camera_btn, "field 'cameraBtn'");
    target.cameraBtn = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.bottom_reply_layout, "field 'bottomRelayLayout'");
    target.bottomRelayLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.open_danmu_view, "field 'openDanmuView'");
    target.openDanmuView = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.comment_edit, "field 'commentEdit'");
    target.commentEdit = (android.widget.EditText) view;
    // This is the last lookup, so the target's fields are only all set once this line completes.
    view = finder.findRequiredView(source, R.id.comment_send, "field 'commentSend'");
    target.commentSend = (android.widget.ImageView) view;
  }

  /**
   * Nulls exactly the fields that inject assigns, in the same order, and touches only the
   * references, not the views themselves. It does no lookups, so it cannot fail on a missing id,
   * and calling it twice, or before inject, just leaves the fields null.
   */
  public static void reset(tv.ixsatix.fragment.LiveUIFragment target) {
    target.liveUILayout = null;
    target.flashView = null;
    target.avatarParentLayout = null;
    target.anchorAvatar = null;
    target.anchorName = null;
    target.publicIdView = null;
    target.followBtn = null;
    target.quitBtn = null;
    target.avatarContainer = null;
    target.moneyView = null;
    target.memberView = null;
    target.moneyParentLayout = null;
    target.memberParentLayout = null;
    target.giftContainer = null;
    target.bottomMyLiveLayout = null;
    target.danmakuView = null;
    target.chatRoomContainer = null;
    target.bezierLayout = null;
    target.bottomLeftActionLayout = null;
    target.beautyBtn = null;
    target.micBtn = null;
    target.shareBtn = null;
    target.bottomActionLayout = null;
    target.smsBtn = null;
    target.moreBtn = null;
    target.messageBtn = null;
    target.newMessageTip = null;
    target.cameraBtn = null;
    target.bottomRelayLayout = null;
    target.openDanmuView = null;
    target.commentEdit = null;
    // After this line the fragment holds no reference to any of the bound views until inject runs
    // again.
    target.commentSend = null;
  }
}
