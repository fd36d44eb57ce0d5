/*
 * Tests the recommended-hosts dialog shown after login. Its rows must match the server's
 * recommendation lists, and following a host, from the dialog or from a host's homepage, must mark
 * that host's row. The dialog must also stay away on a quick relaunch. recommended logs in and
 * waits for the dialog, and icon reads which drawable a row's follow button was created from.
 */
package tv.ixsatix.social;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import tv.ixsatix.R;
import tv.ixsatix.activity.HomepageActivity;
import tv.ixsatix.activity.MainActivity;
import tv.ixsatix.testing.Accounts;
import tv.ixsatix.testing.Flows;
import tv.ixsatix.testing.Host;
import tv.ixsatix.view.ShowRecommendDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.ixsatix.social.DiscoverySteps.*;

@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

    @Rule
    public final Host host = new Host();

    /** Logs in and waits for the recommended hosts the app shows two seconds later. */
    private Dialog recommended(Accounts.Account me) {
        Flows.logIn(host, me);
        // Waits until the latest dialog is this type, not just any dialog, before returning it.
        host.waitFor("recommended hosts", () -> ShadowDialog.getLatestDialog() instanceof ShowRecommendDialog);
        return ShadowDialog.getLatestDialog();
    }

    private static int icon(View list, String name) {
        // Finds the row holding the name and returns the resource id of its follow button's
        // drawable.
        return shadowOf(((ImageView) row(find(list, name)).findViewById(R.id.follow_button)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void recommendedHostsAtLoginFollowOne() {
        Accounts.Account me = Accounts.register();
        View dialog = recommended(me).findViewById(R.id.recycler_view);
        List<String> expected = new ArrayList<>();
        // The dialog lists the follows group first and then the likes group, so the expected names
        // are concatenated in that order.
        for (String key : new String[]{"follows", "likes"}) {
            expected.addAll(serverList("v2/hosts/recommended?user_id=" + me.userId, me.token, key, "nickname"));
        }
        assertEquals(expected, shownTexts(host, (RecyclerView) dialog, R.id.name));
        // "+" follows Mei
        row(find(dialog, "Mei")).findViewById(R.id.follow_button).performClick();
        // The follow succeeded once the row's icon changes to the followed drawable.
        host.waitFor("followed", () -> icon(dialog, "Mei") == R.mipmap.ic_followed_white);
        assertEquals("Followed", ShadowToast.getTextOfLatestToast());
        // Raka's avatar opens his homepage; following him there marks his row on the way back
        row(find(dialog, "Raka")).findViewById(R.id.avatar).performClick();
        host.run(0);
        HomepageActivity raka = host.waitFor(HomepageActivity.class);
        Flows.tap(host, R.id.action_follow_btn);
        // On the homepage, a successful follow shows as the follow button's text turning to
        // Followed.
        host.waitFor("followed", () -> "Followed".contentEquals(((android.widget.TextView) raka.findViewById(R.id.action_follow_btn)).getText()));
        host.back();
        host.waitFor(MainActivity.class);
        // The dialog, still open, updated this row while the homepage was on top.
        assertEquals(R.mipmap.ic_followed_white, icon(dialog, "Raka"));
        // The server must hold exactly these two followee ids, in this order.
        assertEquals(java.util.Arrays.asList(2L, 3L), serverUsers("v1/users/followees?offset=0&limit=20", me.token));
    }

    /** Once shown, the dialog stays away when the app starts again within three days. */
    @Test
    public void notShownAgainWithinThreeDays() {
        Dialog first = recommended(Accounts.register());
        first.findViewById(R.id.close).performClick();
        assertFalse(first.isShowing());
        // Relaunching must land on the main tabs again.
        host.launch();
        host.waitFor("main tabs again", () -> host.top() instanceof MainActivity);
        // Advances 5000 ms, longer than the two-second delay before the dialog would appear.
        host.run(5000);
        // The latest dialog is still the first one, so no new dialog was created.
        assertSame(first, ShadowDialog.getLatestDialog());
        assertTrue(host.top() instanceof MainActivity);
    }
}
