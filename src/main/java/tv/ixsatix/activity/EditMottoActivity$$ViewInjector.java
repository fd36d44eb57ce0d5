/*
 * Binds the motto editor's toolbar, title, back and ok buttons, text field and character counter
 * into the activity's fields, and reset clears the same six fields to null.
 */
package tv.ixsatix.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.ixsatix.R;
import tv.ixsatix.view.CustomTextView;

public class EditMottoActivity$$ViewInjector {

  /**
   * Every id is required, so a missing view fails with the quoted field name, and each view is
   * cast to its field's type. This must run after the layout has been set.
   */
  public static void inject(ButterKnife.Finder finder, final EditMottoActivity target, Object source) {
    View view;

    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (CustomTextView) view;
    view = finder.findRequiredView(source, R.id.left_btn, "field 'backBtn'");
    target.backBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.right_btn, "field 'okBtn'");
    target.okBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.motto, "field 'motto'");
    target.motto = (EditText) view;
    view = finder.findRequiredView(source, R.id.motto_number, "field 'mottoNumber'");
    target.mottoNumber = (TextView) view;
  }

  public static void reset(EditMottoActivity target) {
    target.mToolbar = null;
    target.title = null;
    target.backBtn = null;
    target.okBtn = null;
    target.motto = null;
    target.mottoNumber = null;
  }
}
