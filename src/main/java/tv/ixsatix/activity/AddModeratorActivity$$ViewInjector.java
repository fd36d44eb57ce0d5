/*
 * Binds the views of AddModeratorActivity's layout to the activity's fields and clears them again.
 * inject looks up each id through the ButterKnife finder in the given source and casts the view to
 * the field's type. reset nulls the same eleven fields so the activity stops holding the views.
 */
package tv.ixsatix.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.ixsatix.R;
import tv.ixsatix.view.CustomTextView;

public class AddModeratorActivity$$ViewInjector {
    /**
     * Each findRequiredView call fails, naming the quoted field, if the id is missing from the
     * source. Each cast throws ClassCastException if the layout puts a different view type under
     * that id.
     */
    public static void inject(final ButterKnife.Finder finder, final tv.ixsatix.activity.AddModeratorActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = (CustomTextView) view;
        view = finder.findRequiredView(source, R.id.left_btn, "field 'backBtn'");
        target.backBtn = (ImageView) view;
        view = finder.findRequiredView(source, R.id.search_edit, "field 'searchEditView'");
        target.searchEditView = (EditText) view;
        view = finder.findRequiredView(source, R.id.search_delete, "field 'searchDeleteView'");
        target.searchDeleteView = (ImageView) view;
        view = finder.findRequiredView(source, R.id.search_btn, "field 'searchBtn'");
        target.searchBtn = (TextView) view;
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
        target.mSwipeRefreshLayout = (SwipeRefreshLayout) view;
        view = finder.findRequiredView(source, R.id.empty_layout, "field 'mEmptyLayout'");
        target.mEmptyLayout = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.empty_icon_view, "field 'mEmptyIconView'");
        target.mEmptyIconView = (ImageView) view;
        view = finder.findRequiredView(source, R.id.empty_message_view, "field 'mEmptyMessageView'");
        target.mEmptyMessageView = (TextView) view;
    }

    /**
     * Undoes inject field by field; after this, any use of these fields in the activity throws
     * NullPointerException.
     */
    public static void reset(tv.ixsatix.activity.AddModeratorActivity target) {
        target.toolbar = null;
        target.title = null;
        target.backBtn = null;
        target.searchEditView = null;
        target.searchDeleteView = null;
        target.searchBtn = null;
        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
        target.mEmptyLayout = null;
        target.mEmptyIconView = null;
        target.mEmptyMessageView = null;
    }
}
