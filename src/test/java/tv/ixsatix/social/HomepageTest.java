/*
 * Tests a user's homepage as another account sees it: profile text, fan count, top gift senders
 * and the stream list, then following and unfollowing, reporting through a popup list of reasons,
 * and the missing action buttons on one's own page. open() is the shared path: it logs in
 * (registering me only if it is still null), searches the target's public ID, opens the matching
 * result row and waits for the nickname in the header. Server-side checks read followers and
 * reports back from the stub server after the UI acts.
 */
package tv.ixsatix.social;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import tv.ixsatix.R;
import tv.ixsatix.activity.HomepageActivity;
import tv.ixsatix.activity.SearchActivity;
import tv.ixsatix.testing.Accounts;
import tv.ixsatix.testing.Flows;
import tv.ixsatix.testing.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.ixsatix.social.DiscoverySteps.*;

@RunWith(RobolectricTestRunner.class)
public class HomepageTest {

    /**
     * Supplies the app, its waits and the latest popup window.
     */
    @Rule
    public final Host host = new Host();

    /**
     * Left null for open() to register, or set by the test first when the page to open is the test
     * account's own.
     */
    private Accounts.Account me;

    /** Logs in, searches the user's public ID from the home toolbar and opens the user's row. */
    private HomepageActivity open(Accounts.Account user, String nickname) {
        // Reusing an existing me lets a test open its own homepage.
        me = me == null ? Accounts.register() : me;
        Flows.logIn(host, me);
        Flows.tap(host, R.id.search_btn);
        SearchActivity search = host.waitFor(SearchActivity.class);
        // The public ID is 100000 plus the user id; for example, user id 42 is searched as
        // "100042".
        Flows.type(search, R.id.search_edit, String.valueOf(100000 + user.userId));
        search.<EditText>findViewById(R.id.search_edit).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for the result row that carries the nickname and taps it.
        Flows.await(host, search.findViewById(R.id.recycler_view), R.id.result_user_layout, nickname).performClick();
        host.run(0);
        HomepageActivity page = host.waitFor(HomepageActivity.class);
        // The homepage's header loads after the activity starts, so the nickname is awaited in its
        // list.
        Flows.await(host, page.findViewById(R.id.recycler_view), R.id.personal_nickname, nickname);
        return page;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void homepageShowsProfileTopContributorsAndStreams() {
        Accounts.Account koala = named("Koala");
        JsonObject motto = new JsonObject();
        motto.addProperty("motto", "Tea and talk");
        // The motto is set through the same profile endpoint used for the nickname.
        Accounts.call("PUT", "v1/users/me/profile", koala.token, motto);
        // The first show is closed straight away and becomes a replay; the second stays live.
        Accounts.call("PUT", "v1/stream/close/" + goLive(koala, "Old show"), koala.token, null);
        long live = goLive(koala, "New show");
        // Two fresh accounts each send a gift to the live show, so the page has exactly two
        // contributors.
        for (int i = 0; i < 2; i++) {
            Accounts.call("POST", "v1/gifts/1/streams/" + live, Accounts.register().token, null);
        }
        RecyclerView page = open(koala, "Koala").findViewById(R.id.recycler_view);
        assertEquals("Tea and talk", text(page, R.id.personal_tv_signature));
        // The count and its label share one TextView, split by a newline.
        assertEquals("0\nFans", text(page, R.id.personal_fans_number));
        // Another user's homepage shows the follow button.
        assertTrue(page.findViewById(R.id.action_follow_btn).isShown());
        // the two senders' avatars, no third
        Flows.await(host, page, R.id.contribution_layout, null);
        assertNotNull(page.<SimpleDraweeView>findViewById(R.id.avatar_2).getController());
        assertNull(page.<SimpleDraweeView>findViewById(R.id.avatar_3).getController());
        // The stream rows load after the header, so the test waits for four adapter rows before
        // scrolling.
        host.waitFor("streams", () -> page.getAdapter().getItemCount() == 4);
        scrollToEnd(host, page);
        Flows.await(host, page, R.id.stream_title, "New show");
        assertNotNull(find(page, "Old show"));
    }

    @Test
    public void followAndUnfollowFromHomepage() {
        Accounts.Account tapir = named("Tapir");
        View page = open(tapir, "Tapir").findViewById(R.id.recycler_view);
        Flows.tap(host, R.id.action_follow_btn);
        // After the first tap the button reads "Followed" and the fan count becomes 1.
        host.waitFor("followed", () -> text(page, R.id.action_follow_btn).equals("Followed"));
        assertEquals("1\nFans", text(page, R.id.personal_fans_number));
        // The server's follower list for the user must then hold only the test account.
        assertEquals(Collections.singletonList(me.userId), serverUsers("v1/users/others_followers?user_id=" + tapir.userId + "&offset=0&limit=20", me.token));
        Flows.tap(host, R.id.action_follow_btn);
        // A second tap unfollows: the label returns to "Following" and the count to 0.
        host.waitFor("unfollowed", () -> text(page, R.id.action_follow_btn).equals("Following"));
        assertEquals("0\nFans", text(page, R.id.personal_fans_number));
        assertTrue(serverUsers("v1/users/others_followers?user_id=" + tapir.userId + "&offset=0&limit=20", me.token).isEmpty());
    }

    @Test
    public void reportUserWithAReason() {
        Accounts.Account yak = named("Yak");
        open(yak, "Yak");
        // The toolbar's right button opens the popup with the report reasons.
        Flows.tap(host, R.id.right_btn);
        host.waitFor("reasons", () -> shadowOf(Host.app()).getLatestPopupWindow() != null);
        PopupWindow reasons = shadowOf(Host.app()).getLatestPopupWindow();
        View violence = Flows.await(host, reasons.getContentView(), R.id.item_reason, "Violence");
        ListView rows = reasons.getContentView().findViewById(R.id.report_list);
        // The item click is given position and id 2 for the Violence row.
        rows.performItemClick(violence, 2, 2);
        host.waitFor("report sent", () -> "Report sent".equals(ShadowToast.getTextOfLatestToast()));
        // Sending the report closes the popup.
        assertFalse(reasons.isShowing());
        // The stub server's test endpoint returns the reports it has received; the first one is
        // checked for sender, target and reason.
        JsonObject report = Accounts.call("GET", "_test/reports", null, null).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(me.userId, report.get("from").getAsLong());
        assertEquals(yak.userId, report.get("user_id").getAsLong());
        assertEquals("Violence", report.get("reason").getAsString());
    }

    /** My own homepage has no follow, chat or report buttons. */
    @Test
    public void ownHomepageHasNoFollowChatOrReport() {
        me = Accounts.register();
        // A new account's default nickname is "User" plus its public ID; for example, user id 7
        // gives "User100007".
        View page = open(me, "User" + (100000 + me.userId)).findViewById(R.id.recycler_view);
        // One's own homepage hides the action layout and the report button.
        assertFalse(page.findViewById(R.id.personal_action_layout).isShown());
        assertFalse(page.findViewById(R.id.right_btn).isShown());
    }
}
