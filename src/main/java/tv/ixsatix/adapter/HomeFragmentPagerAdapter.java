package tv.ixsatix.adapter;

import android.support.v4.app.FragmentManager;

import tv.ixsatix.utils.FragmentPagerItems;

/**
 * The home tabs use the same page list adapter as the rank and record tabs.
 */
public class HomeFragmentPagerAdapter extends GiftRankPagerAdapter {

    public HomeFragmentPagerAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm, pages);
    }
}
