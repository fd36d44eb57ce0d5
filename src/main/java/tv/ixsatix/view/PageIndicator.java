/*
 * Contract for a pager indicator that listens to a ViewPager's page changes. Callers can bind a
 * pager, optionally at a starting position, refresh it after data changes, jump to a page and pass
 * page events on to another listener.
 */
package tv.ixsatix.view;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

public interface PageIndicator extends OnPageChangeListener {
    
    public void setViewPager(ViewPager view);

    public void setViewPager(ViewPager view, int initialPosition);

    public void notifyDataSetChanged();

    public void setCurrentItem(int item);

    public void setOnPageChangeListener(OnPageChangeListener listener);

}
