/*
 * Binds twelve layout views of the finished screen to their matching fields, and later clears
 * them. inject looks up each view by its resource ID through the ButterKnife Finder and casts it
 * to the field's type. A required view that is missing makes the lookup fail and name the quoted
 * field. reset sets the same twelve fields back to null so the activity stops holding those views.
 * inject must run after the layout is in place, because every lookup reads the source's view tree.
 */
package tv.ixsatix.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.ixsatix.R;
import tv.ixsatix.view.CustomTextView;

public class FinishedActivity$$ViewInjector {
  /**
   * A cast fails when the view under an ID is not of the field's declared type. For example, a
   * plain View under R.id.level_n would throw ClassCastException at the TextView cast. Fields are
   * assigned in order, so a failure part way leaves the later fields unset.
   */
  public static void inject(ButterKnife.Finder finder, final tv.ixsatix.activity.FinishedActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bg_image, "field 'bgImage'");
    target.bgImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.left_btn, "field 'leftBtn'");
    target.leftBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.right_btn, "field 'rightBtn'");
    target.rightBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.personal_avatar, "field 'avatar'");
    target.avatar = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.avatar_honor, "field 'avatarHonor'");
    target.avatarHonor = (ImageView) view;
    view = finder.findRequiredView(source, R.id.personal_nickname, "field 'nickname'");
    target.nickname = (CustomTextView) view;
    view = finder.findRequiredView(source, R.id.level, "field 'levelBg'");
    target.levelBg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.level_n, "field 'levelN'");
    target.levelN = (TextView) view;
    view = finder.findRequiredView(source, R.id.action_homepage_btn, "field 'actionHomepageBtn'");
    target.actionHomepageBtn = (CustomTextView) view;
    view = finder.findRequiredView(source, R.id.action_follow_btn, "field 'actionFollowBtn'");
    target.actionFollowBtn = (CustomTextView) view;
    view = finder.findRequiredView(source, R.id.live_finished_prompt, "field 'youLikePrompt'");
    target.youLikePrompt = (CustomTextView) view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) view;
  }

  /**
   * Clears exactly the fields inject filled. A field added to inject should also be cleared here
   * so the two stay in step.
   */
  public static void reset(tv.ixsatix.activity.FinishedActivity target) {
    target.bgImage = null;
    target.leftBtn = null;
    target.rightBtn = null;
    target.avatar = null;
    target.avatarHonor = null;
    target.nickname = null;
    target.levelBg = null;
    target.levelN = null;
    target.actionHomepageBtn = null;
    target.actionFollowBtn = null;
    target.youLikePrompt = null;
    target.mRecyclerView = null;
  }
}
