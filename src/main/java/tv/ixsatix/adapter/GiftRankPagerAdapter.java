package tv.ixsatix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import tv.ixsatix.utils.FragmentPagerItems;

/**
 * Tab pages built from FragmentPagerItems: each page is a new instance of the item's fragment
 * with the item's arguments, titled with the item's title.
 */
public class GiftRankPagerAdapter extends FragmentPagerAdapter {
    private final FragmentPagerItems pages;

    public GiftRankPagerAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position).instantiate(pages.getContext());
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).getTitle();
    }
}
