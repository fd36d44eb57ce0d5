/*
 * Hosts a ViewPager under two tab labels and keeps the tab highlight in step with the current
 * page. onCreate reads billboard_type from the arguments. setupUI runs from onCreateView after
 * injection and builds the pages from MainUIConfiguration for that type. Tab clicks move the pager
 * and page changes update the tabs, both through showLeftTab.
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

import butterknife.ButterKnife;
import butterknife.InjectView;

import tv.ixsatix.R;
import tv.ixsatix.adapter.GiftRankPagerAdapter;
import tv.ixsatix.configs.MainUIConfiguration;
import tv.ixsatix.utils.FragmentPagerItems;
import tv.ixsatix.utils.L;
import tv.ixsatix.view.CustomTextView;

public class GiftSendListFragment extends BasePageFragment {
    private static final String LOG_TAG = "GiftSendListFragment";
    private Activity mActivity;
    /**
     * Set from the "billboard_type" argument in onCreate, and 0 when there are no arguments or no
     * such key. It picks which pages setupUI asks the configuration for.
     */
    private int billboardType;
    /**
     * 礼物送出日榜、总榜
     */
    @InjectView(R.id.tab_gift_send_day)
    CustomTextView tabGiftSendDay;
    @InjectView(R.id.tab_gift_send_total)
    CustomTextView tabGiftSendTotal;

    @InjectView(R.id.view_pager)
    ViewPager viewPager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else {
            mActivity = (Activity) getActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            billboardType = mBundle.getInt("billboard_type");
            L.i(LOG_TAG + " billboardType: " + billboardType);
        } else {
            L.e(LOG_TAG + " mBundle is null");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mRootView = inflater.inflate(R.layout.fragment_gift_send_list, container, false);
        ButterKnife.inject(this, mRootView);

        setupUI();

        return mRootView;
    }

    private void setupUI() {
        // The left tab is selected first to match page 0. This runs before the page setup, so the
        // tabs look right even if that setup returns early.
        showLeftTab(true);

        tabGiftSendDay.setOnClickListener(mClickListener);
        tabGiftSendTotal.setOnClickListener(mClickListener);
        FragmentPagerItems pages;
        // If the configuration throws or returns null pages, the pager gets no adapter and no page
        // listener. The tab click listeners are already attached by then.
        try {
            MainUIConfiguration configuration = new MainUIConfiguration(mActivity);
            pages = configuration.getGiftSendFragmentPages(billboardType);
            if (pages == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        GiftRankPagerAdapter mGiftPagerAdapter = new GiftRankPagerAdapter(getChildFragmentManager(), pages);
        viewPager.setAdapter(mGiftPagerAdapter);
        // Keeps one neighbouring page alive off screen, so with two pages both stay loaded.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    View.OnClickListener mClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tab sets its own highlight and then scrolls the pager. onPageSelected
                    // then calls showLeftTab again with the same value.
                    switch (v.getId()) {
                        case R.id.tab_gift_send_day:
                            showLeftTab(true);
                            viewPager.setCurrentItem(0, true);
                            break;
                        case R.id.tab_gift_send_total:
                            showLeftTab(false);
                            viewPager.setCurrentItem(1, true);
                            break;
                        default:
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
            // Any position other than 0 or 1 leaves the tabs as they are.
            if (position == 0) {
                showLeftTab(true);
            } else if(position == 1) {
                showLeftTab(false);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Overrides the base hook with no work, because the content comes from the pager's pages.
     */
    @Override
    public void fetchData() {
    }

    /**
     * true highlights the left tab: it is marked selected with white text while the right tab is
     * grey. false does the reverse. Each call sets both tabs, so exactly one is ever selected.
     */
    private void showLeftTab(boolean show) {
        if (show) {
            tabGiftSendDay.setSelected(true);
            tabGiftSendTotal.setSelected(false);
            tabGiftSendDay.setTextColor(this.getResources().getColor(R.color.colorWhite));
            tabGiftSendTotal.setTextColor(this.getResources().getColor(R.color.colorGrayDark));
        } else {
            tabGiftSendDay.setSelected(false);
            tabGiftSendTotal.setSelected(true);
            tabGiftSendDay.setTextColor(this.getResources().getColor(R.color.colorGrayDark));
            tabGiftSendTotal.setTextColor(this.getResources().getColor(R.color.colorWhite));
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // billboardType is included in the log to tell instances of this fragment apart.
        L.i(LOG_TAG + " onPause, billboardType:" + billboardType);
    }

    @Override
    public void onResume() {
        super.onResume();
        L.i(LOG_TAG + " onResume, billboardType:" + billboardType);
    }
}
