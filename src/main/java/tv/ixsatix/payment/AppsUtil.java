package tv.ixsatix.payment;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * Helpers for the DOKU payment screens.
 */
public final class AppsUtil {

    private AppsUtil() {
    }

    /**
     * Lower-case hex SHA-1 of the UTF-8 text (the DOKU "words" signature).
     */
    public static String SHA1(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void applyFont(Context context, TextView view, String fontPath) {
        view.setTypeface(Typeface.createFromAsset(context.getAssets(), fontPath));
    }

    /**
     * A random number of exactly n digits (n up to 9).
     */
    public static int nDigitRandomNo(int n) {
        int min = (int) Math.pow(10, n - 1);
        return min + new Random().nextInt(9 * min);
    }
}
