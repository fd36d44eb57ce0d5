/*
 * Binds the activity's view fields to views looked up by resource id, and clears them again.
 * inject asks the finder for each of the eight views, one by one, in the given source and casts
 * each to its field's declared type. reset sets the same eight fields to null.
 */
package tv.ixsatix.activity;

import android.view.View;

import butterknife.ButterKnife;

import tv.ixsatix.R;

public class MyFansListActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final tv.ixsatix.activity.MyFansListActivity target, Object source) {
        View view;
        // The third argument names the field, so the finder's error identifies which binding
        // failed when the id is absent from the source.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (android.support.v7.widget.Toolbar) view;
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = (tv.ixsatix.view.CustomTextView) view;
        view = finder.findRequiredView(source, R.id.left_btn, "field 'backBtn'");
        target.backBtn = (android.widget.ImageView) view;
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
     * Drops the eight view references set by inject, so the target no longer holds the views once
     * they are no longer needed.
     */
    public static void reset(tv.ixsatix.activity.MyFansListActivity target) {
        target.mToolbar = null;
        target.title = null;
        target.backBtn = null;
        target.mSwipeRefreshLayout = null;
        target.mRecyclerView = null;
        target.mEmptyLayout = null;
        target.mEmptyIconView = null;
        target.mEmptyMessageView = null;
    }
}
