/*
 * Binds the ten view fields of BindBankCardActivity to their widgets in source, and clears them.
 * inject looks up each id through the ButterKnife Finder, which throws when an id is absent, then
 * casts the view to the field's widget type; reset nulls the same fields.
 */
package tv.ixsatix.activity;

import android.view.View;

import butterknife.ButterKnife;

import tv.ixsatix.R;

public class BindBankCardActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final tv.ixsatix.activity.BindBankCardActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bank_name, "field 'bankName'");
    target.bankName = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.bank_num, "field 'bankNum'");
    target.bankNum = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.choose_country, "field 'chooseCountry'");
    target.chooseCountry = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.choose_card_type, "field 'chooseCardType'");
    target.chooseCardType = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.card_type, "field 'cardType'");
    target.cardType = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.bank_type, "field 'bankType'");
    target.bankType = (android.widget.TextView) view;
    // The next-step button is looked up under R.id.correct_password, the same id the activity's
    // click listener switches on to start binding.
    view = finder.findRequiredView(source, R.id.correct_password, "field 'nextStep'");
    target.nextStep = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (android.support.v7.widget.Toolbar) view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (tv.ixsatix.view.CustomTextView) view;
    view = finder.findRequiredView(source, R.id.left_btn, "field 'backBtn'");
    target.backBtn = (android.widget.ImageView) view;
  }
  /**
   * Leaves every field null, so the activity must not touch these views afterwards until inject
   * runs again.
   */
  public static void reset(tv.ixsatix.activity.BindBankCardActivity target) {
    target.bankName = null;
    target.bankNum = null;
    target.chooseCountry = null;
    target.chooseCardType = null;
    target.cardType = null;
    target.bankType = null;
    target.nextStep = null;
    target.mToolbar = null;
    target.title = null;
    target.backBtn = null;
  }
}
