/*
 * Binds the views of a MyControllerActivity layout to that activity's fields, and clears them
 * again. inject looks up each id in source through the finder, casts the view to the field's type
 * and assigns it. reset sets the same nine fields back to null. inject needs the layout to be in
 * place already, because every lookup is required.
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

public class MyControllerActivity$$ViewInjector {
  /**
   * Each lookup passes a label naming the field, which ButterKnife puts in the exception it throws
   * when the id is absent. A view of the wrong type fails at the cast with a ClassCastException
   * instead.
   */
  public static void inject(ButterKnife.Finder finder, final tv.ixsatix.activity.MyControllerActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (CustomTextView) view;
    view = finder.findRequiredView(source, R.id.left_btn, "field 'backBtn'");
    target.backBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.add_moderator, "field 'addModeratorBtn'");
    target.addModeratorBtn = (TextView) view;
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'mEmptyLayout'");
    target.mEmptyLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.empty_icon_view, "field 'mEmptyIconView'");
    target.mEmptyIconView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.empty_message_view, "field 'mEmptyMessageView'");
    target.mEmptyMessageView = (TextView) view;
  }

  /**
   * Drops the target's references to its views. It clears exactly the fields that inject fills.
   */
  public static void reset(tv.ixsatix.activity.MyControllerActivity target) {
    target.toolbar = null;
    target.title = null;
    target.backBtn = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.addModeratorBtn = null;
    target.mEmptyLayout = null;
    target.mEmptyIconView = null;
    target.mEmptyMessageView = null;
  }
}
