/*
 * ButterKnife.inject calls inject, which assigns the nine IdentifyMobileActivity view fields by id
 * lookup and casts each view to its field's type. A missing id makes findRequiredView throw, and
 * the error names the field. reset nulls the same nine fields.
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

public class IdentifyMobileActivity$$ViewInjector {
  /**
   * The field descriptions only go into the exception message when an id is absent.
   */
  public static void inject(ButterKnife.Finder finder, final IdentifyMobileActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.left_btn, "field 'backBtn'");
    target.backBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (CustomTextView) view;
    view = finder.findRequiredView(source, R.id.country_code, "field 'countryCode'");
    target.countryCode = (TextView) view;
    view = finder.findRequiredView(source, R.id.choose_country_code, "field 'chooseCountryCode'");
    target.chooseCountryCode = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.phone_number, "field 'phoneNumber'");
    target.phoneNumber = (EditText) view;
    view = finder.findRequiredView(source, R.id.identifying_code, "field 'identifyingCode'");
    target.identifyingCode = (EditText) view;
    view = finder.findRequiredView(source, R.id.get_identifying_code, "field 'getIdentifyingCode'");
    target.getIdentifyingCode = (Button) view;
    view = finder.findRequiredView(source, R.id.next_btn, "field 'nextBtn'");
    target.nextBtn = (Button) view;
  }

  public static void reset(IdentifyMobileActivity target) {
    target.mToolbar = null;
    target.backBtn = null;
    target.mTitle = null;
    target.countryCode = null;
    target.chooseCountryCode = null;
    target.phoneNumber = null;
    target.identifyingCode = null;
    target.getIdentifyingCode = null;
    target.nextBtn = null;
  }
}
