// Steps of the account area's tests: what a user does and what the test then reads back.
package tv.ixsatix.account;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import tv.ixsatix.R;
import tv.ixsatix.activity.MainActivity;
import tv.ixsatix.fragment.MainPersonalFragment;
import tv.ixsatix.testing.Accounts;
import tv.ixsatix.testing.Host;

final class Steps {

    private Steps() {
    }

    /** The app's session token, as it stored it. */
    static String token() {
        return PreferenceManager.getDefaultSharedPreferences(Host.app()).getString("token", null);
    }

    /** What the server holds about the signed-in user (v1/users/me/info). */
    static JsonObject me(String token) {
        return Accounts.call("GET", "v1/users/me/info", token, null).getAsJsonObject();
    }

    /** Whether the server counts this user among a live's watchers. */
    static boolean watching(String token, long streamId, long userId) {
        for (JsonElement e : Accounts.call("GET", "v1/stream/members/" + streamId, token, null)
                .getAsJsonObject().getAsJsonArray("list")) {
            if (e.getAsJsonObject().get("id").getAsLong() == userId) {
                return true;
            }
        }
        return false;
    }

    /** Waits for a toast with this text. */
    static void toast(Host host, String text) {
        host.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** Opens the "me" tab and waits until it shows my profile. */
    static void meTab(Host host, MainActivity main) {
        main.findViewById(R.id.main_tab_me).performClick();
        host.waitFor("my profile", () -> main.findViewById(R.id.public_id) != null
                && ((TextView) main.findViewById(R.id.public_id)).length() > 0 && profileLoaded(main));
    }

    /** Whether the me tab holds my editable profile (it shows nothing of it until an edit screen opens). */
    private static boolean profileLoaded(MainActivity main) {
        try {
            Field profile = MainPersonalFragment.class.getDeclaredField("myProfile");
            profile.setAccessible(true);
            return profile.get(main.getSupportFragmentManager().findFragmentByTag(MainPersonalFragment.class.getName())) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A 800x600 photo as a gallery app hands it over. */
    static Uri photo() throws IOException {
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        File file = new File(Host.app().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** The picture at this URL, decoded (null when it is none). */
    static Bitmap picture(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The first view of this type under root. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Loads a page the way a WebView would (a form POST when there is data), returning its status and text. */
    static String page(String url, byte[] postData) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (postData != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                c.getOutputStream().write(postData);
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            return c.getResponseCode() + " " + new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
