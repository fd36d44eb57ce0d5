/*
 * Binds the six views of the featured fragment's layout to its fields by resource id, and clears
 * those fields again; inject fills them and reset nulls them.
 */
package tv.ixsatix.fragment;

import android.view.View;

import butterknife.ButterKnife;

import tv.ixsatix.R;

public class HomeFeaturedFragment$$ViewInjector {
  /**
   * Each id is looked up in source through finder, which reports the quoted field name if the view
   * is absent; the result is then cast to the field's declared type, so a view of another class at
   * that id throws ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final tv.ixsatix.fragment.HomeFeaturedFragment target, Object source) {
    View view;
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
   * Nulls the same six fields so the fragment no longer holds its views; inject must run again
   * before any of them is used.
   */
  public static void reset(tv.ixsatix.fragment.HomeFeaturedFragment target) {
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEmptyLayout = null;
    target.mEmptyIconView = null;
    target.mEmptyMessageView = null;
    target.mProgressBar = null;
  }
}
