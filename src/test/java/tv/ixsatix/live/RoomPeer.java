// Another account in a live room: a plain Smack client that joins the room's MUC as the app does
// (its nickname, the password every app client uses) and sends and reads the room's JSON messages.
package tv.ixsatix.live;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import tv.ixsatix.sdk.Constants;
import tv.ixsatix.testing.Accounts;

/** Made once the app runs: the chat domain is the one of the app's server environment. */
final class RoomPeer implements AutoCloseable {

    final Accounts.Account account;
    final String nickname;
    private final XMPPTCPConnection connection;
    private final LinkedBlockingQueue<JsonObject> inbox = new LinkedBlockingQueue<>();
    private MultiUserChat room;

    RoomPeer(Accounts.Account account, String nickname) throws Exception {
        this.account = account;
        this.nickname = nickname;
        connection = Accounts.chat(account);
    }

    void join(String imRoomName) throws Exception {
        room = MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(imRoomName + "@muc." + Constants.mXMPPServerUrl);
        room.addMessageListener(m -> {
            if (m.getBody() != null) {
                inbox.add(new JsonParser().parse(m.getBody()).getAsJsonObject());
            }
        });
        DiscussionHistory none = new DiscussionHistory();
        none.setMaxStanzas(0);
        room.join(nickname, Accounts.IM_PASSWORD, none, 20000);
    }

    /** Says a text line in the room as the app does: the JSON of a type 0 ChatMessage. */
    void say(String text) throws Exception {
        JsonObject m = new JsonObject();
        m.addProperty("type", 0);
        m.addProperty("name", nickname);
        m.addProperty("level", 1);
        m.addProperty("message", text);
        m.addProperty("sender_id", account.userId);
        m.addProperty("timestamp", System.currentTimeMillis());
        room.sendMessage(m.toString());
    }

    /** The next room message of this type (others are skipped), within 20 s. */
    JsonObject next(int type) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        for (JsonObject m; (m = inbox.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            if (m.get("type").getAsInt() == type) {
                return m;
            }
        }
        throw new AssertionError(nickname + " got no room message of type " + type);
    }

    /** Whether someone with this nickname is in the room now. */
    boolean sees(String nick) {
        return room.getOccupants().contains(room.getRoom() + "/" + nick);
    }

    void leave() throws Exception {
        room.leave();
    }

    @Override
    public void close() {
        connection.disconnect();
    }
}
