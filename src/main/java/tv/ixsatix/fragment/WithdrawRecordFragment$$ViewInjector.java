/*
 * Binds the five views of the withdraw-record page to WithdrawRecordFragment's fields and clears
 * them again. inject looks up each view by id under source through the Finder, which fails with
 * the quoted field name when a required view is missing, and casts it to the field's type.
 */
package tv.ixsatix.fragment;

import android.view.View;

import butterknife.ButterKnife;

import tv.ixsatix.R;

public class WithdrawRecordFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final tv.ixsatix.fragment.WithdrawRecordFragment target, Object source) {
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
  }

  /**
   * Sets all five bound fields back to null; the fragment must not touch these views after this
   * runs.
   */
  public static void reset(tv.ixsatix.fragment.WithdrawRecordFragment target) {
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEmptyLayout = null;
    target.mEmptyIconView = null;
    target.mEmptyMessageView = null;
  }
}
