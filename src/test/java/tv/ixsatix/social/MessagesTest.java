/*
 * End-to-end chat tests in which the app, logged in as me, exchanges messages with ChatPeer
 * objects acting for other accounts. The accounts and the other account's nickname are set up when
 * the test object is built, and JUnit creates one object per test. Each test logs in first and
 * then opens its peers in try-with-resources, so they are closed when the test ends. Results are
 * checked on screen, by waiting for text in the messages tab or the chat RecyclerView, and in the
 * stored history read through ChatTest.stored.
 */
package tv.ixsatix.social;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import tv.ixsatix.R;
import tv.ixsatix.activity.ChatActivity;
import tv.ixsatix.activity.MainActivity;
import tv.ixsatix.sdk.model.ChatMessage;
import tv.ixsatix.testing.Accounts;
import tv.ixsatix.testing.Flows;
import tv.ixsatix.testing.Host;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Rule
    public final Host host = new Host();

    /**
     * JUnit builds a new instance for each test, so each test gets newly registered accounts.
     */
    private final Accounts.Account me = Accounts.register(), other = Accounts.register();
    /**
     * This is the nickname passed with every send from the other account, read from the server's
     * info endpoint.
     */
    private final String otherName = ModeratorTest.info(other).get("nickname").getAsString();
    /**
     * Kept so that the messages tab's list and new-message dot can be found on its window.
     */
    private MainActivity main;

    /** S22: the messages tab lists my conversations; reopening one shows its history, a reply reaches the other account. */
    @Test
    public void conversationsAreListedAndOneReopens() throws Exception {
        Accounts.Account third = Accounts.register();
        String thirdName = ModeratorTest.info(third).get("nickname").getAsString();
        main = ChatPeer.logIn(host, me);
        try (ChatPeer peer = new ChatPeer(other); ChatPeer peer3 = new ChatPeer(third)) {
            peer.send(me, otherName, "first");
            peer3.send(me, thirdName, "second");
            // Waits until the app has stored both incoming messages before the messages tab is
            // opened.
            host.waitFor("both stored", () -> ChatTest.stored(ChatPeer.jid(me)).size() == 2);
            Flows.tap(host, R.id.main_tab_message_parent);
            View list = main.getWindow().getDecorView();
            // The second conversation is awaited only to show that both rows are listed; the first
            // one is then opened.
            Flows.await(host, list, R.id.item_main_message_layout, "second");
            Flows.await(host, list, R.id.item_main_message_layout, "first").performClick();
            ChatActivity chat = host.waitFor(ChatActivity.class);
            Flows.await(host, chat.findViewById(R.id.recycler_view), R.id.message, "first");
            Flows.type(chat, R.id.comment_edit, "re: first");
            Flows.tap(host, R.id.send_tv);
            // peer.next() returns what the peer received, showing that the reply actually went
            // out.
            JsonObject got = peer.next();
            assertEquals("re: first", got.get("message").getAsString());
            host.back();

            // Back on the list, the first conversation's row now shows the reply as its text under
            // the other account's name.
            View row = Flows.await(host, list, R.id.item_main_message_layout, "re: first");
            assertEquals(otherName, ((TextView) row.findViewById(R.id.name)).getText().toString());
        }
    }

    /** S23: messages arrive: a dot on the messages tab, the open list updates, the open chat shows them; all stored. */
    @Test
    public void incomingMessageShowsDotUpdatesListAndOpensChat() throws Exception {
        main = ChatPeer.logIn(host, me);
        View dot = main.findViewById(R.id.new_message_tip);
        try (ChatPeer peer = new ChatPeer(other)) {
            peer.send(me, otherName, "are you there?");
            // The dot must appear while the messages tab is still closed.
            host.waitFor("new-message dot", () -> dot.getVisibility() == View.VISIBLE);
            Flows.tap(host, R.id.main_tab_message_parent);
            View list = main.getWindow().getDecorView();
            Flows.await(host, list, R.id.item_main_message_layout, "are you there?");
            peer.send(me, otherName, "hello?");
            Flows.await(host, list, R.id.item_main_message_layout, "hello?").performClick();
            ChatActivity chat = host.waitFor(ChatActivity.class);
            Flows.await(host, chat.findViewById(R.id.recycler_view), R.id.message, "are you there?");
            Flows.await(host, chat.findViewById(R.id.recycler_view), R.id.message, "hello?");
            // Sent while the chat is open, this message must appear without reopening the chat.
            peer.send(me, otherName, "still there?");
            Flows.await(host, chat.findViewById(R.id.recycler_view), R.id.message, "still there?");
            host.back();

            // Having read the messages, the dot is hidden again.
            assertEquals(View.GONE, dot.getVisibility());
            List<ChatMessage> stored = ChatTest.stored(ChatPeer.jid(me));
            assertEquals(3, stored.size());
            // The assertion expects arrival order in storage: index 1 is the second message, and
            // it came from the peer.
            assertEquals(peer.jid, stored.get(1).getFrom_jid());
        }
    }

    /** In an open chat a message from someone else is stored but not shown, and blank text is not sent. */
    @Test
    public void openChatShowsOnlyItsContactAndSendsNoBlankText() throws Exception {
        Accounts.Account third = Accounts.register();
        main = ChatPeer.logIn(host, me);
        try (ChatPeer peer = new ChatPeer(other); ChatPeer peer3 = new ChatPeer(third)) {
            peer.send(me, otherName, "hi");
            Flows.tap(host, R.id.main_tab_message_parent);
            Flows.await(host, main.getWindow().getDecorView(), R.id.item_main_message_layout, "hi").performClick();
            ChatActivity chat = host.waitFor(ChatActivity.class);
            RecyclerView messages = chat.findViewById(R.id.recycler_view);
            Flows.await(host, messages, R.id.message, "hi");
            // This message comes from the third account while the chat with the other account is
            // open.
            peer3.send(me, "Someone", "not for this chat");
            // The two stored messages are the greeting and the third account's message.
            host.waitFor("stored", () -> ChatTest.stored(ChatPeer.jid(me)).size() == 2);
            Flows.type(chat, R.id.comment_edit, "   ");
            Flows.tap(host, R.id.send_tv);

            // Only the greeting is shown; neither the third account's message nor the blank text
            // was added.
            assertEquals(1, messages.getAdapter().getItemCount());
            // Nothing is stored under the peer's jid, so the whitespace-only text was not sent.
            assertEquals(0, ChatTest.stored(peer.jid).size());
            // The blank text stays in the input box instead of being cleared.
            assertEquals("   ", ((TextView) chat.findViewById(R.id.comment_edit)).getText().toString());
        }
    }
}
