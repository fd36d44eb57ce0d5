/*
 * Binds the five views that PaymentRecordFragment uses from an inflated layout into its
 * package-visible fields, and clears them again. inject looks up each view by id through the
 * Finder. The field description goes into the error raised when a required view is missing. Each
 * view is then cast to the field's declared type. reset nulls the same five fields so the fragment
 * holds no view references after its view is gone.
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

public class PaymentRecordFragment$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, PaymentRecordFragment target, Object source)
  {
    // Each id must exist in the fragment's layout and match the field's type, or the lookup or the
    // cast fails at runtime.
    View localView = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = ((SwipeRefreshLayout)localView);
    localView = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = ((RecyclerView)localView);
    localView = finder.findRequiredView(source, R.id.empty_layout, "field 'mEmptyLayout'");
    target.mEmptyLayout = ((LinearLayout)localView);
    localView = finder.findRequiredView(source, R.id.empty_icon_view, "field 'mEmptyIconView'");
    target.mEmptyIconView = ((ImageView)localView);
    localView = finder.findRequiredView(source, R.id.empty_message_view, "field 'mEmptyMessageView'");
    target.mEmptyMessageView = ((TextView)localView);
  }

  public static void reset(PaymentRecordFragment target)
  {
    // The fields cleared here must stay the same set that inject assigns.
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEmptyLayout = null;
    target.mEmptyIconView = null;
    target.mEmptyMessageView = null;
  }
}
