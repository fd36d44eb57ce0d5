/*
 * Checks the settings screen and the session end to end against the server. Each test registers a
 * fresh account through Accounts and logs in through the app's own screens. It then acts with taps
 * and typing, and reads back both what the app shows (toasts, labels, the next activity) and what
 * the server holds, through Steps and REST calls. The Host rule owns the running app, so taps and
 * waits go through it.
 */
package tv.ixsatix.account;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tv.ixsatix.R;
import tv.ixsatix.activity.AboutActivity;
import tv.ixsatix.activity.CorrectPasswordActivity;
import tv.ixsatix.activity.LoginActivity;
import tv.ixsatix.activity.MainActivity;
import tv.ixsatix.activity.SettingActivity;
import tv.ixsatix.testing.Accounts;
import tv.ixsatix.testing.Flows;
import tv.ixsatix.testing.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A17-A19, A23: settings, password change, log out, an expired session. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public final Host host = new Host();

    /**
     * Opens the me tab and waits until the profile is loaded before tapping the settings entry, so
     * the tap lands on a filled-in tab. It returns the settings screen once that screen is on top.
     */
    private SettingActivity settings(Accounts.Account a) {
        Steps.meTab(host, Flows.logIn(host, a));
        Flows.tap(host, R.id.personal_setting);
        return host.waitFor(SettingActivity.class);
    }

    /** Whether the server still accepts this session. */
    private static boolean signedIn(String token) {
        // Any AssertionError from the call counts as a refused session, so a failed request for
        // another reason also reads as signed out.
        try {
            Steps.me(token);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    @Test
    public void settingsCopyMyIdClearTheCacheAndOpenAbout() throws Exception {
        Accounts.Account a = Accounts.register();
        SettingActivity settings = settings(a);
        // The public id comes from the server, so the label and the clipboard are each compared
        // with the real value rather than with each other.
        String publicId = Steps.me(a.token).get("public_id").getAsString();
        assertEquals(publicId, ((TextView) settings.findViewById(R.id.my_app_number)).getText().toString());
        Flows.tap(host, R.id.copy);
        Steps.toast(host, settings.getString(R.string.copy_to_clipboard));
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(publicId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        TextView cacheSize = settings.findViewById(R.id.cache_size);
        String before = cacheSize.getText().toString();
        // The size must not already read 0B or 0.00B; otherwise the change checked after cleaning
        // could never show.
        assertFalse(before.matches("0(\\.00)?B"));
        Flows.tap(host, R.id.clean_cache);
        // Fresco empties its disk cache on its own thread, in real time; the screens then load their images again
        for (long end = System.currentTimeMillis() + 10000; Fresco.getImagePipelineFactory().getMainFileCache().getSize() > 0; ) {
            assertTrue("disk cache emptied", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        Steps.toast(host, settings.getString(R.string.clean_cache_successful));
        // Only a change of the label is required, not a particular value, because the screens may
        // already have refilled the cache.
        assertNotEquals(before, cacheSize.getText().toString());
        Flows.tap(host, R.id.about_2bLive);
        AboutActivity about = host.waitFor(AboutActivity.class);
        assertTrue(((TextView) about.findViewById(R.id.app_version)).getText().toString().contains("1.0.0"));
    }

    @Test
    public void passwordChangeChecksItsFieldsAndTheOldPassword() {
        Accounts.Account a = Accounts.register();
        settings(a);
        Flows.tap(host, R.id.correct_password);
        CorrectPasswordActivity change = host.waitFor(CorrectPasswordActivity.class);
        Flows.type(change, R.id.old_pwd, Accounts.PASSWORD);
        Flows.type(change, R.id.new_pwd, "brandnew1");
        // With the old and new passwords filled in but no confirmation, the submit button stays
        // disabled.
        assertFalse("needs the confirmation", change.findViewById(R.id.correct_password).isEnabled());
        // Each row is a new password, its confirmation and the toast expected for it: a
        // five-letter password gets the length message, and a mismatch of valid passwords gets the
        // must-match one.
        String[][] tries = {{"short", "short", change.getString(R.string.password_less_than_six)},
                {"brandnew1", "brandnew2", change.getString(R.string.must_same)}};
        for (String[] t : tries) {
            Flows.type(change, R.id.new_pwd, t[0]);
            Flows.type(change, R.id.confirm_pwd, t[1]);
            Flows.tap(host, R.id.correct_password);
            Steps.toast(host, t[2]);
        }
        Flows.type(change, R.id.old_pwd, "not-my-password");
        Flows.type(change, R.id.confirm_pwd, "brandnew1");
        Flows.tap(host, R.id.correct_password);
        Steps.toast(host, "Wrong password");
        Flows.type(change, R.id.old_pwd, Accounts.PASSWORD);
        Flows.tap(host, R.id.correct_password);
        Steps.toast(host, change.getString(R.string.correct_success));
        host.waitFor(SettingActivity.class);
        JsonObject signIn = new JsonObject();
        signIn.addProperty("account", Accounts.NATIONAL_CODE + a.mobile);
        signIn.addProperty("password", "brandnew1");
        // Signing in with the new password is the final check. As signedIn relies on, a refused
        // call ends in an AssertionError, which fails the test.
        Accounts.call("POST", "v1/users/sign_in", null, signIn);
    }

    @Test
    public void logOutClearsPushTokenAndSession() {
        Accounts.Account a = Accounts.register();
        settings(a);
        // The token is read before logging out, because afterwards the stored token is gone and
        // the old session could no longer be checked.
        String token = Steps.token();
        Flows.tap(host, R.id.log_out);
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        host.waitFor(LoginActivity.class);
        assertNull(Steps.token());
        // A test-only endpoint exposes the server's stored push token, which must be the empty
        // string after log out.
        assertEquals("", Accounts.call("GET", "_test/push_token/" + a.userId, null, null)
                .getAsJsonObject().get("registration_token").getAsString());
        assertFalse(signedIn(token));
        host.back();
        // The login screen is then the only one left, so back closes it and no activity is on top.
        assertNull("Back leaves the app", host.top());
    }

    @Test
    public void logOutEndsTheSessionWhenTheServerRefusesToClearThePushToken() {
        settings(Accounts.register());
        // The session ends on the server (signed out elsewhere), so clearing the push token is refused.
        Accounts.call("DELETE", "v1/users/sign_out", Steps.token(), null);
        // The app's own sign-out request now meets a dead session. Even so, the stored token must
        // be dropped and the login screen shown.
        Flows.tap(host, R.id.log_out);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        host.waitFor(LoginActivity.class);
        assertNull(Steps.token());
    }

    @Test
    public void expiredSessionSendsTheUserToLogIn() {
        MainActivity main = Flows.logIn(host, Accounts.register());
        // The session ends on the server (signed out elsewhere).
        Accounts.call("DELETE", "v1/users/sign_out", Steps.token(), null);
        // The me tab needs the profile from the server, so its request meets the dead token and
        // must lead to login with the stored token cleared.
        main.findViewById(R.id.main_tab_me).performClick();
        host.waitFor(LoginActivity.class);
        assertNull(Steps.token());
    }
}
