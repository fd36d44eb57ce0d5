package tv.ixsatix.xmpp;

/**
 * Ping the server and get a correct answer from it, which means the check of room are successful
 */
public interface PingRoomSuccessListener {
	/**
	 * pingMyRoom passes the text of its boolean result, i.e. "true".
	 */
	void pingRoomSuccess(String message);
}
