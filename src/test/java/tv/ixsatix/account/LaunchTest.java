/*
 * Drives launch paths with the PostingWebView shadow installed, so a web screen's posted URL and
 * body can be read. The first test leaves the app with two back presses and relaunches it,
 * expecting the splash poster and then the main tabs on the home fragment. The second opens
 * toblive.tv links for a live, a user's homepage and an event page whose posted request is fetched
 * from the server, plus one link missing its user id that must open nothing. The third sets
 * version values on the test server to get a skippable update prompt and a forced one that sends
 * the user to the store, and always resets them.
 */
package tv.ixsatix.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import tv.ixsatix.R;
import tv.ixsatix.activity.AdSplashActivity;
import tv.ixsatix.activity.AnchorLiveActivity;
import tv.ixsatix.activity.HomepageActivity;
import tv.ixsatix.activity.HtmlActivity;
import tv.ixsatix.activity.LoginActivity;
import tv.ixsatix.activity.MainActivity;
import tv.ixsatix.activity.MobileLoginActivity;
import tv.ixsatix.fragment.MainHomeFragment;
import tv.ixsatix.sdk.Constants;
import tv.ixsatix.testing.Accounts;
import tv.ixsatix.testing.Flows;
import tv.ixsatix.testing.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A1-A3: launch when logged in, deep links, update prompt. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class LaunchTest {

    @Rule
    public final Host host = new Host();

    @Test
    public void loggedInRelaunchShowsSplashThenMainTabs() {
        MainActivity first = Flows.logIn(host, Accounts.register());
        // One ACTION_DOWN event is reused for both presses, which call the activity's onKeyDown
        // directly instead of going through dispatch.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        first.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        first.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The host runs once before top() is read, so work queued by the second press can take
        // effect.
        host.run(0);
        assertNull("Back twice leaves the app", host.top());

        host.launch();
        AdSplashActivity splash = host.waitFor(AdSplashActivity.class);
        // The poster must become visible before the main screen is awaited, so the splash cannot
        // be skipped.
        host.waitFor("splash poster", () -> splash.findViewById(R.id.ad).getVisibility() == View.VISIBLE);
        MainActivity main = host.waitFor(MainActivity.class);
        // Five more seconds are run after the main screen appears; top() must still be that same
        // instance, so any later screen switch fails the test.
        host.run(5000);
        assertTrue(Host.describe(host.top()), host.top() == main);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof MainHomeFragment);
    }

    @Test
    public void deepLinksOpenLiveHomepageAndEventPage() {
        Accounts.Account a = Accounts.register();
        Flows.logIn(host, a);
        // The query asks for action 2 on stream 101; the host's name and the watching check show
        // the link reached that stream.
        AnchorLiveActivity live = open("action=2&streamId=101", AnchorLiveActivity.class);
        host.waitFor("host's name", () -> "Luna".contentEquals(((TextView) live.findViewById(R.id.name)).getText()));
        assertTrue(Steps.watching(a.token, 101, a.userId));

        HomepageActivity home = open("action=1&user_id=3", HomepageActivity.class);
        host.waitFor("Mei's homepage", () -> Host.describe(home).contains("[Mei]"));

        String url = Constants.mWebServerUrl + "/event/5";
        // The target URL goes through Uri.encode, so its colon and slashes stay inside one query
        // value; the screen must then post to exactly that URL.
        HtmlActivity html = open("action=0&name=Top%20fans&event_version=1&star_user_id=1&poster_id=5&url="
                + Uri.encode(url), HtmlActivity.class);
        PostingWebView web = Shadow.extract(html.findViewById(R.id.webview));
        assertEquals(url, web.postedUrl);
        // The page is fetched with the body the web view posted, and must carry both the event
        // name from the link and a signed-in line.
        String page = Steps.page(web.postedUrl, web.postedData);
        assertTrue(page, page.startsWith("200") && page.contains("Top fans") && page.contains("Signed in as"));

        // A link without the user id it needs opens nothing, and the app goes on.
        host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("toblive.tv://app?action=1")));
        // Waiting for the splash to leave before checking the top shows the link was dropped, not
        // still pending.
        host.waitFor("the splash to close", () -> !(host.top() instanceof AdSplashActivity));
        assertFalse(host.top() instanceof HomepageActivity);
    }

    /** Opens a toblive.tv link as another app would. */
    private <T extends Activity> T open(String query, Class<T> screen) {
        // The query is appended as given, so callers encode values themselves, as the event URL
        // is.
        host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("toblive.tv://app?" + query)));
        return host.waitFor(screen);
    }

    @Test
    public void updatePromptCanBeSkippedOrForcesTheStore() {
        JsonObject settings = new JsonObject();
        // latest_version 9.9 on the test server is what makes the app offer an update.
        settings.addProperty("latest_version", "9.9");
        Accounts.call("PUT", "_test/settings", null, settings);
        // The finally block restores latest 1.0 and min 0 whatever fails, so the changed versions
        // do not outlast this test.
        try {
            host.launch();
            LoginActivity login = host.waitFor(LoginActivity.class);
            MaterialDialog prompt = update();
            assertTrue(shadowOf(prompt).isCancelable());
            // NEUTRAL acts as skip here: it must store V9.9 as true in the default shared
            // preferences.
            prompt.getActionButton(DialogAction.NEUTRAL).performClick();
            assertTrue(PreferenceManager.getDefaultSharedPreferences(login).getBoolean("V9.9", false));
            Flows.tap(host, R.id.login_mobile_btn);
            host.waitFor(MobileLoginActivity.class);
            host.back();
            host.waitFor(LoginActivity.class);
            // After a trip to the phone login and back plus three more seconds, the latest dialog
            // must not be showing again.
            host.run(3000);
            assertFalse("a skipped version is not offered again", ShadowDialog.getLatestDialog().isShowing());

            // With min_version raised to 9.0 the prompt must return as not cancelable, that is,
            // forced.
            settings.addProperty("min_version", "9.0");
            Accounts.call("PUT", "_test/settings", null, settings);
            Flows.tap(host, R.id.login_mobile_btn);
            host.back();
            prompt = update();
            assertFalse(shadowOf(prompt).isCancelable());
            // POSITIVE must start a market intent for this package; host.external holds intents
            // sent outside the app, and the last one is read.
            prompt.getActionButton(DialogAction.POSITIVE).performClick();
            host.run(0);
            assertEquals(Uri.parse("market://details?id=tv.ixsatix"), host.external.get(host.external.size() - 1).getData());
        } finally {
            settings.addProperty("latest_version", "1.0");
            settings.addProperty("min_version", "0");
            Accounts.call("PUT", "_test/settings", null, settings);
        }
    }

    private MaterialDialog update() {
        // Both checks are needed, since the latest dialog may be another kind or one already
        // dismissed.
        host.waitFor("update prompt", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog prompt = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The title must name the offered version, 9.9.
        assertTrue(prompt.getTitleView().getText().toString().contains("9.9"));
        return prompt;
    }
}
