/*
 * Binds the ten IncomeFragment view fields to their views, and later clears them. inject looks up
 * each id in source through ButterKnife's Finder, casts the view to the field's widget type and
 * assigns it on target. reset sets the same ten fields back to null. inject must run before the
 * fragment touches any of these fields, and IncomeFragment calls it right after inflating its
 * layout.
 */
package tv.ixsatix.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.ixsatix.R;

public class IncomeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final tv.ixsatix.fragment.IncomeFragment target, final Object source) {
    View view;
    // Every id goes through findRequiredView, so a layout without one of these ids fails here
    // instead of leaving a null field. The quoted text names the field in that failure.
    view = finder.findRequiredView(source, R.id.diamond_received_number, "field 'diamond_received_number'");
    target.diamond_received_number = (TextView) view;
    view = finder.findRequiredView(source, R.id.diamonds_number_can_exchange, "field 'diamonds_number_can_exchange'");
    target.diamonds_number_can_exchange = (TextView) view;
    view = finder.findRequiredView(source, R.id.exchange_submit_btn, "field 'exchange_submit_btn'");
    target.exchange_submit_btn = (Button) view;
    view = finder.findRequiredView(source, R.id.withdraw_btn, "field 'withdrawBtn'");
    target.withdrawBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.correct_bank_card, "field 'correctBankCard'");
    target.correctBankCard = (Button) view;
    view = finder.findRequiredView(source, R.id.my_withdraw_info, "field 'myWithdrawInfo'");
    target.myWithdrawInfo = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.withdraw_account, "field 'withdrawAccount'");
    target.withdrawAccount = (EditText) view;
    view = finder.findRequiredView(source, R.id.withdraw_diamonds, "field 'withdrawDiamonds'");
    target.withdrawDiamonds = (EditText) view;
    view = finder.findRequiredView(source, R.id.withdraw_num, "field 'withdrawNum'");
    target.withdrawNum = (EditText) view;
    view = finder.findRequiredView(source, R.id.payment_tips, "field 'paymentTips'");
    target.paymentTips = (TextView) view;
  }

  /**
   * Matches inject field for field and drops the fragment's references to the view hierarchy. A
   * field added to inject needs its own line here too.
   */
  public static void reset(tv.ixsatix.fragment.IncomeFragment target) {
    target.diamond_received_number = null;
    target.diamonds_number_can_exchange = null;
    target.exchange_submit_btn = null;
    target.withdrawBtn = null;
    target.correctBankCard = null;
    target.myWithdrawInfo = null;
    target.withdrawAccount = null;
    target.withdrawDiamonds = null;
    target.withdrawNum = null;
    target.paymentTips = null;
  }
}
