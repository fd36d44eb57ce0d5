/*
 * Tests a viewer's actions in a live room, each checked on screen, in the room and on the server.
 * They cover chat, quality, likes, gifts with a top-up, following, sharing, the stream ending, and
 * danmaku. Each test starts b's stream on the server and opens it as viewer a with Live.watch.
 * Most tests join a RoomPeer as b to send lines and to read the typed JSON messages the app sends.
 * Final balances and counts are then compared with what the server reports.
 */
package tv.ixsatix.live;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import tv.ixsatix.R;
import tv.ixsatix.activity.AnchorLiveActivity;
import tv.ixsatix.activity.FinishedActivity;
import tv.ixsatix.activity.PaymentActivity;
import tv.ixsatix.testing.Accounts;
import tv.ixsatix.testing.Flows;
import tv.ixsatix.testing.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WatchLiveTest {

    @Rule
    public final Host host = new Host();

    /** L6, L7, L8: a stream card opens the live; the host's chat arrives; another quality; taps like the stream. */
    @Test
    public void watchSwitchQualityAndLike() throws Exception {
        Accounts.Account a = Accounts.register(), b = Accounts.register();
        JsonObject s = Live.start(b, "Sunset walk");
        AnchorLiveActivity live = Live.watch(host, a, "Sunset walk");
        try (RoomPeer hostPeer = new RoomPeer(b, Live.nickname(b))) {
            hostPeer.join(s.get("im_room_name").getAsString());
            // The host's bracketed nickname is checked right away, because Live.watch has already
            // opened the room.
            assertTrue(Live.shows(live, "[" + hostPeer.nickname + "]"));
            TextView members = live.findViewById(R.id.member);
            // The on-screen viewer count must equal the server's members field as a string, polled
            // until they match.
            host.waitFor("the viewer count", () -> members.getText().toString().equals(
                    Accounts.call("GET", "v1/stream/members/" + s.get("id"), a.token, null).getAsJsonObject().get("members").getAsString()));
            hostPeer.say("hi everyone");
            host.waitFor("the host's line", () -> Live.shows(live, hostPeer.nickname + ": hi everyone"));

            Flows.tap(host, R.id.track_btn);
            PopupWindow tracks = shadowOf(Host.app()).getLatestPopupWindow();
            // Picking "SD(480p)" in the quality popup leaves only "SD" in the bar.
            Live.tapText(host, tracks.getContentView(), "SD(480p)");
            assertEquals("SD", ((TextView) live.findViewById(R.id.track_text)).getText().toString());

            // hearts collects what appears in the heart layout, so three taps on the live layout
            // must add exactly three.
            List<String> hearts = Live.appearing(live.findViewById(R.id.bezier_layout));
            for (int i = 0; i < 3; i++) {
                Flows.tap(host, R.id.anchor_live_layout);
            }
            assertEquals(3, hearts.size());
            host.waitFor("the likes sent", () -> Accounts.call("GET", "v1/streams/" + s.get("id"), a.token, null).getAsJsonObject().get("likes").getAsInt() == 3);
            // The room gets a type 7 message whose likes field carries the same total of 3.
            assertEquals(3, hostPeer.next(7).get("likes").getAsInt());
        }
    }

    /** L10: a crown costs more than my coins; I top up, send it and an aeroplane: its row, its animation, my balance; the host's diamonds. */
    @Test
    public void giftWithTopUp() throws Exception {
        Accounts.Account a = Accounts.register(), b = Accounts.register();
        JsonObject s = Live.start(b, "Gift show");
        AnchorLiveActivity live = Live.watch(host, a, "Gift show");
        try (RoomPeer hostPeer = new RoomPeer(b, Live.nickname(b))) {
            hostPeer.join(s.get("im_room_name").getAsString());
            // A new account shows 30 coins, fewer than the 50 gift picked next, so sending is
            // refused.
            View gifts = openGifts(live, "30");
            Live.tapText(host, gifts, "50");
            gifts.findViewById(R.id.send_gift_btn).performClick();
            host.waitFor("the refusal", () -> "Not enough coins".equals(ShadowToast.getTextOfLatestToast()));
            gifts = openGifts(live, "30");
            gifts.findViewById(R.id.charge_btn).performClick();
            host.waitFor(PaymentActivity.class);
            // The purchase is made on the server while the payment screen is open; 30 plus 980
            // gives the 1,010 shown after going back.
            Live.buyCoins(a, "coins_980");
            host.back();
            openGifts(live, "1,010");
            Live.tapText(host, gifts, "50");
            gifts.findViewById(R.id.send_gift_btn).performClick();
            View row = live.findViewById(R.id.gift_container);
            // My row must hold my bracketed nickname and end with the count [X1].
            host.waitFor("my gift row", () -> Live.texts(row).matches(".*\\[" + Live.nickname(a) + "\\].*\\[X1\\]"));
            // The 50 gift reaches the room as a type 2 message naming gift c004.
            assertEquals("c004", hostPeer.next(2).get("gift").getAsString());
            // 1,010 less the 50 gift leaves 960.
            gifts = openGifts(live, "960");
            Live.tapText(host, gifts, "500");
            gifts.findViewById(R.id.send_gift_btn).performClick();
            View flash = live.findViewById(R.id.flash_view);
            host.waitFor("the aeroplane", () -> flash.getVisibility() == View.VISIBLE);
            // The aeroplane animation must both show and then go away, so a view that never clears
            // fails here.
            host.waitFor("the aeroplane gone", () -> flash.getVisibility() == View.GONE);
            // 960 less the 500 aeroplane leaves 460.
            openGifts(live, "460");
        }
        // The host's received total is 50 plus 500, 550; the refused first try added nothing.
        assertEquals(550, Accounts.call("GET", "v1/users/" + b.userId + "/info", a.token, null).getAsJsonObject().get("gift_received").getAsInt());
    }

    /** Opens the gift window and waits for the balance it shows. */
    private View openGifts(AnchorLiveActivity live, String balance) {
        // The gift button is tapped only when no popup is showing. That lets this be called again
        // while the gift window is still open after a send without toggling it.
        PopupWindow shown = shadowOf(Host.app()).getLatestPopupWindow();
        if (shown == null || !shown.isShowing()) {
            Flows.tap(host, R.id.gift_btn);
        }
        View gifts = shadowOf(Host.app()).getLatestPopupWindow().getContentView();
        TextView coins = gifts.findViewById(R.id.recharge_num_view);
        // The balance is compared as displayed text, with its thousands comma, so callers pass
        // "1,010" rather than 1010.
        host.waitFor("the balance " + balance, () -> coins.getText().toString().equals(balance));
        return gifts;
    }

    /** L11, L12: the host's mini profile from the avatar; following from the room hides the button and tells the room. */
    @Test
    public void miniProfileAndFollow() throws Exception {
        Accounts.Account a = Accounts.register(), b = Accounts.register();
        JsonObject s = Live.start(b, "Follow me");
        AnchorLiveActivity live = Live.watch(host, a, "Follow me");
        try (RoomPeer hostPeer = new RoomPeer(b, Live.nickname(b))) {
            hostPeer.join(s.get("im_room_name").getAsString());
            // The avatar inside its parent opens the host's mini profile as a popup.
            live.findViewById(R.id.avatar_parent).findViewById(R.id.avatar).performClick();
            View profile = shadowOf(Host.app()).getLatestPopupWindow().getContentView();
            host.waitFor("the profile", () -> Live.texts(profile).contains("[" + hostPeer.nickname + "]"));
            Flows.tap(host, R.id.follow_btn);
            host.waitFor("followed", () -> "Followed".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, live.findViewById(R.id.follow_btn).getVisibility());
            // Following sends the room a message of type 13.
            assertEquals(13, hostPeer.next(13).get("type").getAsInt());
            host.waitFor("the follow row", () -> Live.shows(live, Live.nickname(a) + " followed the host"));
        }
        // Checked after the peer is closed, from a's side: the server reports a as following b.
        assertTrue(Accounts.call("GET", "v1/users/" + b.userId + "/info", a.token, null).getAsJsonObject().get("is_followed").getAsBoolean());
    }

    /** L13: share to WhatsApp; when WhatsApp returns, the server tells the room. */
    @Test
    public void shareToWhatsApp() {
        Accounts.Account a = Accounts.register(), b = Accounts.register();
        JsonObject s = Live.start(b, "Share it");
        AnchorLiveActivity live = Live.watch(host, a, "Share it");
        Flows.tap(host, R.id.share_btn);
        shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.share_whatsapp).performClick();
        // host.external records intents sent out of the app; the newest must target the WhatsApp
        // package.
        host.waitFor("WhatsApp opened", () -> "com.whatsapp".equals(host.external.get(host.external.size() - 1).getPackage()));
        Intent sent = host.external.get(host.external.size() - 1);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share?streamId=" + s.get("id").getAsString()));
        // Handing the same intent back with RESULT_OK stands for WhatsApp returning, which is what
        // triggers the share row.
        shadowOf(live).receiveResult(sent, Activity.RESULT_OK, null);
        host.waitFor("the share row", () -> Live.shows(live, Live.nickname(a) + " shared this stream on WhatsApp"));
    }

    /** L15: the host ends the live: the ended page with a recommendation; I watch that one, then leave it. */
    @Test
    public void streamEndsThenWatchAnotherAndLeave() {
        Accounts.Account a = Accounts.register(), b = Accounts.register();
        JsonObject s = Live.start(b, "Short one");
        Live.watch(host, a, "Short one");
        // The host closes the stream on the server while a is still watching it.
        Accounts.call("PUT", "v1/stream/close/" + s.get("id"), b.token, null);
        FinishedActivity ended = host.waitFor(FinishedActivity.class);
        // The first recommended stream from the server is expected to appear as a card on the
        // ended page.
        JsonObject next = Accounts.call("GET", "v1/streams/recommend", a.token, null).getAsJsonObject()
                .getAsJsonArray("stream_details").get(0).getAsJsonObject();
        String id = next.get("id").getAsString();
        host.waitFor("the host", () -> Live.shows(ended, "[" + Live.nickname(b) + "]"));
        Live.tapCard(host, ended.getWindow().getDecorView(), next.get("subject").getAsString());
        AnchorLiveActivity other = host.waitFor(AnchorLiveActivity.class);
        host.waitFor("my join row", () -> Live.shows(other, Live.nickname(a) + " joined the room"));
        // a is among the other stream's members while watching and is gone from them after
        // quitting.
        assertTrue(members(id, a).contains(a.userId));
        Flows.tap(host, R.id.quit_btn);
        Live.confirm(host);
        host.waitFor("back on the ended page", () -> host.top() == ended);
        assertFalse(members(id, a).contains(a.userId));
    }

    /**
     * Reads one page of up to 100 members, from offset 0, as user ids.
     */
    private static List<Long> members(String stream, Accounts.Account a) {
        List<Long> ids = new ArrayList<>();
        for (JsonElement u : Accounts.call("GET", "v1/stream/members/" + stream + "?offset=0&length=100", a.token, null).getAsJsonObject().getAsJsonArray("list")) {
            ids.add(u.getAsJsonObject().get("id").getAsLong());
        }
        return ids;
    }

    /** L4, L5 as a viewer: a chat line reaches the room; a danmaku over 32 characters is refused, a shorter one costs a coin. */
    @Test
    public void viewerChatAndDanmaku() throws Exception {
        Accounts.Account a = Accounts.register(), b = Accounts.register();
        JsonObject s = Live.start(b, "Talk to me");
        AnchorLiveActivity live = Live.watch(host, a, "Talk to me");
        try (RoomPeer hostPeer = new RoomPeer(b, Live.nickname(b))) {
            hostPeer.join(s.get("im_room_name").getAsString());
            Flows.tap(host, R.id.sms_btn);
            Flows.type(live, R.id.comment_edit, "hello host");
            Flows.tap(host, R.id.comment_send);
            // The plain chat line reaches the room as a type 0 message.
            assertEquals("hello host", hostPeer.next(0).get("message").getAsString());
            Flows.tap(host, R.id.open_danmu_view);
            // The text is 33 characters, one over the 32 limit.
            Flows.type(live, R.id.comment_edit, "123456789012345678901234567890123");
            Flows.tap(host, R.id.comment_send);
            assertEquals("A bullet comment can have at most 32 characters", ShadowToast.getTextOfLatestToast());
            Flows.type(live, R.id.comment_edit, "go go go");
            Flows.tap(host, R.id.comment_send);
            // The accepted danmaku reaches the room as a type 1 message.
            assertEquals("go go go", hostPeer.next(1).get("message").getAsString());
        }
        // 30 less one coin gives 29. Only the accepted danmaku cost anything; the chat line and
        // the refused danmaku were free.
        assertEquals(29, Accounts.call("GET", "v1/users/me/coins", a.token, null).getAsJsonObject().get("wallet_coins").getAsInt());
    }
}
