/*
 * Binds VAResultActivity's view fields to the views with matching ids in source, and clears them
 * again. inject must run after the layout is set, because findRequiredView looks each view up in
 * it; reset sets the fields back to null.
 */
package tv.ixsatix.payment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.ixsatix.R;

public class VAResultActivity$$ViewInjector {
  /**
   * Each string argument names the target field so a missing view can be reported against it; each
   * cast assumes the layout's view has that type and throws ClassCastException otherwise.
   */
  public static void inject(ButterKnife.Finder finder, final VAResultActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.va_pay_code, "field 'payCodeView'");
    target.payCodeView = (TextView) view;
    view = finder.findRequiredView(source, R.id.va_amount, "field 'amountView'");
    target.amountView = (TextView) view;
    view = finder.findRequiredView(source, R.id.va_transaction_id, "field 'transactionView'");
    target.transactionView = (TextView) view;
    view = finder.findRequiredView(source, R.id.btnATM, "field 'btnATM'");
    target.btnATM = (Button) view;
  }

  /**
   * Clears all six bound fields, so the activity keeps no view references afterwards.
   */
  public static void reset(VAResultActivity target) {
    target.mToolbar = null;
    target.title = null;
    target.payCodeView = null;
    target.transactionView = null;
    target.amountView = null;
    target.btnATM = null;
  }
}
