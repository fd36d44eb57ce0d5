/*
 * Binds the toolbar, title and ProgressWebView of the Unipin payment screen to
 * UnipinPaymentActivity's fields, casting each required view found by id. reset sets all three
 * back to null, after which the activity must not use them.
 */
package tv.ixsatix.payment;

import android.view.View;

import butterknife.ButterKnife;

import tv.ixsatix.R;

public class UnipinPaymentActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final tv.ixsatix.payment.UnipinPaymentActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (android.support.v7.widget.Toolbar) view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.webview, "field 'mWebView'");
    target.mWebView = (tv.ixsatix.payment.ProgressWebView) view;
  }

  public static void reset(tv.ixsatix.payment.UnipinPaymentActivity target) {
    target.mToolbar = null;
    target.title = null;
    target.mWebView = null;
  }
}
