/*
 * Binds the toolbar and title views of the ATM payment screen to DokuATMPayActivity's fields in
 * inject, and reset sets both back to null. A missing required view makes the lookup fail with the
 * quoted field name.
 */
package tv.ixsatix.payment;

import android.view.View;

import butterknife.ButterKnife;

import tv.ixsatix.R;

public class DokuATMPayActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final tv.ixsatix.payment.DokuATMPayActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (android.support.v7.widget.Toolbar) view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (android.widget.TextView) view;
  }

  public static void reset(tv.ixsatix.payment.DokuATMPayActivity target) {
    target.mToolbar = null;
    target.title = null;
  }
}
