/*
 * Single-method listener notified through pingRoomFailed(), carrying no data.
 */
package tv.ixsatix.xmpp;

public interface PingRoomFailedListener {

    void pingRoomFailed();
}
