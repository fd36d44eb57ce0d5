/*
 * Checks the level screen for a viewer whose experience is built up on the server before the app
 * starts. A seeded account signs in through the API, and a newly registered anchor starts a stream
 * that the viewer sends a 100-gift combo. Only after that does the app start, log in through the
 * mobile-login screens and open the level page from the me tab. The test then reads the level
 * labels, progress bar and honour views.
 */
package tv.ixsatix.social;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.ixsatix.R;
import tv.ixsatix.activity.LoginActivity;
import tv.ixsatix.activity.MainActivity;
import tv.ixsatix.activity.MobileLoginActivity;
import tv.ixsatix.activity.MyLevelActivity;
import tv.ixsatix.testing.Accounts;
import tv.ixsatix.testing.Flows;
import tv.ixsatix.testing.Host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LevelTest {

    @Rule
    public final Host host = new Host();

    /** S28: me -> my level: a seeded viewer (150 XP) who spent 100 coins on gifts is LV2, 150 of 200 XP on, first honour unlocked; each privilege names its condition. */
    @Test
    public void myLevelShowsProgressAndUnlockedHonour() {
        // These credentials must match an account already present on the test server; nothing here
        // registers it.
        String mobile = "81200000006", password = "viewer-pass-6";
        JsonObject signIn = new JsonObject();
        signIn.addProperty("account", Accounts.NATIONAL_CODE + mobile);
        signIn.addProperty("password", password);
        // The API token is used only for the gift call below, not for the app login.
        String token = Accounts.call("POST", "v1/users/sign_in", null, signIn).getAsJsonObject().get("token").getAsString();
        Accounts.Account anchor = Accounts.register();
        long stream = Accounts.call("POST", "v1/stream/start", anchor.token, new JsonObject()).getAsJsonObject().get("id").getAsLong();
        // With gift 1 at one coin each (as the gift table in ListsTest notes), a combo count of
        // 100 is the 100 coins spent.
        Accounts.call("POST", "v1/gifts/1/streams/" + stream + "?gift_combo_count=100", token, new JsonObject());

        host.launch();
        host.waitFor(LoginActivity.class);
        Flows.tap(host, R.id.login_mobile_btn);
        MobileLoginActivity login = host.waitFor(MobileLoginActivity.class);
        Flows.type(login, R.id.phone_number, mobile);
        Flows.type(login, R.id.password, password);
        Flows.tap(host, R.id.login_btn);
        host.waitFor(MainActivity.class);
        Flows.openFromMe(host, R.id.personal_level);
        MyLevelActivity level = host.waitFor(MyLevelActivity.class);
        // The screen fills in asynchronously, so the test waits for the next-level label to read
        // LV3 before making any assertion.
        host.waitFor("level shown", () -> text(level, R.id.next_level).equals("LV3"));

        assertEquals("LV2", text(level, R.id.current_level));
        ProgressBar bar = level.findViewById(R.id.level_progress_bar);
        // Progress and max hold raw XP values, 150 of 200, not a percentage.
        assertEquals(150, bar.getProgress());
        assertEquals(200, bar.getMax());
        assertEquals("LV10", text(level, R.id.level_honor_name2));
        assertEquals("Spend 500 coins", text(level, R.id.honor_open_condition2));
        ImageView honour = level.findViewById(R.id.honor_image1);
        // Compares the resource the first honour's drawable was created from, read through
        // Robolectric's shadow.
        assertEquals(R.mipmap.ic_honor_1, shadowOf(honour.getDrawable()).getCreatedFromResId());
    }

    /**
     * Reads a view's text as a String; an id that is not a TextView throws ClassCastException.
     */
    private static String text(MyLevelActivity level, int id) {
        return ((TextView) level.findViewById(id)).getText().toString();
    }
}
