/*
 * Describes one pager page by its title, fragment class name and argument Bundle, and creates a
 * fresh fragment on each call to instantiate.
 */
package tv.ixsatix.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A pager page: its title, fragment class and arguments.
 */
public class FragmentPagerItem {
    private final CharSequence mTitle;
    private final String mClassName;
    private final Bundle mArgs;

    private FragmentPagerItem(CharSequence title, String className, Bundle args) {
        mTitle = title;
        mClassName = className;
        mArgs = args;
    }

    /**
     * Passes an empty Bundle, so pages built this way never hold null arguments.
     */
    public static FragmentPagerItem of(CharSequence title, Class<? extends Fragment> clazz) {
        return of(title, clazz, new Bundle());
    }

    public static FragmentPagerItem of(CharSequence title, Class<? extends Fragment> clazz, Bundle args) {
        // Stores the class name, not the Class. Fragment.instantiate then creates the fragment by
        // reflection, which needs a public no-argument constructor.
        return new FragmentPagerItem(title, clazz.getName(), args);
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public Fragment instantiate(Context context) {
        // each instance gets its own copy of the arguments
        return Fragment.instantiate(context, mClassName, new Bundle(mArgs));
    }
}
