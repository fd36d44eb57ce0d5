/*
 * Binds the feedback screen's four views from a layout source into FeedbackActivity's fields and
 * clears them again; inject resolves each id through the finder and casts it, and reset nulls the
 * same four fields.
 */
package tv.ixsatix.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.ixsatix.view.CustomTextView;

public class FeedbackActivity$$ViewInjector {
  /**
   * Each lookup is required, so a missing id fails here with the field name as its label, and a
   * view of the wrong type fails at the cast.
   */
  public static void inject(ButterKnife.Finder finder, final tv.ixsatix.activity.FeedbackActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, tv.ixsatix.R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, tv.ixsatix.R.id.left_btn, "field 'backBtn'");
    target.backBtn = (ImageView) view;
    view = finder.findRequiredView(source, tv.ixsatix.R.id.title, "field 'mTitle'");
    target.mTitle = (CustomTextView) view;
    view = finder.findRequiredView(source, tv.ixsatix.R.id.feedback_info, "field 'feedbackInfo'");
    target.feedbackInfo = (TextView) view;
  }

  public static void reset(tv.ixsatix.activity.FeedbackActivity target) {
    target.mToolbar = null;
    target.backBtn = null;
    target.mTitle = null;
    target.feedbackInfo = null;
  }
}
