/*
 * Binds the nine view fields of the topic list screen to views found by resource id, and clears
 * them again. inject looks up each view through the ButterKnife Finder within the source, casts it
 * to the field's declared type and assigns it to the target. reset sets the same fields back to
 * null. Each lookup carries the field's name for the finder's message when that view is missing.
 */
package tv.ixsatix.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.ixsatix.R;
import tv.ixsatix.view.CustomTextView;

public class TopicListActivity$$ViewInjector {
    /**
     * All nine ids must exist in the layout, since every lookup is required. The cast throws
     * ClassCastException if a view's class doesn't match its field type.
     */
    public static void inject(ButterKnife.Finder finder, final TopicListActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.left_btn, "field 'backBtn'");
        target.backBtn = (ImageView) view;
        view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
        target.titleView = (CustomTextView) view;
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
     * Only the fields are cleared. The adapter, refresh listener and click listeners set on those
     * views remain attached.
     */
    public static void reset(TopicListActivity target) {
        target.mToolbar = null;
        target.backBtn = null;
        target.titleView = null;
        target.mSwipeRefreshLayout = null;
        target.mRecyclerView = null;
        target.mEmptyLayout = null;
        target.mEmptyIconView = null;
        target.mEmptyMessageView = null;
        target.mProgressBar = null;
    }
}
