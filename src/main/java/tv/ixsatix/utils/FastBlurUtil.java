/*
 * Shrinks the source, blurs it with three rounds of paired horizontal and vertical box passes that
 * swap between two pixel arrays, and writes the pixels back into the shrunken bitmap.
 */
package tv.ixsatix.utils;

import android.graphics.Bitmap;

/**
 * Background blur: the bitmap is scaled down by SCALE and box-blurred three times (close to a
 * Gaussian). The result is the small blurred bitmap; views scale it back up.
 */
public final class FastBlurUtil {
    private static final int SCALE = 8;
    private static final int RADIUS = 6;

    private FastBlurUtil() {
    }

    public static Bitmap blur(Bitmap source) {
        // Clamped to at least 1, so a source under 8 pixels on a side still gives a 1-pixel
        // bitmap; a 100x50 source becomes 12x6.
        int w = Math.max(1, source.getWidth() / SCALE);
        int h = Math.max(1, source.getHeight() / SCALE);
        // copy with true gives a mutable ARGB_8888 bitmap, which setPixels needs.
        Bitmap bitmap = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            // The horizontal pass reads pix into tmp and the vertical pass writes back into pix,
            // so the result is in pix after each round.
            boxBlur(pix, tmp, w, h, RADIUS, true);
            boxBlur(tmp, pix, w, h, RADIUS, false);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    // One sliding-window pass along rows (horizontal) or columns, edges clamped.
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        // The window holds 2r+1 pixels, 13 for RADIUS 6. Near an edge the divisor stays the same
        // because clamp repeats the edge pixel.
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = horizontal ? line * w : line;
            int a = 0, rr = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[base + clamp(i, len) * step];
                // >>> keeps alpha non-negative. Each channel sum is at most 13 * 255, well inside
                // an int.
                a += p >>> 24;
                rr += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = ((a / div) << 24) | ((rr / div) << 16) | ((g / div) << 8) | (b / div);
                // Slides the window by dropping the pixel at i-r and adding the one at i+r+1, so
                // each output pixel costs the same work whatever the radius.
                int pOut = in[base + clamp(i - r, len) * step];
                int pIn = in[base + clamp(i + r + 1, len) * step];
                a += (pIn >>> 24) - (pOut >>> 24);
                rr += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
