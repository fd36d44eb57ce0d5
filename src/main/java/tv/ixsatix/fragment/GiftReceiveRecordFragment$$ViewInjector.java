/*
 * Binds the five views of a GiftReceiveRecordFragment by resource id through ButterKnife's Finder,
 * and clears them again. inject looks up each id on the source, where findRequiredView fails with
 * the quoted field name when a view is missing. It then casts the view to the field's type. reset
 * nulls the same fields.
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

public class GiftReceiveRecordFragment$$ViewInjector {
    /**
     * Each cast assumes the layout element with that id has the matching widget class. A different
     * class makes the cast throw ClassCastException.
     */
    public static void inject(ButterKnife.Finder finder, final GiftReceiveRecordFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
        target.mSwipeRefreshLayout = (SwipeRefreshLayout)view;
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = (RecyclerView)view;
        view = finder.findRequiredView(source, R.id.empty_layout, "field 'mEmptyLayout'");
        target.mEmptyLayout = (LinearLayout)view;
        view = finder.findRequiredView(source, R.id.empty_icon_view, "field 'mEmptyIconView'");
        target.mEmptyIconView = (ImageView)view;
        view = finder.findRequiredView(source, R.id.empty_message_view, "field 'mEmptyMessageView'");
        target.mEmptyMessageView = (TextView)view;
    }

    /**
     * Clears exactly the five fields that inject sets. After this the fragment must not touch them
     * until inject runs again.
     */
    public static void reset(GiftReceiveRecordFragment target) {
        target.mSwipeRefreshLayout = null;
        target.mRecyclerView = null;
        target.mEmptyLayout = null;
        target.mEmptyIconView = null;
        target.mEmptyMessageView = null;
    }
}
