/*
 * Binds the login screen's views to MobileLoginActivity's fields by resource id and clears them
 * again. inject fills all ten fields from the given source. reset sets the same ten fields back to
 * null, so it should only be called once the activity no longer touches them.
 */
package tv.ixsatix.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.ixsatix.R;
import tv.ixsatix.view.CustomTextView;

public class MobileLoginActivity$$ViewInjector {
  /**
   * Each lookup searches source for one id and casts the found view to the field's type; the
   * quoted field name appears in the error raised when a required id is absent.
   */
  public static void inject(ButterKnife.Finder finder, final tv.ixsatix.activity.MobileLoginActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.left_btn, "field 'backBtn'");
    target.backBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (CustomTextView) view;
    view = finder.findRequiredView(source, R.id.menu_btn, "field 'mMenu'");
    target.mMenu = (CustomTextView) view;
    view = finder.findRequiredView(source, R.id.country_code, "field 'countryCode'");
    target.countryCode = (TextView) view;
    view = finder.findRequiredView(source, R.id.choose_country_code, "field 'chooseCountryCode'");
    target.chooseCountryCode = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.phone_number, "field 'phoneNumber'");
    target.phoneNumber = (EditText) view;
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = (EditText) view;
    view = finder.findRequiredView(source, R.id.forget_password, "field 'forgetPwd'");
    target.forgetPwd = (TextView) view;
    view = finder.findRequiredView(source, R.id.login_btn, "field 'login'");
    target.login = (Button) view;
  }

  /**
   * Clears exactly the fields that inject sets, dropping the activity's references to its views.
   */
  public static void reset(tv.ixsatix.activity.MobileLoginActivity target) {
    target.mToolbar = null;
    target.backBtn = null;
    target.mTitle = null;
    target.mMenu = null;
    target.countryCode = null;
    target.chooseCountryCode = null;
    target.phoneNumber = null;
    target.password = null;
    target.forgetPwd = null;
    target.login = null;
  }
}
