/*
 * Binds the four view fields of InternationalCodeAreaListActivity to views found in source by
 * resource id, and clears them again in reset.
 */
package tv.ixsatix.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import tv.ixsatix.R;
import tv.ixsatix.view.CustomTextView;

public class InternationalCodeAreaListActivity$$ViewInjector {
  /**
   * Each lookup is required, so a layout missing any of these ids fails here, naming the quoted
   * field; each cast assumes the view has that field's type.
   */
  public static void inject(ButterKnife.Finder finder, final tv.ixsatix.activity.InternationalCodeAreaListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.left_btn, "field 'backBtn'");
    target.backBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (CustomTextView) view;
    view = finder.findRequiredView(source, R.id.data_list, "field 'dataList'");
    target.dataList = (ListView) view;
  }

  /**
   * Drops all four references so the views can be released.
   */
  public static void reset(tv.ixsatix.activity.InternationalCodeAreaListActivity target) {
    target.mToolbar = null;
    target.backBtn = null;
    target.mTitle = null;
    target.dataList = null;
  }
}
