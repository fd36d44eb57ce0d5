/*
 * Binds the six login-screen views from the layout into LoginActivity's fields by resource id, and
 * clears them again.
 */
package tv.ixsatix.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.ixsatix.R;

public class LoginActivity$$ViewInjector {
  /**
   * Each cast assumes the view type in the layout. The description string only names the field in
   * the error raised when a required id is absent.
   */
  public static void inject(ButterKnife.Finder finder, final tv.ixsatix.activity.LoginActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.environment_choose_btn, "field 'chooseBtn'");
    target.chooseBtn = (TextView) view;
    view = finder.findRequiredView(source, R.id.login_mobile_btn, "field 'mobileLoginBtn'");
    target.mobileLoginBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.login_facebook_btn, "field 'facebookLoginBtn'");
    target.facebookLoginBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.login_twitter_btn, "field 'twitterLoginBtn'");
    target.twitterLoginBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.login_instagram_btn, "field 'instagramLoginBtn'");
    target.instagramLoginBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.agree_policy, "field 'agreePolicy'");
    target.agreePolicy = (TextView) view;
  }

  /**
   * Reverses inject field by field, leaving all six view references null.
   */
  public static void reset(tv.ixsatix.activity.LoginActivity target) {
    target.chooseBtn = null;
    target.mobileLoginBtn = null;
    target.facebookLoginBtn = null;
    target.twitterLoginBtn = null;
    target.instagramLoginBtn = null;
    target.agreePolicy = null;
  }
}
