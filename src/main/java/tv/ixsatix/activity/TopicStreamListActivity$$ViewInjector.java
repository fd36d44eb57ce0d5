/*
 * Binds the activity's view fields to views in its layout by id, and clears them again. inject
 * looks up each view in source through the ButterKnife Finder and casts it to the field's type,
 * and reset sets the same fields back to null.
 */
package tv.ixsatix.activity;

import android.view.View;

import butterknife.ButterKnife;

import tv.ixsatix.R;

public class TopicStreamListActivity$$ViewInjector {
  /**
   * Every lookup is required: a missing id fails with the quoted field name as its description,
   * and a view of another class fails at the cast.
   */
  public static void inject(ButterKnife.Finder finder, final TopicStreamListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (android.support.v7.widget.Toolbar) view;
    view = finder.findRequiredView(source, R.id.left_btn, "field 'backBtn'");
    target.backBtn = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (tv.ixsatix.view.CustomTextView) view;
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (android.support.v4.widget.SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (android.support.v7.widget.RecyclerView) view;
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'mEmptyLayout'");
    target.mEmptyLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.empty_icon_view, "field 'mEmptyIconView'");
    target.mEmptyIconView = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.empty_message_view, "field 'mEmptyMessageView'");
    target.mEmptyMessageView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = (android.widget.ProgressBar) view;
  }

  /**
   * Drops the same nine references that inject sets, so the two methods must stay in step when a
   * binding is added or removed.
   */
  public static void reset(TopicStreamListActivity target) {
    target.mToolbar = null;
    target.backBtn = null;
    target.mTitle = null;
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEmptyLayout = null;
    target.mEmptyIconView = null;
    target.mEmptyMessageView = null;
    target.mProgressBar = null;
  }
}
