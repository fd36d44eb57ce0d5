/*
 * Binds the password-reset screen's ten views from a layout source into ForgetPwdActivity's fields
 * and clears them again. inject looks up each id through the finder and casts it to the field's
 * type. reset nulls the same ten fields, so the activity drops its view references.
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

import tv.ixsatix.view.CustomTextView;

public class ForgetPwdActivity$$ViewInjector {
  /**
   * Every lookup is required. An absent id stops binding at that field, with its name in the
   * error, and the fields bound before it stay set.
   */
  public static void inject(ButterKnife.Finder finder, final tv.ixsatix.activity.ForgetPwdActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, tv.ixsatix.R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, tv.ixsatix.R.id.left_btn, "field 'backBtn'");
    target.backBtn = (ImageView) view;
    view = finder.findRequiredView(source, tv.ixsatix.R.id.title, "field 'mTitle'");
    target.mTitle = (CustomTextView) view;
    view = finder.findRequiredView(source, tv.ixsatix.R.id.phone_number, "field 'phoneNumber'");
    target.phoneNumber = (EditText) view;
    view = finder.findRequiredView(source, tv.ixsatix.R.id.identifying_code, "field 'identifyingCode'");
    target.identifyingCode = (EditText) view;
    view = finder.findRequiredView(source, tv.ixsatix.R.id.get_identifying_code, "field 'getIdentifyingCode'");
    target.getIdentifyingCode = (Button) view;
    view = finder.findRequiredView(source, tv.ixsatix.R.id.password, "field 'password'");
    target.password = (EditText) view;
    view = finder.findRequiredView(source, tv.ixsatix.R.id.correct_password, "field 'correctPassword'");
    target.correctPassword = (Button) view;
    view = finder.findRequiredView(source, tv.ixsatix.R.id.country_code, "field 'countryCode'");
    target.countryCode = (TextView) view;
    // The country-code row is a LinearLayout that serves as the tap target; the code itself is
    // shown in the countryCode TextView.
    view = finder.findRequiredView(source, tv.ixsatix.R.id.choose_country_code, "field 'chooseCountryCode'");
    target.chooseCountryCode = (LinearLayout) view;
  }

  /**
   * Clears the same fields that inject set, in the same order.
   */
  public static void reset(tv.ixsatix.activity.ForgetPwdActivity target) {
    target.mToolbar = null;
    target.backBtn = null;
    target.mTitle = null;
    target.phoneNumber = null;
    target.identifyingCode = null;
    target.getIdentifyingCode = null;
    target.password = null;
    target.correctPassword = null;
    target.countryCode = null;
    target.chooseCountryCode = null;
  }
}
