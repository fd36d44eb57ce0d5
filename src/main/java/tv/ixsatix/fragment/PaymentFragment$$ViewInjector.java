/*
 * Binds PaymentFragment's two tab labels and its view pager from an inflated view by resource id,
 * casting each found view to its field's type; reset clears the same three fields so the fragment
 * stops holding those views.
 */
package tv.ixsatix.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.ixsatix.R;

public class PaymentFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PaymentFragment target, Object source) {
    View view;
    // The description string names the field in the error ButterKnife raises when the id is absent
    // from the source view.
    view = finder.findRequiredView(source, R.id.tab_gift_sendout, "field 'tab_gift_sendout'");
    target.tab_gift_sendout = (TextView) view;
    view = finder.findRequiredView(source, R.id.tab_gift_send_record, "field 'tab_gift_send_record'");
    target.tab_gift_send_record = (TextView) view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = (ViewPager) view;
  }

  public static void reset(PaymentFragment target) {
    target.tab_gift_sendout = null;
    target.tab_gift_send_record = null;
    target.viewPager = null;
  }
}
