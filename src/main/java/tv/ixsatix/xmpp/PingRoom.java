package tv.ixsatix.xmpp;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.SimpleIQ;

/**
 * Room ping: {@code <iq type='get' to='room'><ping xmlns='urn:xmpp:ping-room'/></iq>}. No provider
 * is registered for it, so the server's reply stays an UnparsedIQ that PingRoomManager reads.
 */
public class PingRoom extends SimpleIQ {

    public static final String ELEMENT = "ping";
    public static final String NAMESPACE = "urn:xmpp:ping-room";

    public PingRoom(String roomJid) {
        super(ELEMENT, NAMESPACE);
        setTo(roomJid);
        setType(IQ.Type.get);
    }

    public IQ getPong() {
        return createResultIQ(this);
    }
}
