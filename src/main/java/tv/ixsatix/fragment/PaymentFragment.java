/*
 * Shows a two-tab pager whose pages come from MainUIConfiguration's charge page list. onCreateView
 * inflates the layout, injects the views, then runs setupUI, which marks the first tab, wires the
 * tab clicks and builds the adapter. Tabs and pager stay in step both ways: a tab click calls
 * showTab and scrolls the pager, and a swipe reaches showTab through the page change listener.
 */
package tv.ixsatix.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import tv.ixsatix.R;
import tv.ixsatix.adapter.GiftRankPagerAdapter;
import tv.ixsatix.configs.MainUIConfiguration;
import tv.ixsatix.utils.FragmentPagerItems;

/**
 * The payment history page of HistoryActivity: a two-tab pager over the charge pages (gifts sent,
 * top-up records), the twin of CoinIncomeFragment.
 */
public class PaymentFragment extends BasePageFragment {

    /**
     * Set in onAttach and used as the context for MainUIConfiguration in setupUI.
     */
    private Activity mActivity;
    @InjectView(R.id.tab_gift_sendout)
    TextView tab_gift_sendout;
    @InjectView(R.id.tab_gift_send_record)
    TextView tab_gift_send_record;

    @InjectView(R.id.view_pager)
    ViewPager viewPager;

    private GiftRankPagerAdapter mGiftPagerAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attached Context is normally the host Activity; getActivity() is the fallback
        // otherwise.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else {
            mActivity = getActivity();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_payment, container, false);
        // Injection must come before setupUI, which dereferences the injected tabs and pager.
        ButterKnife.inject(this, mRootView);
        setupUI();
        return mRootView;
    }

    private void setupUI() {
        // The first tab is marked before the pages load, so it shows as selected even when setupUI
        // returns early.
        showTab(0);
        tab_gift_sendout.setOnClickListener(mClickListener);
        tab_gift_send_record.setOnClickListener(mClickListener);

        FragmentPagerItems pages;
        try {
            // The instance is discarded; it is built before the static getChargeFragmentPages call
            // reads the pages.
            new MainUIConfiguration(mActivity);
            pages = MainUIConfiguration.getChargeFragmentPages();
            // With null pages or any exception, the pager gets no adapter, though the tabs still
            // respond to clicks.
            if (pages == null)
                return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Uses the child fragment manager because the page fragments live inside this fragment.
        mGiftPagerAdapter = new GiftRankPagerAdapter(getChildFragmentManager(), pages);
        viewPager.setAdapter(mGiftPagerAdapter);
        // A limit of 2 keeps up to two pages on each side alive, so with two tabs neither page is
        // destroyed when off screen.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void fetchData() {

    }

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any view other than tab_gift_sendout maps to page 1; only the two tabs carry this
            // listener.
            int page = v.getId() == R.id.tab_gift_sendout ? 0 : 1;
            showTab(page);
            viewPager.setCurrentItem(page, true);
        }
    };

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            showTab(position);
        }
    };

    /**
     * Marks the tab of the given page selected with white text and greys the other one.
     */
    private void showTab(int page) {
        // Page 0 selects the first tab and page 1 the second; any other value leaves both
        // deselected and grey.
        tab_gift_sendout.setSelected(page == 0);
        tab_gift_send_record.setSelected(page == 1);
        tab_gift_sendout.setTextColor(getResources().getColor(page == 0 ? R.color.colorWhite : R.color.colorGrayDark));
        tab_gift_send_record.setTextColor(getResources().getColor(page == 1 ? R.color.colorWhite : R.color.colorGrayDark));
    }
}
