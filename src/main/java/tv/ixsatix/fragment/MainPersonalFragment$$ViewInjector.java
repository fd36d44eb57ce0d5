/*
 * Binds each of the profile screen's header, counter and wallet views to its MainPersonalFragment
 * field by resource id, and reset nulls those same fields. inject has to run before the fragment
 * sets its listeners or calls updateUI, since both use the fields directly.
 */
package tv.ixsatix.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.ixsatix.R;
import tv.ixsatix.view.CustomTextView;

public class MainPersonalFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MainPersonalFragment target, Object source) {
    View view;
    // Each lookup passes the field name, so a missing view is reported by name; the cast after it
    // assumes the view's type in the layout.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (CustomTextView) view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (TextView) view;
    view = finder.findRequiredView(source, R.id.sex, "field 'sex'");
    target.sex = (ImageView) view;
    // The ids and field names do not line up: R.id.level is the badge image bound to levelBg,
    // while R.id.level_n is the number text bound to level.
    view = finder.findRequiredView(source, R.id.level, "field 'levelBg'");
    target.levelBg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.level_n, "field 'level'");
    target.level = (TextView) view;
    view = finder.findRequiredView(source, R.id.public_id, "field 'publicId'");
    target.publicId = (TextView) view;
    view = finder.findRequiredView(source, R.id.motto, "field 'motto'");
    target.motto = (TextView) view;
    view = finder.findRequiredView(source, R.id.follow_number, "field 'followNumber'");
    // The follow, fans and likes counters are all CustomTextView, matching the field types the
    // fragment passes to Utils.setAccountView.
    target.followNumber = (CustomTextView) view;
    view = finder.findRequiredView(source, R.id.fans_number, "field 'fansNumber'");
    target.fansNumber = (CustomTextView) view;
    view = finder.findRequiredView(source, R.id.likes_number, "field 'likesNumber'");
    target.likesNumber = (CustomTextView) view;
    // The wallet views use the personal_ ids, which the fragment's entry rows also use for their
    // own click targets.
    view = finder.findRequiredView(source, R.id.personal_coins, "field 'coins'");
    target.coins = (TextView) view;
    view = finder.findRequiredView(source, R.id.personal_diamonds, "field 'diamonds'");
    target.diamonds = (TextView) view;
  }

  /**
   * Clears every field that inject sets, so any later use of them must expect null.
   */
  public static void reset(MainPersonalFragment target) {
    target.mToolbar = null;
    target.mTitle = null;
    target.avatar = null;
    target.name = null;
    target.sex = null;
    target.levelBg = null;
    target.level = null;
    target.publicId = null;
    target.motto = null;
    target.followNumber = null;
    target.fansNumber = null;
    target.likesNumber = null;
    target.coins = null;
    target.diamonds = null;
  }
}
