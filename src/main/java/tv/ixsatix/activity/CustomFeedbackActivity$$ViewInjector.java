/*
 * Binds the toolbar, back button and title of CustomFeedbackActivity by id through the ButterKnife
 * finder, casting each view to its field type; reset sets the same three fields back to null.
 */
package tv.ixsatix.activity;

import android.view.View;

import butterknife.ButterKnife;

import tv.ixsatix.R;

public class CustomFeedbackActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final tv.ixsatix.activity.CustomFeedbackActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (android.support.v7.widget.Toolbar) view;
    view = finder.findRequiredView(source, R.id.left_btn, "field 'backBtn'");
    target.backBtn = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (tv.ixsatix.view.CustomTextView) view;
  }

  /**
   * Clears exactly the fields that inject set.
   */
  public static void reset(tv.ixsatix.activity.CustomFeedbackActivity target) {
    target.mToolbar = null;
    target.backBtn = null;
    target.mTitle = null;
  }
}
