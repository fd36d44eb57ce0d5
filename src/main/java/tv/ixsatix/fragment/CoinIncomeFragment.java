/*
 * Shows a screen with four tab labels above a ViewPager, and keeps the highlighted tab and the
 * visible page in step. When the view is created, the layout is inflated and its views are bound,
 * then setupUI loads the page list and attaches the adapter. A tab click selects its page, and a
 * swipe reports the new page back. Both routes end in showTab, which highlights one 1-based tab
 * number. Tab n always pairs with page n-1.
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
import tv.ixsatix.utils.Utils;

public class CoinIncomeFragment extends BasePageFragment {
    private static final String LOG_TAG = "CoinIncomeFragment";

    /**
     * Taken from the attaching context when it is an Activity, otherwise from getActivity(). It is
     * used both to build the page configuration and to log analytics events.
     */
    private Activity mActivity;
    @InjectView(R.id.tab_gift_recieve)
    TextView tab_gift_recieve;
    @InjectView(R.id.tab_gift_income)
    TextView tab_gift_income;
    @InjectView(R.id.tab_exchange_get_record)
    TextView tab_exchange_get_record;
    @InjectView(R.id.tab_withdraw_get_record)
    TextView tab_withdraw_get_record;

    @InjectView(R.id.view_pager)
    ViewPager viewPager;

    private GiftRankPagerAdapter mGiftPagerAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else {
            mActivity = getActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_coin_income, container, false);
        // Binding must happen before setupUI, which dereferences the tab and pager fields.
        ButterKnife.inject(this, mRootView);
        setupUI();
        return mRootView;
    }

    private void setupUI() {
        // Tab 2 is highlighted here by hand because the page-change listener is only added after
        // the pager is set to page 1, so no selection event fires for that first page.
        showTab(2);
        // Listeners are attached before pages load, so the tabs stay clickable even when the early
        // returns below leave the pager without an adapter.
        tab_gift_recieve.setOnClickListener(mClickListener);
        tab_gift_income.setOnClickListener(mClickListener);
        tab_exchange_get_record.setOnClickListener(mClickListener);
        tab_withdraw_get_record.setOnClickListener(mClickListener);

        FragmentPagerItems pages;
        try {
            // The constructed configuration object is discarded. The page list is then read
            // through a static getter, and the constructor call runs before it.
            new MainUIConfiguration(mActivity);
            pages = MainUIConfiguration.getIncomeFragmentPages();
            // A null page list, or any exception while building it, skips the adapter setup
            // entirely.
            if (pages == null)
                return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        mGiftPagerAdapter = new GiftRankPagerAdapter(getChildFragmentManager(), pages);
        viewPager.setAdapter(mGiftPagerAdapter);
        // A limit of 4 pages on each side of the current one keeps all four tab pages alive, so
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(4);
        // Page index 1 corresponds to tab 2, which matches the showTab(2) call above.
        viewPager.setCurrentItem(1);
        viewPager.addOnPageChangeListener(pageChangeListener);

    }

    @Override
    public void fetchData() {

    }

    /**
     * Each tab logs an analytics event and highlights itself right away. It then smooth-scrolls to
     * page id-order minus one; for example, tab_exchange_get_record is tab 3 and goes to page 2.
     * The scroll then fires onPageSelected with the same page, which repeats the same showTab
     * call.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tab_gift_recieve:
                    Utils.googleAnalyticsEvents(mActivity, "Rewards/Gifts received");
                    showTab(1);
                    viewPager.setCurrentItem(0, true);
                    break;

                case R.id.tab_gift_income:
                    Utils.googleAnalyticsEvents(mActivity, "Rewards/Rewards");
                    showTab(2);
                    viewPager.setCurrentItem(1, true);
                    break;

                case R.id.tab_exchange_get_record:
                    Utils.googleAnalyticsEvents(mActivity, "Rewards/Exchanges");
                    showTab(3);
                    viewPager.setCurrentItem(2, true);
                    break;

                case R.id.tab_withdraw_get_record:
                    Utils.googleAnalyticsEvents(mActivity, "Rewards/Withdraws");
                    showTab(4);
                    viewPager.setCurrentItem(3, true);
                    break;
            }
        }
    };

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                showTab(1);
            } else if (position == 1) {
                showTab(2);
            } else if (position == 2) {
                showTab(3);
            } else if (position == 3) {
                showTab(4);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Takes a 1-based tab number from 1 to 4. The chosen tab gets the selected state and white
     * text, and the other three get unselected and dark gray. Any other value changes nothing.
     * Each branch sets all four tabs, so no earlier highlight survives.
     */
    private void showTab(int show) {
        if (show == 1) {
            tab_gift_recieve.setSelected(true);
            tab_gift_income.setSelected(false);
            tab_exchange_get_record.setSelected(false);
            tab_withdraw_get_record.setSelected(false);

            tab_gift_recieve.setTextColor(getResources().getColor(R.color.colorWhite));
            tab_gift_income.setTextColor(getResources().getColor(R.color.colorGrayDark));
            tab_exchange_get_record.setTextColor(getResources().getColor(R.color.colorGrayDark));
            tab_withdraw_get_record.setTextColor(getResources().getColor(R.color.colorGrayDark));
        } else if (show == 2) {
            tab_gift_recieve.setSelected(false);
            tab_gift_income.setSelected(true);
            tab_exchange_get_record.setSelected(false);
            tab_withdraw_get_record.setSelected(false);
            tab_gift_recieve.setTextColor(getResources().getColor(R.color.colorGrayDark));
            tab_gift_income.setTextColor(getResources().getColor(R.color.colorWhite));
            tab_exchange_get_record.setTextColor(getResources().getColor(R.color.colorGrayDark));
            tab_withdraw_get_record.setTextColor(getResources().getColor(R.color.colorGrayDark));
        } else if (show == 3) {
            tab_gift_recieve.setSelected(false);
            tab_gift_income.setSelected(false);
            tab_exchange_get_record.setSelected(true);
            tab_withdraw_get_record.setSelected(false);
            tab_gift_recieve.setTextColor(getResources().getColor(R.color.colorGrayDark));
            tab_gift_income.setTextColor(getResources().getColor(R.color.colorGrayDark));
            tab_exchange_get_record.setTextColor(getResources().getColor(R.color.colorWhite));
            tab_withdraw_get_record.setTextColor(getResources().getColor(R.color.colorGrayDark));
        } else if (show == 4) {
            tab_gift_recieve.setSelected(false);
            tab_gift_income.setSelected(false);
            tab_exchange_get_record.setSelected(false);
            tab_withdraw_get_record.setSelected(true);
            tab_gift_recieve.setTextColor(getResources().getColor(R.color.colorGrayDark));
            tab_gift_income.setTextColor(getResources().getColor(R.color.colorGrayDark));
            tab_exchange_get_record.setTextColor(getResources().getColor(R.color.colorGrayDark));
            tab_withdraw_get_record.setTextColor(getResources().getColor(R.color.colorWhite));
        }
    }

}
