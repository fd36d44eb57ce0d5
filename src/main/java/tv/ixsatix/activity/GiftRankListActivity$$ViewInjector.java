/*
 * Binds the gift ranking screen's toolbar, back button, tab strip and pager from a layout source
 * into GiftRankListActivity's fields; reset nulls the same four fields.
 */
package tv.ixsatix.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import io.karim.MaterialTabs;

public class GiftRankListActivity$$ViewInjector {
  /**
   * Each view is required and cast to its field's type, so an absent id or a mismatched type stops
   * binding at that field.
   */
  public static void inject(ButterKnife.Finder finder, final tv.ixsatix.activity.GiftRankListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, tv.ixsatix.R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, tv.ixsatix.R.id.back_btn, "field 'backBtn'");
    target.backBtn = (ImageView) view;
    view = finder.findRequiredView(source, tv.ixsatix.R.id.material_tabs, "field 'mMaterialTabs'");
    target.mMaterialTabs = (MaterialTabs) view;
    view = finder.findRequiredView(source, tv.ixsatix.R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
  }

  public static void reset(tv.ixsatix.activity.GiftRankListActivity target) {
    target.mToolbar = null;
    target.backBtn = null;
    target.mMaterialTabs = null;
    target.mViewPager = null;
  }
}
