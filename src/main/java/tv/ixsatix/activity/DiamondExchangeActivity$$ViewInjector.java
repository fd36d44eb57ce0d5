/*
 * Binds the views of the diamond exchange screen into the activity's fields and clears them again.
 * inject looks up each id in source through the Finder, casts it to the field's type and assigns
 * it. reset sets the same six fields back to null.
 */
package tv.ixsatix.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.ixsatix.R;
import tv.ixsatix.view.CustomTextView;

public class DiamondExchangeActivity$$ViewInjector {

  /**
   * Each lookup is required, so a layout without one of these ids fails here with the quoted field
   * name in the message. A view of the wrong class fails at the cast instead.
   */
  public static void inject(ButterKnife.Finder finder, final DiamondExchangeActivity target, Object source) {
    View view;

    view = finder.findRequiredView(source, R.id.diamonds_number_can_exchange, "field 'diamonds_number_can_exchange'");
    target.diamonds_number_can_exchange = (TextView) view;
    view = finder.findRequiredView(source, R.id.recycler_diamond_view, "field 'recycler_diamond_view'");
    target.recycler_diamond_view = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (CustomTextView) view;
    view = finder.findRequiredView(source, R.id.left_btn, "field 'backBtn'");
    target.backBtn = (ImageView) view;
  }

  public static void reset(DiamondExchangeActivity target) {
    target.diamonds_number_can_exchange = null;
    target.recycler_diamond_view = null;
    target.mSwipeRefreshLayout = null;
    target.mToolbar = null;
    target.title = null;
    target.backBtn = null;
  }
}
