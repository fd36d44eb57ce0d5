/*
 * Binds CoinIncomeFragment's four tab labels and its pager to views in an inflated layout, and
 * clears them again. inject looks up each view by resource id in source through finder and casts
 * it into the matching field. reset sets the same five fields back to null.
 */
package tv.ixsatix.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.ixsatix.R;

public class CoinIncomeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, tv.ixsatix.fragment.CoinIncomeFragment target, Object source) {
    View view;
    // The quoted text names the field, so a failed lookup of a required view reports which binding
    // was missing.
    view = finder.findRequiredView(source, R.id.tab_gift_recieve, "field 'tab_gift_recieve'");
    target.tab_gift_recieve = (TextView) view;
    view = finder.findRequiredView(source, R.id.tab_gift_income, "field 'tab_gift_income'");
    target.tab_gift_income = (TextView) view;
    view = finder.findRequiredView(source, R.id.tab_exchange_get_record, "field 'tab_exchange_get_record'");
    target.tab_exchange_get_record = (TextView) view;
    view = finder.findRequiredView(source, R.id.tab_withdraw_get_record, "field 'tab_withdraw_get_record'");
    target.tab_withdraw_get_record = (TextView) view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = (ViewPager) view;
  }

  /**
   * Sets exactly the fields that inject fills.
   */
  public static void reset(tv.ixsatix.fragment.CoinIncomeFragment target) {
    target.tab_gift_recieve = null;
    target.tab_gift_income = null;
    target.tab_exchange_get_record = null;
    target.tab_withdraw_get_record = null;
    target.viewPager = null;
  }
}
