/*
 * Copies the four views that ChargeFragment needs out of an inflated layout into its fields by
 * resource id, and nulls them again in reset.
 */
package tv.ixsatix.fragment;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.ixsatix.R;

public class ChargeFragment$$ViewInjector {
  /**
   * Each lookup is required, so a layout that lacks any of the four ids fails here instead of
   * leaving a field null; the quoted text names that field in the error.
   */
  public static void inject(ButterKnife.Finder finder, final tv.ixsatix.fragment.ChargeFragment target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.expandablelistview, "field 'expandablelistview'");
    target.expandablelistview = (ExpandableListView) view;
      view = finder.findRequiredView(source, R.id.payment_total_left, "field 'payment_total_left'");
    target.payment_total_left = (TextView) view;
      view = finder.findRequiredView(source, R.id.agree_policy, "field 'agreePolicy'");
    target.agreePolicy = (TextView) view;
      view = finder.findRequiredView(source, R.id.payment_tips, "field 'paymentTips'");
    target.paymentTips = (TextView) view;
  }

  /**
   * Drops every view reference so the fragment keeps none after its views go away.
   */
  public static void reset(tv.ixsatix.fragment.ChargeFragment target) {
    target.expandablelistview = null;
    target.payment_total_left = null;
    target.agreePolicy = null;
    target.paymentTips = null;
  }
}
