/*
 * Binds six views from HomepageActivity's layout to its fields and clears them again, in the form
 * of a ButterKnife view injector. inject looks up each id in source through the Finder and casts
 * the view to the field's type, so a missing id or a wrong view type fails at injection time
 * rather than on first use. reset nulls the same six fields so the activity stops holding the
 * views.
 */
package tv.ixsatix.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.ixsatix.R;

public class HomepageActivity$$ViewInjector {
  /**
   * The last argument names the field, so a failed lookup can report which binding was missing.
   */
  public static void inject(ButterKnife.Finder finder, HomepageActivity target, Object source) {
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

  public static void reset(HomepageActivity target) {
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEmptyLayout = null;
    target.mEmptyIconView = null;
    target.mEmptyMessageView = null;
    target.mProgressBar = null;
  }
}
