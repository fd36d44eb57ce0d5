/*
 * Binds the password-change screen's views to the fields of CorrectPasswordActivity. inject looks
 * up each view by its id through the ButterKnife finder and casts it to the field's type, and
 * reset sets the same fields back to null. inject has to run after the layout holding these ids is
 * set, because every lookup is required.
 */
package tv.ixsatix.activity;

import android.view.View;

import butterknife.ButterKnife;

import tv.ixsatix.R;

public class CorrectPasswordActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final tv.ixsatix.activity.CorrectPasswordActivity target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, and the quoted text
    // names the field in that failure.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (android.support.v7.widget.Toolbar) view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (tv.ixsatix.view.CustomTextView) view;
    view = finder.findRequiredView(source, R.id.left_btn, "field 'backBtn'");
    target.backBtn = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.old_pwd, "field 'oldPwd'");
    target.oldPwd = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.new_pwd, "field 'newPwd'");
    target.newPwd = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.confirm_pwd, "field 'confirmPwd'");
    target.confirmPwd = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.correct_password, "field 'correctPwd'");
    target.correctPwd = (android.widget.Button) view;
  }

  /**
   * Undoes inject field by field, so the activity no longer holds references to these views.
   */
  public static void reset(tv.ixsatix.activity.CorrectPasswordActivity target) {
    target.mToolbar = null;
    target.title = null;
    target.backBtn = null;
    target.oldPwd = null;
    target.newPwd = null;
    target.confirmPwd = null;
    target.correctPwd = null;
  }
}
