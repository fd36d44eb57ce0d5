/*
 * Binds the chat screen's thirteen views from a layout source into ChatActivity's package-visible
 * fields, and clears them again. inject looks up each id through ButterKnife's Finder and casts
 * the result to the field's declared type. Because every lookup uses findRequiredView, a missing
 * id fails at once, with the quoted field name in the error. reset nulls the same thirteen fields.
 */
package tv.ixsatix.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.ixsatix.R;
import tv.ixsatix.view.CustomTextView;

public class ChatActivity$$ViewInjector {
  /**
   * source is whatever the Finder resolves ids against, such as the activity itself. A view whose
   * class doesn't match its field's type fails at the cast, so the layout and the field types must
   * agree.
   */
  public static void inject(ButterKnife.Finder finder, final ChatActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (CustomTextView) view;
    view = finder.findRequiredView(source, R.id.left_btn, "field 'backBtn'");
    target.backBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.gift_view, "field 'mGiftView'");
    target.mGiftView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.comment_edit, "field 'mCommentEdit'");
    target.mCommentEdit = (EditText) view;
    view = finder.findRequiredView(source, R.id.emoji_view, "field 'mEmojiView'");
    target.mEmojiView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.plus_view, "field 'mPlusView'");
    target.mPlusView = (ImageView) view;
    // The send_tv view is cast to ImageView, so the layout must declare an ImageView, or a
    // subclass of it, under that id.
    view = finder.findRequiredView(source, R.id.send_tv, "field 'mSendTv'");
    target.mSendTv = (ImageView) view;
    view = finder.findRequiredView(source, R.id.bottom_chat_container_layout, "field 'bottomChatContainer'");
    target.bottomChatContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'mEmptyLayout'");
    target.mEmptyLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.empty_icon_view, "field 'mEmptyIconView'");
    target.mEmptyIconView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.empty_message_view, "field 'mEmptyMessageView'");
    target.mEmptyMessageView = (TextView) view;
  }

  /**
   * Nulls every field set by inject, so the activity stops holding references to the views.
   */
  public static void reset(ChatActivity target) {
    target.mToolbar = null;
    target.title = null;
    target.backBtn = null;
    target.mRecyclerView = null;
    target.mGiftView = null;
    target.mCommentEdit = null;
    target.mEmojiView = null;
    target.mPlusView = null;
    target.mSendTv = null;
    target.bottomChatContainer = null;
    target.mEmptyLayout = null;
    target.mEmptyIconView = null;
    target.mEmptyMessageView = null;
  }
}
