/*
 * ButterKnife.inject calls inject, which assigns the toolbar, back button, title and ViewPager of
 * IncomeActivity by id lookup and casts each view to its field's type. findRequiredView throws,
 * naming the field, when an id is missing. reset nulls all four fields.
 */
package tv.ixsatix.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import tv.ixsatix.R;
import tv.ixsatix.view.CustomTextView;

public class IncomeActivity$$ViewInjector {
  /**
   * The casts match the declared field types, so a layout with another view type under these ids
   * fails here.
   */
  public static void inject(ButterKnife.Finder finder, final IncomeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.left_btn, "field 'backBtn'");
    target.backBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (CustomTextView) view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
  }

  public static void reset(IncomeActivity target) {
    target.mToolbar = null;
    target.backBtn = null;
    target.mTitle = null;
    target.mViewPager = null;
  }
}
