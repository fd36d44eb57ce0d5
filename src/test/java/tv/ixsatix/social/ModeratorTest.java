/*
 * Tests my moderator list under settings and the add-moderator search screen. Grants and revokes
 * are made both through server calls and by tapping rows. After each UI change, the test reads the
 * server's moderator list to confirm the change took effect there as well. The static helpers
 * shows and info are also used by other tests in this package.
 */
package tv.ixsatix.social;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tv.ixsatix.R;
import tv.ixsatix.activity.AddModeratorActivity;
import tv.ixsatix.activity.MyControllerActivity;
import tv.ixsatix.testing.Accounts;
import tv.ixsatix.testing.Flows;
import tv.ixsatix.testing.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ModeratorTest {

    @Rule
    public final Host host = new Host();

    /**
     * A new account for each test instance; it is the host whose moderators are edited.
     */
    private final Accounts.Account me = Accounts.register();

    /** S25: me -> settings -> my moderators; removing two rows one after the other leaves the third. */
    @Test
    public void removingModeratorsOneAfterAnotherRemovesTheTappedRows() {
        // Three moderators are granted before the app opens; waiting for c below shows that the
        // list has loaded.
        String a = grant(Accounts.register()), b = grant(Accounts.register()), c = grant(Accounts.register());
        RecyclerView list = openModerators();
        Flows.await(host, list, R.id.name, c);
        // Removing a and then b checks that the second tap still hits its own row after the first
        // removal changed the list.
        cancel(list, a);
        cancel(list, b);

        Flows.await(host, list, R.id.name, c);
        JsonArray held = moderators();
        // The server must agree: exactly one moderator is left, and it is c.
        assertEquals(1, held.size());
        assertEquals(c, held.get(0).getAsJsonObject().get("nickname").getAsString());
    }

    /** S26: add one moderator and revoke another by searching users; my moderator list shows the change. */
    @Test
    public void grantAndRevokeBySearchingUsers() {
        Accounts.Account added = Accounts.register();
        String old = grant(Accounts.register());
        RecyclerView list = openModerators();
        Flows.await(host, list, R.id.name, old);
        Flows.tap(host, R.id.add_moderator);
        AddModeratorActivity add = host.waitFor(AddModeratorActivity.class);
        String name = info(added).get("nickname").getAsString();
        // Searches by the new account's public id and taps the grant button on the row with its
        // nickname.
        toggle(add, info(added).get("public_id").getAsString(), name);
        assertEquals(add.getString(R.string.grant_success), ShadowToast.getTextOfLatestToast());
        // The old moderator's nickname is both the search keyword and the row to tap; for an
        // existing moderator, the same button revokes.
        toggle(add, old, old);
        assertEquals(add.getString(R.string.cancel_grant_success), ShadowToast.getTextOfLatestToast());
        host.back();

        Flows.await(host, list, R.id.name, name);
        // The new row can appear before the revoked one disappears, so the removal is awaited
        // separately.
        host.waitFor("revoked row gone", () -> !shows(list, old));
        JsonArray held = moderators();
        assertEquals(1, held.size());
        assertEquals(added.userId, held.get(0).getAsJsonObject().get("id").getAsLong());
    }

    /** A moderator already revoked elsewhere: the server refuses, its message shows and the row stays. */
    @Test
    public void refusedRemovalKeepsTheRow() {
        Accounts.Account other = Accounts.register();
        String name = grant(other);
        RecyclerView list = openModerators();
        Flows.await(host, list, R.id.name, name);
        // The revoke happens on the server without the screen knowing, so the row is now stale.
        Accounts.call("PUT", "v1/stream/cancel/moderator/" + other.userId, me.token, null);
        ChatTest.row(Flows.await(host, list, R.id.name, name)).findViewById(R.id.cancel_moderator).performClick();

        // The toast must carry the server's refusal text exactly.
        host.waitFor("refusal shown", () -> "Not a moderator".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shows(list, name));
    }

    /**
     * Logs in as me and goes me → settings → my moderators, so it must run before anything else
     * has logged in.
     */
    private RecyclerView openModerators() {
        Flows.logIn(host, me);
        Flows.openFromMe(host, R.id.personal_setting);
        Flows.tap(host, R.id.my_controller);
        return host.waitFor(MyControllerActivity.class).findViewById(R.id.recycler_view);
    }

    /** Makes the account my moderator through the server, returns its nickname. */
    private String grant(Accounts.Account other) {
        // The call uses my token, so the other account becomes my moderator.
        Accounts.call("PUT", "v1/stream/grant/moderator/" + other.userId, me.token, null);
        return info(other).get("nickname").getAsString();
    }

    private void cancel(RecyclerView list, String name) {
        ChatTest.row(Flows.await(host, list, R.id.name, name)).findViewById(R.id.cancel_moderator).performClick();
        // Waits until no visible view under the list holds the name.
        host.waitFor(name + " removed", () -> !shows(list, name));
    }

    /** Searches the keyword and taps the moderator button of the row with this name. */
    private void toggle(AddModeratorActivity add, String keyword, String name) {
        Flows.type(add, R.id.search_edit, keyword);
        Flows.tap(host, R.id.search_btn);
        RecyclerView results = add.findViewById(R.id.recycler_view);
        // Toasts are reset first, so the wait below sees only the answer to this tap and not an
        // earlier toast.
        ShadowToast.reset();
        ChatTest.row(Flows.await(host, results, R.id.name, name)).findViewById(R.id.grant_moderator).performClick();
        host.waitFor("answer", () -> ShadowToast.getTextOfLatestToast() != null);
    }

    /** Whether a shown row holds this text. */
    static boolean shows(View v, String text) {
        // A view that is not visible, along with everything under it, never counts as showing the
        // text.
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView) {
            // contentEquals matches the whole text exactly against the CharSequence, so a partial
            // match returns false.
            return text.contentEquals(((TextView) v).getText());
        }
        // The loop condition rechecks the type, so a view that is neither a TextView nor a
        // ViewGroup falls through to false.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private JsonArray moderators() {
        return Accounts.call("GET", "v1/host/moderators", me.token, null).getAsJsonArray();
    }

    static JsonObject info(Accounts.Account a) {
        // Returns the info of whichever account owns the token.
        return Accounts.call("GET", "v1/users/me/info", a.token, null).getAsJsonObject();
    }
}
