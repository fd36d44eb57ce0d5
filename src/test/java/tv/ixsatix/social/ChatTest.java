/*
 * Runs two end-to-end private-chat scenarios. The app is logged in as one account, and the other
 * account is a ChatPeer connected straight to the XMPP server. Each test walks the UI from a
 * search to a chat, sends a line and then checks three things: the line shows in the app's message
 * list, the peer receives it as a JSON body, and the app's greenDAO store holds exactly one
 * message addressed to the peer's JID. The app login must finish before the peer connects.
 */
package tv.ixsatix.social;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import tv.ixsatix.R;
import tv.ixsatix.SwiftLiveApplication;
import tv.ixsatix.activity.AnchorLiveActivity;
import tv.ixsatix.activity.ChatActivity;
import tv.ixsatix.activity.HomepageActivity;
import tv.ixsatix.activity.SearchActivity;
import tv.ixsatix.greendao.ChatMessageDao;
import tv.ixsatix.sdk.model.ChatMessage;
import tv.ixsatix.testing.Accounts;
import tv.ixsatix.testing.Flows;
import tv.ixsatix.testing.Host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Supplies the running app and the waits and activity lookups that every step below goes
     * through.
     */
    @Rule
    public final Host host = new Host();

    /** S21: search a user, open the homepage, chat: the message reaches the other account and is stored. */
    @Test
    public void privateMessageFromHomepageReachesOtherAccountAndIsStored() throws Exception {
        // Both accounts are newly registered, so no earlier messages are stored for the other
        // account's JID and the count checked at the end covers only this test.
        Accounts.Account me = Accounts.register(), other = Accounts.register();
        // The other account's public ID is the keyword that the search screen is given.
        String publicId = ModeratorTest.info(other).get("public_id").getAsString();
        // Waits until the app's chat service reports CONNECTED, so the send further down goes out
        // over a live connection.
        ChatPeer.logIn(host, me);
        // Try-with-resources disconnects the peer even when an assertion fails.
        try (ChatPeer peer = new ChatPeer(other)) {
            SearchActivity search = search(publicId);
            // A null text makes the wait match any user row in the results; that row is then
            // tapped to open the homepage.
            Flows.await(host, search.findViewById(R.id.recycler_view), R.id.result_user_layout, null).performClick();
            HomepageActivity home = host.waitFor(HomepageActivity.class);
            Flows.await(host, home.getWindow().getDecorView(), R.id.action_chat_btn, null).performClick();
            ChatActivity chat = host.waitFor(ChatActivity.class);
            Flows.type(chat, R.id.comment_edit, "hello there");
            Flows.tap(host, R.id.send_tv);

            // The message must first show in the app's own list; peer.next() then waits up to 20 s
            // on the peer's inbox and fails if nothing arrives.
            Flows.await(host, chat.findViewById(R.id.recycler_view), R.id.message, "hello there");
            JsonObject got = peer.next();
            assertEquals("hello there", got.get("message").getAsString());
            // The sender JID is built the same way ChatPeer.jid builds it (imUserId@server), so a
            // mismatch means the app sent as a different account.
            assertEquals(ChatPeer.jid(me), got.get("from_jid").getAsString());
            List<ChatMessage> stored = stored(peer.jid);
            assertEquals(1, stored.size());
            assertEquals("hello there", stored.get(0).getMessage());
        }
    }

    /** S24: a viewer opens a live stream from a search result and writes to its host in the room's private chat. */
    @Test
    public void privateChatInLiveRoomReachesTheHost() throws Exception {
        Accounts.Account me = Accounts.register(), anchor = Accounts.register();
        JsonObject info = ModeratorTest.info(anchor);
        JsonObject start = new JsonObject();
        start.addProperty("subject", "Evening talk");
        // The anchor goes live over the API before the search, so the results have a stream row
        // (result_vod_layout) to open.
        Accounts.call("POST", "v1/stream/start", anchor.token, start);
        ChatPeer.logIn(host, me);
        try (ChatPeer peer = new ChatPeer(anchor)) {
            SearchActivity search = search(info.get("public_id").getAsString());
            Flows.await(host, search.findViewById(R.id.recycler_view), R.id.result_vod_layout, null).performClick();
            AnchorLiveActivity live = host.waitFor(AnchorLiveActivity.class);
            Flows.await(host, live.getWindow().getDecorView(), R.id.message_btn, null).performClick();
            // The message button shows its chat list in a popup, which is reached through
            // Robolectric's record of the latest popup window.
            View chats = shadowOf(Host.app()).getLatestPopupWindow().getContentView();
            // The nickname's TextView is climbed up to its list row, and the row is tapped because
            // the row takes the click.
            row(Flows.await(host, chats, R.id.name, info.get("nickname").getAsString())).performClick();
            // Tapping the row opens a second popup, the chat window, so the latest popup is read
            // again.
            View window = shadowOf(Host.app()).getLatestPopupWindow().getContentView();
            ((EditText) window.findViewById(R.id.comment_edit)).setText("hi host");
            window.findViewById(R.id.send_tv).performClick();

            Flows.await(host, window, R.id.message, "hi host");
            JsonObject got = peer.next();
            assertEquals("hi host", got.get("message").getAsString());
            // This test checks the addressee, where the first test checks the sender.
            assertEquals(peer.jid, got.get("to_jid").getAsString());
            assertEquals(1, stored(peer.jid).size());
        }
    }

    /**
     * The same id is tapped twice: the first tap opens SearchActivity from the home toolbar, and
     * the second, after the keyword is typed, runs the search on that screen.
     */
    private SearchActivity search(String keyword) {
        Flows.tap(host, R.id.search_btn);
        SearchActivity search = host.waitFor(SearchActivity.class);
        Flows.type(search, R.id.search_edit, keyword);
        Flows.tap(host, R.id.search_btn);
        return search;
    }

    /**
     * Reads the app's local chat table through greenDAO, filtered on the addressee JID.
     */
    static List<ChatMessage> stored(String toJid) {
        return ((SwiftLiveApplication) Host.app()).getDaoSession().getChatMessageDao()
                .queryBuilder().where(ChatMessageDao.Properties.To_jid.eq(toJid)).list();
    }

    /** The list row holding this view. */
    static View row(View v) {
        // Climbs parent by parent until it reaches the direct child of a RecyclerView, so the view
        // passed in must sit inside one.
        return v.getParent() instanceof RecyclerView ? v : row((View) v.getParent());
    }
}
