/*
 * Copies nine views from an inflated layout into FeaturedActivity's fields and later clears them.
 * inject looks up each view by id through the ButterKnife finder and casts it to the field's type,
 * so it must run after the layout is set. reset drops all the references again.
 */
package tv.ixsatix.activity;

import android.view.View;

import butterknife.ButterKnife;

import tv.ixsatix.R;

public class FeaturedActivity$$ViewInjector {
    /**
     * findRequiredView fails with the quoted field name if an id is absent from source, so a
     * layout missing any of these ids stops injection. A view of the wrong class fails at its cast
     * instead.
     */
    public static void inject(ButterKnife.Finder finder, final tv.ixsatix.activity.FeaturedActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
        target.mSwipeRefreshLayout = (android.support.v4.widget.SwipeRefreshLayout) view;
        view = finder.findRequiredView(source, R.id.appbar, "field 'appBarLayout'");
        target.appBarLayout = (android.support.design.widget.AppBarLayout) view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (android.support.v7.widget.Toolbar) view;
        view = finder.findRequiredView(source, R.id.backdrop, "field 'coverView'");
        target.coverView = (com.facebook.drawee.view.SimpleDraweeView) view;
        view = finder.findRequiredView(source, R.id.left_btn, "field 'backBtn'");
        target.backBtn = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
        target.mTitle = (tv.ixsatix.view.CustomTextView) view;
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = (android.support.v7.widget.RecyclerView) view;
        view = finder.findRequiredView(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'");
        target.collapsingToolbarLayout = (android.support.design.widget.CollapsingToolbarLayout) view;
        view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
        target.mProgressBar = (android.widget.ProgressBar) view;
    }

    /**
     * Sets every injected field to null so the activity no longer holds its views; inject must run
     * again before they are used.
     */
    public static void reset(tv.ixsatix.activity.FeaturedActivity target) {
        target.mSwipeRefreshLayout = null;
        target.appBarLayout = null;
        target.toolbar = null;
        target.coverView = null;
        target.backBtn = null;
        target.mTitle = null;
        target.mRecyclerView = null;
        target.collapsingToolbarLayout = null;
        target.mProgressBar = null;
    }
}
