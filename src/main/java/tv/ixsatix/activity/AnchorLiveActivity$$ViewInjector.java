/*
 * Binds each view field of AnchorLiveActivity to its widget in a layout, and clears those fields
 * again. inject looks up every id in source through the ButterKnife Finder, casts the view to the
 * field's declared widget type and stores it on target. reset sets the same fields back to null.
 * inject needs the views to exist already, since findRequiredView fails when an id is absent. The
 * two methods cover the same fields, so a field added to one must be added to the other.
 */
package tv.ixsatix.activity;

import android.view.View;

import butterknife.ButterKnife;

import tv.ixsatix.R;

public class AnchorLiveActivity$$ViewInjector {
  /**
   * Fills every bound field on target in one pass. Each findRequiredView call throws an
   * IllegalStateException naming the quoted field when the id is not found in source, so the first
   * missing view stops the binding and leaves the later fields unset. Each cast throws
   * ClassCastException if the layout has a different widget class for that id, for example a plain
   * View under R.id.flash_view instead of the FlashView the field expects.
   */
  public static void inject(ButterKnife.Finder finder, final tv.ixsatix.activity.AnchorLiveActivity target, Object source) {
    // Reused for every lookup; it only carries each found view from its lookup to its cast.
    View view;
    view = finder.findRequiredView(source, R.id.anchor_live_layout, "field 'anchorLiveLayout'");
    target.anchorLiveLayout = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.bg_image, "field 'bgImage'");
    target.bgImage = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.texture_view, "field 'mVideoView'");
    target.mVideoView = (com.ksyun.media.player.KSYTextureView) view;
    view = finder.findRequiredView(source, R.id.flash_view, "field 'flashView'");
    target.flashView = (tv.ixsatix.view.FlashView) view;
    view = finder.findRequiredView(source, R.id.loading, "field 'loadingView'");
    target.loadingView = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.live_status, "field 'liveStatusView'");
    target.liveStatusView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.avatar_parent, "field 'avatarParentLayout'");
    target.avatarParentLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'anchorAvatar'");
    target.anchorAvatar = (com.facebook.drawee.view.SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.name, "field 'anchorName'");
    target.anchorName = (android.widget.TextView) view;
    // The resource id is named id here, and it fills publicIdView.
    view = finder.findRequiredView(source, R.id.id, "field 'publicIdView'");
    target.publicIdView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.follow_btn, "field 'followBtn'");
    target.followBtn = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.quit_btn, "field 'quitBtn'");
    target.quitBtn = (android.widget.ImageView) view;
    // Field names need not match their ids: recycler_view fills avatarContainer and danmu_view
    // below fills danmakuView, so search by id when tracing a view back to its layout.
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
    view = finder.findRequiredView(source, R.id.live_coin_parent, "field 'liveCoinParent'");
    target.liveCoinParent = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.live_coin, "field 'liveCoinImg'");
    target.liveCoinImg = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.live_coin_status, "field 'liveCoinStatus'");
    target.liveCoinStatus = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.bottom_live_layout, "field 'bottomLiveLayout'");
    target.bottomLiveLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.danmu_view, "field 'danmakuView'");
    target.danmakuView = (android.support.v7.widget.RecyclerView) view;
    view = finder.findRequiredView(source, R.id.chat_room_container, "field 'chatRoomContainer'");
    target.chatRoomContainer = (android.widget.LinearLayout) view;
    // bezierLayout is cast to PeriscopeLayout, so the element with id bezier_layout must be that
    // class or a subclass of it.
    view = finder.findRequiredView(source, R.id.bezier_layout, "field 'bezierLayout'");
    target.bezierLayout = (tv.ixsatix.view.PeriscopeLayout) view;
    view = finder.findRequiredView(source, R.id.bottom_action_layout, "field 'bottomActionLayout'");
    target.bottomActionLayout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.sms_btn, "field 'smsBtn'");
    target.smsBtn = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.gift_btn, "field 'giftBtn'");
    target.giftBtn = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.message_btn, "field 'messageBtn'");
    target.messageBtn = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.new_message_tip, "field 'newMessageTip'");
    target.newMessageTip = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.share_btn, "field 'shareBtn'");
    target.shareBtn = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.track_btn, "field 'trackBtn'");
    target.trackBtn = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.track_text, "field 'trackText'");
    target.trackText = (android.widget.TextView) view;
    // The field is spelled bottomRelayLayout while its id is bottom_reply_layout; the quoted
    // description is the text an error message shows, so keep it in step if the field is renamed.
    view = finder.findRequiredView(source, R.id.bottom_reply_layout, "field 'bottomRelayLayout'");
    target.bottomRelayLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.open_danmu_view, "field 'openDanmuView'");
    target.openDanmuView = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.comment_edit, "field 'commentEdit'");
    target.commentEdit = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.comment_send, "field 'commentSend'");
    target.commentSend = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.slide_prompt_layout, "field 'slidePromptLayout'");
    target.slidePromptLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.slide_prompt_text, "field 'slidePromptTextView'");
    target.slidePromptTextView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.click_empty_prompt_layout, "field 'clickEmptyPromptLayout'");
    target.clickEmptyPromptLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.send_gift_prompt_layout, "field 'sendGiftPromptLayout'");
    target.sendGiftPromptLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.share_link_prompt_layout, "field 'shareLinkPromptLayout'");
    // All 42 lookups are required ones, so no field can be left null here by a missing id without
    // the call throwing.
    target.shareLinkPromptLayout = (android.widget.LinearLayout) view;
  }
  /**
   * Nulls every field that inject assigned, in the same order, without touching the views
   * themselves. After it runs, code that dereferences one of these fields throws
   * NullPointerException until inject is called again.
   */
  public static void reset(tv.ixsatix.activity.AnchorLiveActivity target) {
    target.anchorLiveLayout = null;
    target.bgImage = null;
    target.mVideoView = null;
    target.flashView = null;
    target.loadingView = null;
    target.liveStatusView = null;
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
    target.liveCoinParent = null;
    target.liveCoinImg = null;
    target.liveCoinStatus = null;
    target.bottomLiveLayout = null;
    target.danmakuView = null;
    target.chatRoomContainer = null;
    target.bezierLayout = null;
    target.bottomActionLayout = null;
    target.smsBtn = null;
    target.giftBtn = null;
    target.messageBtn = null;
    target.newMessageTip = null;
    target.shareBtn = null;
    target.trackBtn = null;
    target.trackText = null;
    target.bottomRelayLayout = null;
    target.openDanmuView = null;
    target.commentEdit = null;
    target.commentSend = null;
    target.slidePromptLayout = null;
    target.slidePromptTextView = null;
    target.clickEmptyPromptLayout = null;
    target.sendGiftPromptLayout = null;
    target.shareLinkPromptLayout = null;
  }
}
