/*
 * Binds the views of the live-finished screen into fields of a LiveFinishedActivity and clears
 * them again. inject looks up each view by resource id in the given source through the Finder and
 * casts it to the field's declared type, and reset nulls the same fourteen fields. inject has to
 * run after the layout is in place, since every lookup is required.
 */
package tv.ixsatix.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.ixsatix.R;
import tv.ixsatix.view.CustomTextView;

public class LiveFinishedActivity$$ViewInjector {
  /**
   * findRequiredView fails with an error naming the quoted field when the id is not in source, so
   * a layout missing any of these ids stops injection at that lookup. A view of another type fails
   * at the cast. Fields are assigned in order, so those before a failing lookup are already set.
   */
  public static void inject(ButterKnife.Finder finder, final LiveFinishedActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.live_detail_empty, "field 'emptyView'");
    target.emptyView = (CustomTextView) view;
    view = finder.findRequiredView(source, R.id.bg_image, "field 'bgImage'");
    target.bgImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.close_btn, "field 'closeBtn'");
    target.closeBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.live_finished_title, "field 'liveFinishedTitle'");
    target.liveFinishedTitle = (CustomTextView) view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.name_parent, "field 'nameParent'");
    target.nameParent = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (CustomTextView) view;
    // The id level is bound to the field levelBg, not to a field named level.
    view = finder.findRequiredView(source, R.id.level, "field 'levelBg'");
    target.levelBg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.level_n, "field 'levelN'");
    target.levelN = (TextView) view;
    view = finder.findRequiredView(source, R.id.watcher_count, "field 'watcherCount'");
    target.watcherCount = (CustomTextView) view;
    view = finder.findRequiredView(source, R.id.host_extras_layout, "field 'hostExtrasLayout'");
    target.hostExtrasLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.live_gold, "field 'liveGoldView'");
    target.liveGoldView = (CustomTextView) view;
    view = finder.findRequiredView(source, R.id.live_followee, "field 'liveFollowee'");
    target.liveFollowee = (CustomTextView) view;
    view = finder.findRequiredView(source, R.id.live_duration, "field 'liveDuration'");
    target.liveDuration = (CustomTextView) view;
  }

  /**
   * Drops every reference set by inject so the views can be collected. After it, the activity must
   * not touch these fields until inject runs again.
   */
  public static void reset(LiveFinishedActivity target) {
    target.emptyView = null;
    target.bgImage = null;
    target.closeBtn = null;
    target.liveFinishedTitle = null;
    target.avatar = null;
    target.nameParent = null;
    target.name = null;
    target.levelBg = null;
    target.levelN = null;
    target.watcherCount = null;
    target.hostExtrasLayout = null;
    target.liveGoldView = null;
    target.liveFollowee = null;
    target.liveDuration = null;
  }
}
