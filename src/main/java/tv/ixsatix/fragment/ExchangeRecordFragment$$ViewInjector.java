/*
 * Binds the five views of the exchange-record fragment's layout to its fields through ButterKnife,
 * and reset sets every one of those fields back to null. inject must run after the layout exists
 * and before the fields are used.
 */
package tv.ixsatix.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.ixsatix.R;

public class ExchangeRecordFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ExchangeRecordFragment target, Object source) {
    View view;
    // Each lookup passes a field description that ButterKnife puts in the error it raises when the
    // id is missing from source, so a required field is never bound to null.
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

  public static void reset(ExchangeRecordFragment target) {
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEmptyLayout = null;
    target.mEmptyIconView = null;
    target.mEmptyMessageView = null;
  }
}
