/*
 * Builds an income screen: a back button, a title, and a ViewPager filled with the coin income
 * pages from MainUIConfiguration. The pages go into a GiftRankPagerAdapter. If the configuration
 * throws or yields no pages, no adapter is set and only the toolbar shows.
 */
package tv.ixsatix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import tv.ixsatix.R;
import tv.ixsatix.adapter.GiftRankPagerAdapter;
import tv.ixsatix.configs.MainUIConfiguration;
import tv.ixsatix.utils.FragmentPagerItems;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomTextView;

/**
 * Hosts the coin income page from MainUIConfiguration under an income title; the twin of
 * HistoryActivity.
 */
public class IncomeActivity extends AppCompatActivity {

    private Activity mActivity;

    @InjectView(R.id.left_btn)
    ImageView backBtn;

    @InjectView(R.id.title)
    CustomTextView mTitle;

    @InjectView(R.id.viewpager)
    ViewPager mViewPager;
    private GiftRankPagerAdapter mGiftPagerAdapter;

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income);

        ButterKnife.inject(this);

        mActivity = this;

        // Reports this screen under the name "Rewards".
        Utils.googleAnalyticsScreen(mActivity, "Rewards");

        setupUI();
    }

    private void setupUI() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitle.setText(getString(R.string.tab_gift_income));

        FragmentPagerItems pages;
        try {
            // The new instance is not kept; the pages are read next from the static
            // getCoinsIncomeFragmentPages().
            new MainUIConfiguration(mActivity);
            pages = MainUIConfiguration.getCoinsIncomeFragmentPages();

            // Returns before any adapter is set, so the ViewPager stays empty.
            if (pages == null)
                return;
        } catch (Exception e1) {
            e1.printStackTrace();
            return;
        }

        mGiftPagerAdapter = new GiftRankPagerAdapter(getSupportFragmentManager(), pages);
        mViewPager.setAdapter(mGiftPagerAdapter);
        // Keeps one page on each side of the current page alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setCurrentItem(0);
    }
}
