/*
 * Binds each view of TrendingActivity's layout to the matching field of the activity, and later
 * clears those fields. inject looks up views by id through ButterKnife's Finder and casts each one
 * into its field. reset sets the same eleven fields back to null. The text passed with each id
 * names the field the view is meant for.
 */
package tv.ixsatix.activity;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.ixsatix.R;
import tv.ixsatix.view.CustomTextView;

public class TrendingActivity$$ViewInjector {
    /**
     * Must run after the activity's layout is set, because each findRequiredView searches source
     * for an existing view. A missing id fails at that line. A view of another type fails at the
     * cast that follows it. Fields set before a failure keep their views.
     */
    public static void inject(ButterKnife.Finder finder, final tv.ixsatix.activity.TrendingActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
        target.mSwipeRefreshLayout = (SwipeRefreshLayout) view;
        view = finder.findRequiredView(source, R.id.appbar, "field 'appBarLayout'");
        target.appBarLayout = (AppBarLayout) view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.backdrop, "field 'coverView'");
        target.coverView = (SimpleDraweeView) view;
        view = finder.findRequiredView(source, R.id.channel_info_layout, "field 'channelInfoLayout'");
        target.channelInfoLayout = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.channel_title, "field 'channelTitleView'");
        target.channelTitleView = (TextView) view;
        view = finder.findRequiredView(source, R.id.channel_info, "field 'channelInfoView'");
        target.channelInfoView = (TextView) view;
        view = finder.findRequiredView(source, R.id.left_btn, "field 'backBtn'");
        target.backBtn = (ImageView) view;
        view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
        target.mTitle = (CustomTextView) view;
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'");
        target.collapsingToolbarLayout = (CollapsingToolbarLayout) view;
    }

    /**
     * After this runs, any use of these fields in the activity meets null until inject runs again.
     */
    public static void reset(tv.ixsatix.activity.TrendingActivity target) {
        target.mSwipeRefreshLayout = null;
        target.appBarLayout = null;
        target.toolbar = null;
        target.coverView = null;
        target.channelInfoLayout = null;
        target.channelTitleView = null;
        target.channelInfoView = null;
        target.backBtn = null;
        target.mTitle = null;
        target.mRecyclerView = null;
        target.collapsingToolbarLayout = null;
    }
}
