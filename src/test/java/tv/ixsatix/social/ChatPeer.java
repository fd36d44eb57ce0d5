// The other account in a private chat: a plain Smack client on the XMPP server, registered in-band
// with the password every app client uses (SmackConnection's constant).
package tv.ixsatix.social;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import tv.ixsatix.activity.MainActivity;
import tv.ixsatix.sdk.Constants;
import tv.ixsatix.service.SmackConnection;
import tv.ixsatix.service.SmackService;
import tv.ixsatix.testing.Accounts;
import tv.ixsatix.testing.Flows;
import tv.ixsatix.testing.Host;

final class ChatPeer implements AutoCloseable {

    final String jid;
    private final XMPPTCPConnection connection;
    private final LinkedBlockingQueue<Message> inbox = new LinkedBlockingQueue<>();

    ChatPeer(Accounts.Account account) throws Exception {
        jid = jid(account);
        connection = Accounts.chat(account);
        connection.addAsyncStanzaListener(s -> inbox.add((Message) s), MessageTypeFilter.CHAT);
    }

    /** Logs in through the app and waits until its chat service is connected. */
    static MainActivity logIn(Host host, Accounts.Account account) {
        MainActivity main = Flows.logIn(host, account);
        host.waitFor("chat connected", () -> SmackService.getState() == SmackConnection.ConnectionState.CONNECTED);
        return main;
    }

    static String jid(Accounts.Account account) {
        return account.imUserId + "@" + Constants.mXMPPServerUrl;
    }

    /** Sends a private message as the app would, its body the JSON of a ChatMessage. */
    void send(Accounts.Account to, String name, String text) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        body.addProperty("level", 1);
        body.addProperty("message", text);
        body.addProperty("type", 0);
        body.addProperty("timestamp", System.currentTimeMillis());
        body.addProperty("from_jid", jid);
        body.addProperty("to_jid", jid(to));
        Message m = new Message(jid(to), Message.Type.chat);
        m.setBody(body.toString());
        connection.sendStanza(m);
    }

    /** The body of the next private message this account gets, within 20 s. */
    JsonObject next() throws InterruptedException {
        Message m = inbox.poll(20, TimeUnit.SECONDS);
        if (m == null) {
            throw new AssertionError(jid + " got no message");
        }
        return new JsonParser().parse(m.getBody()).getAsJsonObject();
    }

    @Override
    public void close() {
        connection.disconnect();
    }
}
