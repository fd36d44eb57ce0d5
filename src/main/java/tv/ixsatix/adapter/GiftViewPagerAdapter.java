/*
 * Feeds a ViewPager with gift-grid pages, one page for each GiftGridViewHandler. Each page's view
 * comes from its handler and is added to the container on instantiate and removed on destroy.
 * Because handlers cache their views, a page coming back shows the same grid with its state.
 */
package tv.ixsatix.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.ixsatix.utils.L;

public class GiftViewPagerAdapter extends PagerAdapter {
    private static final String LOG_TAG = "GiftViewPagerAdapter";

    private Activity mActivity;

    private List<GiftGridViewHandler> giftListViewHandlers;

    public GiftViewPagerAdapter(Activity context) {
        mActivity = context;
        giftListViewHandlers = new ArrayList<GiftGridViewHandler>();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page as changed, so notifyDataSetChanged makes the pager drop and rebuild
        // all current pages. The handlers then hand back their cached views.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        L.i("GiftViewPagerAdapter destroyItem");
        // The page object is the view that instantiateItem added.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        L.i("GiftViewPagerAdapter instantiateItem");
        // Position indexes the handler list directly, so handlers must be set before the pager
        // asks for pages.
        View view = giftListViewHandlers.get(position).onCreateView(container);
        container.addView(view);
        return view;
    }

    /**
     * Null or empty input is ignored and keeps the current pages.
     */
    public void setGiftListViewHandlers(List<GiftGridViewHandler> viewHandlers) {
        if (viewHandlers != null && viewHandlers.size() > 0) {
            giftListViewHandlers.clear();
            giftListViewHandlers.addAll(viewHandlers);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return giftListViewHandlers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the view itself.
        return view == object;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }
}
