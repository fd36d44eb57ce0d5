/*
 * Binds eight views of the contribution list screen to the matching fields of a
 * ContributionListActivity, and clears them again. inject looks up each id through the ButterKnife
 * finder in the given source and casts the view to the field's type. reset sets the same eight
 * fields back to null, so it belongs after inject, once the views are no longer used.
 */
package tv.ixsatix.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.ixsatix.R;
import tv.ixsatix.view.CustomTextView;

public class ContributionListActivity$$ViewInjector {
  /**
   * Every lookup is required, so ButterKnife fails with the quoted field description when an id is
   * missing from the source. A view of another type fails at the cast.
   */
  public static void inject(ButterKnife.Finder finder, final ContributionListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.left_btn, "field 'backBtn'");
    target.backBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (CustomTextView) view;
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'mEmptyLayout'");
    target.mEmptyLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.empty_icon_view, "field 'mEmptyIconView'");
    target.mEmptyIconView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.empty_message_view, "field 'mEmptyMessageView'");
    target.mEmptyMessageView = (TextView) view;
  }

  public static void reset(ContributionListActivity target) {
    target.mToolbar = null;
    target.backBtn = null;
    target.mTitle = null;
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEmptyLayout = null;
    target.mEmptyIconView = null;
    target.mEmptyMessageView = null;
  }
}
