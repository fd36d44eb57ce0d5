/*
 * Shows the gift ranking screen as swipeable pages under a tab strip. onCreate binds the views and
 * logs a screen view. setupUI then gets the page list from MainUIConfiguration, passes it to a
 * pager adapter, links the tabs to the pager, and logs an analytics event for each of the first
 * four pages as it is selected.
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

import io.karim.MaterialTabs;

import tv.ixsatix.R;
import tv.ixsatix.adapter.GiftRankPagerAdapter;
import tv.ixsatix.configs.MainUIConfiguration;
import tv.ixsatix.utils.FragmentPagerItems;
import tv.ixsatix.utils.Utils;

public class GiftRankListActivity extends AppCompatActivity {
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.viewpager)
    ViewPager mViewPager;
    @InjectView(R.id.back_btn)
    ImageView backBtn;
    @InjectView(R.id.material_tabs)
    MaterialTabs mMaterialTabs;

    private Activity mActivity;
    private GiftRankPagerAdapter mGiftPagerAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_rank);
        ButterKnife.inject(this);
        mActivity = this;
        Utils.googleAnalyticsScreen(mActivity, "Ranking");
        setupUI();
    }

    private void setupUI() {
        if (mActivity instanceof AppCompatActivity) {
            ((AppCompatActivity) mActivity).setSupportActionBar(mToolbar);
        }
        FragmentPagerItems pages;
        // A null page list, or any exception while building the configuration, ends setup early
        // and leaves the pager empty and the back button without a listener.
        try {
            // The instance is discarded; the pages come from a static getter that is read after it
            // is constructed.
            new MainUIConfiguration(mActivity);
            pages = MainUIConfiguration.getGiftFragmentPages();
            if(pages ==null){
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
            return;
        }

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftRankListActivity.this.finish();
            }
        });
        mGiftPagerAdapter = new GiftRankPagerAdapter(getSupportFragmentManager(), pages);
        mViewPager.setAdapter(mGiftPagerAdapter);
        // Keeps up to four pages alive on each side of the current one, so a set of up to five
        // pages stays built while swiping.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0 to 3 map to the sent, received, fans and likes events, and any later
                // position logs nothing. The listener is added after setCurrentItem, so it does
                // not fire for that initial item.
                if (position == 0) {
                    Utils.googleAnalyticsEvents(mActivity, "Ranking/Sent");
                } else if (position == 1) {
                    Utils.googleAnalyticsEvents(mActivity, "Ranking/Receive");
                } else if (position == 2) {
                    Utils.googleAnalyticsEvents(mActivity, "Ranking/Fans");
                } else if (position == 3) {
                    Utils.googleAnalyticsEvents(mActivity, "Ranking/Likes");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mMaterialTabs.setViewPager(mViewPager);
        mMaterialTabs.setTypefaceSelected(Utils.getFontType(mActivity));
        mMaterialTabs.setTypefaceUnselected(Utils.getFontType(mActivity));
    }
}
