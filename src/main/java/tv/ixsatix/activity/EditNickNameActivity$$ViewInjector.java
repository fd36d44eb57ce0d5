/*
 * Binds the views of EditNickNameActivity from a source and clears them again. inject looks up
 * five ids, fails through findRequiredView if one is absent, and casts each view to its field's
 * type, while reset nulls the same five fields.
 */
package tv.ixsatix.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import tv.ixsatix.R;
import tv.ixsatix.view.CustomTextView;

public class EditNickNameActivity$$ViewInjector {
  /**
   * The description string names the field in the error findRequiredView raises, and each cast
   * must match the widget type the layout holds under that id.
   */
  public static void inject(ButterKnife.Finder finder, final EditNickNameActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (CustomTextView) view;
    view = finder.findRequiredView(source, R.id.left_btn, "field 'backBtn'");
    target.backBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.right_btn, "field 'okBtn'");
    target.okBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.nickname, "field 'nickName'");
    target.nickName = (EditText) view;
  }

  public static void reset(EditNickNameActivity target) {
    target.mToolbar = null;
    target.title = null;
    target.backBtn = null;
    target.okBtn = null;
    target.nickName = null;
  }
}
