/*
 * Binds each view field of SearchActivity to its layout view and clears them again. inject looks
 * up eleven views by id through the finder, each one required, and casts each to its field's type.
 * reset sets the same eleven fields back to null. inject has to run after the activity's layout is
 * set. The activity's listeners and adapter can only be wired once inject has returned.
 */
package tv.ixsatix.activity;

import android.view.View;

import butterknife.ButterKnife;

import tv.ixsatix.R;

public class SearchActivity$$ViewInjector {
    /**
     * The third argument names the field in the finder's error when a required view is missing. A
     * view of the wrong type fails at the cast instead.
     */
    public static void inject(ButterKnife.Finder finder, final SearchActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (android.support.v7.widget.Toolbar) view;
        view = finder.findRequiredView(source, R.id.back_btn, "field 'backBtn'");
        target.backBtn = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.search_edit, "field 'searchEditView'");
        target.searchEditView = (android.widget.EditText) view;
        view = finder.findRequiredView(source, R.id.search_delete, "field 'searchDeleteView'");
        target.searchDeleteView = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.search_btn, "field 'searchBtn'");
        target.searchBtn = (tv.ixsatix.view.CustomTextView) view;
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
        view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
        target.mProgressBar = (android.widget.ProgressBar) view;
    }

    /**
     * Nulls every field that inject set. After reset the activity holds no references to these
     * views, and any use of them fails until inject runs again.
     */
    public static void reset(SearchActivity target) {
        target.toolbar = null;
        target.backBtn = null;
        target.searchEditView = null;
        target.searchDeleteView = null;
        target.searchBtn = null;
        target.mSwipeRefreshLayout = null;
        target.mRecyclerView = null;
        target.mEmptyLayout = null;
        target.mEmptyIconView = null;
        target.mEmptyMessageView = null;
        target.mProgressBar = null;
    }
}
