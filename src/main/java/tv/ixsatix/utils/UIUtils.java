/*
 * Reads pixel sizes from an Activity: the display height from its window manager metrics, the
 * status bar height from the platform dimen resource, and the action bar height from the theme
 * attribute.
 */
package tv.ixsatix.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen and bar sizes in pixels.
 */
public final class UIUtils {

    private UIUtils() {
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getStatusHeight(Activity activity) {
        // getIdentifier returns 0 when the platform has no status_bar_height dimen, and the height
        // is then reported as 0.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getActionBarHeight(Activity activity) {
        TypedValue tv = new TypedValue();
        // actionBarSize is a complex dimension that is converted to pixels with the current
        // display metrics; if the theme does not resolve it the result is 0.
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
        }
        return 0;
    }
}
