/*
 * Converts dp to pixels using the screen density.
 */
package tv.ixsatix.utils;

import android.content.Context;

public final class DpOrSp2PxUtil {

    private DpOrSp2PxUtil() {
    }

    public static float dp2px(Context context, float dp) {
        // The added 0.5 makes a later cast to int round to nearest: at density 1.5, 3 dp gives
        // 5.0, which casts to 5.
        return dp * context.getResources().getDisplayMetrics().density + 0.5f;
    }
}
