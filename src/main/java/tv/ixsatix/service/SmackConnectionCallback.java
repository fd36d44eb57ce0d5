/*
 * Callbacks reporting connection, authentication, reconnection and room join, leave and ping
 * outcomes; each failure callback carries the causing exception.
 */
package tv.ixsatix.service;

public interface SmackConnectionCallback {
    void emptyConnection();
    void connectionClosedOnError(Exception e);
    void authenticated(boolean authenticated);
    void reconnectionSuccessful();
    void joinRoomSuccess();
    void joinRoomFailed(Exception e);
    void leaveSuccess();
    void leaveFailed(Exception e);
    void pingRoomSuccess(String roomId);
    void pingRoomFailed(Exception e);
}
