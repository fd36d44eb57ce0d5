/*
 * Binds MyAttentionListActivity's view fields to the views in its layout and later clears them.
 * The activity's ButterKnife.inject call leads to inject, which looks up each id on the source and
 * casts the view to the field's type; reset undoes this by nulling the same fields.
 */
package tv.ixsatix.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.ixsatix.R;
import tv.ixsatix.view.CustomTextView;

public class MyAttentionListActivity$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, whose description string names the field in the
   * error ButterKnife raises when the id is missing; the following cast throws ClassCastException
   * if the view in the layout has another type.
   */
  public static void inject(ButterKnife.Finder finder, final tv.ixsatix.activity.MyAttentionListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (CustomTextView) view;
    view = finder.findRequiredView(source, R.id.left_btn, "field 'backBtn'");
    target.backBtn = (ImageView) view;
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
    view = finder.findRequiredView(source, R.id.go_to_hot, "field 'goToHot'");
    target.goToHot = (TextView) view;
  }

  /**
   * Nulls all nine fields that inject assigns, so the activity no longer holds its views.
   */
  public static void reset(tv.ixsatix.activity.MyAttentionListActivity target) {
    target.mToolbar = null;
    target.title = null;
    target.backBtn = null;
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEmptyLayout = null;
    target.mEmptyIconView = null;
    target.mEmptyMessageView = null;
    target.goToHot = null;
  }
}
