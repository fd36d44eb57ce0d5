/*
 * An ArrayList of pages that also keeps the Context it was built with, returned by getContext.
 */
package tv.ixsatix.utils;

import android.content.Context;

import java.util.ArrayList;

public class FragmentPagerItems extends ArrayList<FragmentPagerItem> {
    private final Context mContext;

    public FragmentPagerItems(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
