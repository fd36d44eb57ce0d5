package tv.ixsatix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.ixsatix.fragment.SimpleImageFragmentFactory;
import tv.ixsatix.sdk.model.Poster;

/**
 * Pager of poster pages with two modes. It uses a loaded posterList when there is one, and
 * otherwise a bare page count from setItemsNum.
 */
public class LivePosterPagerAdapter extends FragmentStatePagerAdapter {

    private int posterNum = 0;
    private int mFrom = 0;
    private List<Poster> posterList;

    public LivePosterPagerAdapter(FragmentManager fm) {
        super(fm);
        posterList = new ArrayList<>();
    }

    public void setPosterFrom(int from){
        this.mFrom = from;
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment;
        // With posters loaded, a page index must be below posterList.size(). Otherwise the factory
        // gets only the index, and posterNum bounds it.
        if (posterList != null && posterList.size() > 0){
            fragment = SimpleImageFragmentFactory.newInstance(posterList.get(i), mFrom);
        } else {
            fragment = SimpleImageFragmentFactory.newInstance(i, mFrom);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        int count;
        // A non-empty posterList always wins. A count from setItemsNum is ignored once posters are
        // loaded.
        if (posterList != null && posterList.size() > 0){
            count = posterList.size();
        } else {
            count = posterNum;
        }
        return count;
    }

    public void setItemsNum(int pusterNum){
        this.posterNum = pusterNum;
        notifyDataSetChanged();
    }

    public void setItems(List<Poster> posterList){
        // Null or empty input is ignored, so earlier posters stay and the adapter never falls back
        // to count mode.
        if (posterList != null && posterList.size() > 0){
            this.posterList.clear();
            this.posterList.addAll(posterList);
            notifyDataSetChanged();
        }
    }

    /**
     * Called when the host view is attempting to determine if an item's position
     * has changed. Returns {@link #POSITION_UNCHANGED} if the position of the given
     * item has not changed or {@link #POSITION_NONE} if the item is no longer present
     * in the adapter.
     * <p/>
     * <p>The default implementation assumes that items will never
     * change position and always returns {@link #POSITION_UNCHANGED}.
     *
     * @param object Object representing an item, previously returned by a call to
     *               {@link #instantiateItem(ViewGroup, int)}.
     * @return object's new position index from [0, {@link #getCount()}),
     * {@link #POSITION_UNCHANGED} if the object's position has not changed,
     * or {@link #POSITION_NONE} if the item is no longer present.
     */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every notifyDataSetChanged drop and rebuild all pages, so a new
        // poster list or count replaces the pages already shown.
        return POSITION_NONE;
    }
}
