/*
 * Single-method callback through which a Bitmap is handed to the listener.
 */
package tv.ixsatix.adapter.listener;

import android.graphics.Bitmap;

public interface OnGetBitmapListener {
    void onGetBitmap(Bitmap bitmap);
}
