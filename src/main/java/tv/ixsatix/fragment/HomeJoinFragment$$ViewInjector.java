/*
 * Binds the six view fields of HomeJoinFragment to views looked up by id under a source object,
 * and clears them again. The fragment runs inject on its inflated root in onCreateView; reset sets
 * every bound field back to null.
 */
package tv.ixsatix.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.ixsatix.R;

public class HomeJoinFragment$$ViewInjector {
  /**
   * Each lookup is required, so an id missing from the layout raises an error naming the quoted
   * field. A view of another type fails at the cast that follows it.
   */
  public static void inject(final ButterKnife.Finder finder, final HomeJoinFragment target, Object source) {
    View view;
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
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) view;
  }

  /**
   * After this call the fragment's view fields are null, so any later use of them before a new
   * inject throws.
   */
  public static void reset(HomeJoinFragment target) {
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEmptyLayout = null;
    target.mEmptyIconView = null;
    target.mEmptyMessageView = null;
    target.mProgressBar = null;
  }
}
