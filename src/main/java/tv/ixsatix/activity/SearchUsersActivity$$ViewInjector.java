/*
 * Binds the views of a SearchUsersActivity to its fields and clears them again. inject looks up
 * each view by resource id through the given ButterKnife finder and casts it to the field's type.
 * It needs the layout holding these ids to be in place first. reset nulls the same eight fields so
 * the activity no longer refers to those views.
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

public class SearchUsersActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SearchUsersActivity target, Object source) {
    View view;
    // findRequiredView gets the field name only as a description for the case where the id is
    // missing, so every one of these views must exist. Each cast that follows throws
    // ClassCastException if the view in the layout has another type.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.left_btn, "field 'backBtn'");
    target.backBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleView'");
    target.mTitleView = (CustomTextView) view;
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

  /**
   * Sets back to null each field that inject filled, in the same order.
   */
  public static void reset(SearchUsersActivity target) {
    target.mToolbar = null;
    target.backBtn = null;
    target.mTitleView = null;
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEmptyLayout = null;
    target.mEmptyIconView = null;
    target.mEmptyMessageView = null;
  }
}
