/*
 * Binds the eight view fields of StartLiveFragment to views looked up by id in a given source, and
 * clears them again. inject must run after the layout is inflated and before any field is read;
 * reset nulls the same eight fields so the views can be released.
 */
package tv.ixsatix.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.ixsatix.R;

public class StartLiveFragment$$ViewInjector {
  /**
   * Every lookup is required, so a layout without one of these ids fails here with the quoted
   * field name in the message instead of leaving a null field. Each cast assumes the view is of
   * the matching widget type.
   */
  public static void inject(ButterKnife.Finder finder, final tv.ixsatix.fragment.StartLiveFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.close_btn, "field 'mCloseBtn'");
    target.mCloseBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.edit_chat_title, "field 'mEditChatTitle'");
    target.mEditChatTitle = (EditText) view;
    view = finder.findRequiredView(source, R.id.add_topic_for_live, "field 'mAddTopicForLive'");
    target.mAddTopicForLive = (TextView) view;
    view = finder.findRequiredView(source, R.id.share_facebook, "field 'mShareFacebookBtn'");
    target.mShareFacebookBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.share_twitter, "field 'mShareTwitterBtn'");
    target.mShareTwitterBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.start_live_btn, "field 'mStartLiveBtn'");
    target.mStartLiveBtn = (TextView) view;
    view = finder.findRequiredView(source, R.id.terms, "field 'mTerms'");
    target.mTerms = (TextView) view;
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) view;
  }

  public static void reset(tv.ixsatix.fragment.StartLiveFragment target) {
    target.mCloseBtn = null;
    target.mEditChatTitle = null;
    target.mAddTopicForLive = null;
    target.mShareFacebookBtn = null;
    target.mShareTwitterBtn = null;
    target.mStartLiveBtn = null;
    target.mTerms = null;
    target.mProgressBar = null;
  }
}
