/*
 * Binds the two tab views and the ViewPager of a GiftSendListFragment by resource id through
 * ButterKnife's Finder and casts each one to its field type. findRequiredView fails, naming the
 * field, when a view is absent. reset nulls the same three fields.
 */
package tv.ixsatix.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import tv.ixsatix.R;
import tv.ixsatix.view.CustomTextView;

public class GiftSendListFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final GiftSendListFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tab_gift_send_day, "field 'tabGiftSendDay'");
        target.tabGiftSendDay = (CustomTextView)view;
        view = finder.findRequiredView(source, R.id.tab_gift_send_total, "field 'tabGiftSendTotal'");
        target.tabGiftSendTotal = (CustomTextView)view;
        view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
        target.viewPager = (ViewPager)view;
    }

    public static void reset(GiftSendListFragment target) {
        target.tabGiftSendDay = null;
        target.tabGiftSendTotal = null;
        target.viewPager = null;
    }
}
