/*
 * Binds the five views of MainHomeFragment's layout to its fields. inject looks each view up by id
 * in the given source through the finder and casts it to the field's type. reset sets the same
 * five fields back to null, so the fragment no longer holds views once they are released.
 */
package tv.ixsatix.fragment;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import io.karim.MaterialTabs;

import tv.ixsatix.R;

public class MainHomeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MainHomeFragment target, Object source) {
    View view;
    // If no view has the id, the lookup fails, and the quoted field name is the description used
    // in that failure; a view of another class fails at the cast instead.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.material_tabs, "field 'mMaterialTabs'");
    target.mMaterialTabs = (MaterialTabs) view;
    view = finder.findRequiredView(source, R.id.search_btn, "field 'mSearchBtn'");
    target.mSearchBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.rank_btn, "field 'mRankBtn'");
    target.mRankBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
  }

  public static void reset(MainHomeFragment target) {
    target.mToolbar = null;
    target.mMaterialTabs = null;
    target.mSearchBtn = null;
    target.mRankBtn = null;
    target.mViewPager = null;
  }
}
