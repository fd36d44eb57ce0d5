package tv.ixsatix.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Set;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PresenceListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.RosterListener;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.ParticipantStatusListener;
import org.jivesoftware.smackx.muc.UserStatusListener;
import org.jivesoftware.smackx.muc.packet.Destroy;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.ping.android.ServerPingWithAlarmManager;
import org.jivesoftware.smackx.pubsub.ItemPublishEvent;
import org.jivesoftware.smackx.pubsub.Node;
import org.jivesoftware.smackx.pubsub.PayloadItem;
import org.jivesoftware.smackx.pubsub.PubSubManager;
import org.jivesoftware.smackx.pubsub.listener.ItemEventListener;

import tv.ixsatix.R;
import tv.ixsatix.SwiftLiveApplication;
import tv.ixsatix.greendao.ChatMessageDao;
import tv.ixsatix.greendao.DaoSession;
import tv.ixsatix.sdk.Constants;
import tv.ixsatix.sdk.model.ChatMessage;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.xmpp.PingRoomFailedListener;
import tv.ixsatix.xmpp.PingRoomManager;
import tv.ixsatix.xmpp.PingRoomSuccessListener;

/**
 * One instance serves as the listener for every interface below, so each add method registers this
 * object; the remove-then-add pattern used in several of them keeps repeated setup calls from
 * registering it twice.
 */
public class SmackConnection implements
        ConnectionListener,
        ChatManagerListener,
        ChatMessageListener,
        RosterListener,
        MessageListener,
        PingFailedListener,
        PingRoomFailedListener,
        PingRoomSuccessListener,
        PresenceListener,
        UserStatusListener,
        ParticipantStatusListener
{

    private static final String LOG_TAG = "SmackConnection";
    private static boolean mInitialed = false;
    /**
     * Singleton slot filled by getInstance and cleared by disconnect; the static server, user and
     * JID fields below are shared by every instance and are overwritten each time a new instance
     * is constructed.
     */
    private static SmackConnection mInstance;
    private AbstractXMPPConnection mConnection;
    private static String mJID;
    private static String mIMServerUrl;
    private static String mIMUserName ;
    /**
     * The same password is used for login, for in-band account creation and as the room password
     * when joining a multi-user chat.
     */
    private static String mIMPassword = "YOUR_IM_PASSWORD";
    private static String mIMServerPort = "5222";
    /**
     * Room nickname set by setNickname; when null or empty, joinToRoom joins under the user id
     * instead.
     */
    private static String mNickname = null;

    /**
     * Static, so it is shared across instances; assigned on each constructor run and used by
     * addMessageToDB.
     */
    private static ChatMessageDao chatMessageDao;

    public static final String XMPP_JID = "xmpp_jid";
    public static final String XMPP_PASSWORD = "xmpp_password";
    public static final String XMPP_CHAT_ROOM_ID = "xmpp_chat_room_id";

    /**
     * Values written into SmackService.sConnectionState by the callbacks: connected, authenticated
     * and reconnectionSuccessful set CONNECTED, reconnectingIn sets RECONNECTING, and a normal
     * close, an error close, a failed reconnection and disconnect set DISCONNECTED.
     */
    public enum ConnectionState {

        CONNECTED,

        CONNECTING,

        RECONNECTING,

        DISCONNECTED
    }

    /**
     * holds the current list of roster entries
     */
    private ArrayList<String> mRoster;

    /**
     * The application-level context
     */
    private Context mContext;
    /**
     * Receiver for room-ping setup, join, leave, reconnection and connection-error results; the
     * paths that use it check it for null first, and addPingRoomListener registers nothing when it
     * is absent.
     */
    private SmackConnectionCallback mSmackConnectionCallback;

    /**
     * Reads the server host from Constants and the user id from default shared preferences (an
     * empty string if unset), so the JID is fixed at construction. The context must be the
     * SwiftLiveApplication instance, otherwise the cast below throws ClassCastException.
     */
    private SmackConnection(final Context context) {
        mContext = context;
        mIMServerUrl = Constants.mXMPPServerUrl;
        L.i("SmackConnection mIMServerUrl: " + mIMServerUrl);

        mIMUserName = PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString("im_user_id", "");
        mJID = (mIMUserName + "@" + mIMServerUrl);
        L.i("SmackConnection mJID:" + mJID);

        DaoSession daoSession = ((SwiftLiveApplication) mContext)
                .getDaoSession();
        chatMessageDao = daoSession.getChatMessageDao();
    }

    /**
     * Lazily creates the single instance; the context argument is only used on that first call,
     * and later calls return the existing object and ignore it. Synchronized so two threads cannot
     * both see null and build two instances.
     */
    public static synchronized SmackConnection getInstance(Context context) {
        if (mInstance == null){
            L.i("SmackConnection mInstance is null, need new SmackConnection()");
            mInstance = new SmackConnection(context);
        }else {
            L.i("SmackConnection mInstance is not null");
        }
        return mInstance;
    }

    /**
     * Retry budget for initConnection: each failed attempt decrements it before recursing, and
     * connected() restores it to 5, so at most five nested retries happen between successful
     * connections.
     */
    private int loopTimes = 5;

    /**
     * Opens the XMPP socket without logging in. An existing connection is reused: returned as is
     * when connected, otherwise reconnected. Only when none exists is a new TCP connection built,
     * with TLS required, the host as service name and a resource of ANDROID/ plus the device id,
     * so each device gets its own resource. Exceptions from connect propagate to the caller.
     */
    public AbstractXMPPConnection connect()
            throws IOException, XMPPException, SmackException {
        AbstractXMPPConnection connection = null;
        mIMServerUrl = Constants.mXMPPServerUrl;
        // The host is reread on each call so a value set after construction is used for a new
        // connection; an empty host returns null, which initConnection treats as a failed attempt.
        if (TextUtils.isEmpty(mIMServerUrl)) {
            L.e("SmackConnection mIMServerUrl is null");
            return connection;
        }

        if (mConnection != null) {
            if (mConnection.isConnected()){
                connection = mConnection;
            }else {
                // Reconnects with the configuration the connection was built with, so a changed
                // host in Constants is not picked up on this path; the check above only tests for
                // empty.
                connection = mConnection.connect();
            }
            return connection;
        }

        XMPPTCPConnectionConfiguration xmppConfig = XMPPTCPConnectionConfiguration
                .builder()
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                .setServiceName(mIMServerUrl)
                .setResource("ANDROID/" + Utils.getDeviceId(mContext))
                .build();
        L.i("SmackConnection setResource: Android/" + Utils.getDeviceId(mContext));
        L.i("SmackConnection ======== Start new XMPPTCPConnection =======");

        mConnection = new XMPPTCPConnection(xmppConfig);
        // Removing first keeps this object registered once even if it was already present.
        mConnection.removeConnectionListener(this);
        mConnection.addConnectionListener(this);
        // Waits up to 60000 ms, that is 60 seconds, for replies to requests such as login, account
        // creation and room joins before they time out.
        mConnection.setPacketReplyTimeout(60000L);
        connection = mConnection.connect();
        return connection;
    }

    /**
     * Does nothing when there is no connection or it is not connected, so connect must succeed
     * first; the authenticated callback then updates the flag and the shared state.
     */
    public void login() throws IOException, XMPPException, SmackException {
        L.i("SmackConnection login");
        if (mConnection != null && mConnection.isConnected()){
            mConnection.login(mIMUserName, mIMPassword);
            L.i("SmackConnection mIMUserName: " + mIMUserName);
        }
    }

    /**
     * Subscribes to the publish-subscribe node named after the user id and logs each published
     * payload; if the node lookup fails or the connection drops, the exception is printed and no
     * listener is attached.
     */
    public void addNotification() {
        L.i("SmackConnection addNotification");
        if (mConnection == null){
            L.e("SmackConnection mConnection is n ull");
            return;
        }

        PubSubManager pubSubManager;
        try {
            pubSubManager = new PubSubManager(mConnection);
            Node eventNode = pubSubManager.getNode(mIMUserName);
            eventNode.addItemEventListener(new ItemEventListener<PayloadItem>() {
                @Override
                public void handlePublishedItems(ItemPublishEvent evt) {
                    // The event's items are read untyped, so each one is cast to PayloadItem
                    // before its payload is logged.
                    for (Object i : evt.getItems()) {
                        PayloadItem payloadItem = (PayloadItem) i;
                        L.i("SmackConnection Payload: " + payloadItem.getPayload().toString());
                    }
                }
            });
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set true by the authenticated callback through setAuthenticated; it is separate from
     * mConnection.isAuthenticated(), which sendMessageInChatRoom and initConnection check instead.
     */
    private boolean isAuthenticated = false;

    public boolean isAuthenticated(){
        return isAuthenticated;
    }

    public void setAuthenticated(boolean authenticated) {
        isAuthenticated = authenticated;
    }

    /**
     * Roster.getInstanceFor binds to the current connection, so a connection must exist;
     * remove-then-add leaves a single registration.
     */
    public void addRosterListener() {
        Roster roster = Roster.getInstanceFor(mConnection);
        roster.removeRosterListener(this);
        roster.addRosterListener(this);
    }

    /**
     * Turns on Smack's AlarmManager-driven server pings for this connection and registers its
     * alarm with the context; any failure is logged and ignored so the rest of the setup
     * continues.
     */
    public void addAlarmManager() {
        L.i("SmackConnection addAlarmManager");
        try {
            ServerPingWithAlarmManager.getInstanceFor(mConnection).setEnabled(true);
            ServerPingWithAlarmManager.onCreate(mContext);
        }
        catch( Exception e ) {
            e.printStackTrace();
            L.e("SmackConnection e:" + e.getMessage());
        }
    }

    /**
     * Tears down the alarm-ping machinery; disconnect calls this while mConnection is still set,
     * and exceptions are logged rather than thrown.
     */
    public void deleteAlarmManager() {
        L.i("SmackConnection deleteAlarmManager");
        try {
            ServerPingWithAlarmManager.getInstanceFor(mConnection);
            ServerPingWithAlarmManager.onDestroy();
        }
        catch( Exception e ) {
            e.printStackTrace();
            L.e("SmackConnection e:" + e.getMessage());
        }
    }

    /**
     * After an unexpected close, Smack retries the connection with a fixed 5-second delay; its
     * progress arrives at reconnectingIn, reconnectionSuccessful and reconnectionFailed below.
     */
    public void addReconnectionManager(){
        L.i("SmackConnection addReconnectionManager");
        ReconnectionManager reconnectionManager = ReconnectionManager.getInstanceFor(mConnection);
        reconnectionManager.setFixedDelay(5);
        reconnectionManager.enableAutomaticReconnection();
    }

    /**
     * Stops automatic reconnects for this connection without closing it.
     */
    public void disableReconnectionManager(){
        L.i("SmackConnection disableReconnectionManager");
        ReconnectionManager reconnectionManager = ReconnectionManager.getInstanceFor(mConnection);
        reconnectionManager.disableAutomaticReconnection();
    }

    /**
     * ChatManager is per connection; the membership check avoids adding this listener twice when
     * initConnection runs again on the same connection.
     */
    public void addChatListener(){
        Set<ChatManagerListener> listeners = ChatManager.getInstanceFor(mConnection).getChatListeners();
        if (!listeners.contains(this)){
            ChatManager.getInstanceFor(mConnection).addChatListener(this);
        }
    }

    /**
     * Replaces any earlier callback; only one receiver is held at a time.
     */
    public void addSmackConnectionCallback(SmackConnectionCallback smackConnectionCallback){
        mSmackConnectionCallback = smackConnectionCallback;
    }

    /**
     * All three roster-entry events and presence changes rebuild the whole list rather than
     * patching it, so the addresses argument is not used.
     */
    @Override
    public void entriesAdded(Collection<String> addresses) {
        L.i("SmackConnection entriesAdded");
        rebuildRoster();
    }

    @Override
    public void entriesUpdated(Collection<String> addresses) {
        L.i("SmackConnection entriesUpdated");
        rebuildRoster();
    }

    @Override
    public void entriesDeleted(Collection<String> addresses) {
        L.i("SmackConnection entriesDeleted");
        rebuildRoster();
    }

    @Override
    public void presenceChanged(Presence presence) {
        L.i("SmackConnection presenceChanged");
        if (presence != null){
            L.i("SmackConnection presence.status:" + presence.getStatus());
            L.i("SmackConnection == presence xml ==");
            try {
                // toXML is wrapped so a logging failure cannot stop the roster rebuild that
                // follows.
                L.i("SmackConnection " + presence.toXML().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        rebuildRoster();
    }

    private void rebuildRoster() {
        // Initialize Roster List
        mRoster = new ArrayList<String>();
        Roster roster = Roster.getInstanceFor(mConnection);
        for (RosterEntry r : roster.getEntries()) {
            String status;
            if (roster.getPresence(r.getUser()).isAvailable()) {
                status = "Online";
            } else {
                status = "Offline";
            }
            mRoster.add(r.getUser() + ": " + status);
        }

        Intent intend = new Intent("tv.ixsatix.new.roster");
        // setPackage limits delivery to receivers inside this app; every broadcast in this class
        // does the same.
        intend.setPackage(mContext.getPackageName());
        intend.putStringArrayListExtra("bundle_body", mRoster);
        // FLAG_RECEIVER_FOREGROUND exists from API 16, so it is only added there; it lets
        // receivers run at foreground priority. The same guard precedes each broadcast below.
        if(Build.VERSION.SDK_INT >= 16){
            intend.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        }
        mContext.sendBroadcast(intend);
    }

    /**
     * Sets Smack's keep-alive ping to every 10 seconds and registers pingFailed, then attaches a
     * stanza-logging listener to the connection.
     */
    public void addPingListener() {
        L.i("SmackConnection addPingListener");
        PingManager pingManager = PingManager.getInstanceFor(mConnection);

        pingManager.setPingInterval(10);//10 sec
        pingManager.unregisterPingFailedListener(this);
        pingManager.registerPingFailedListener(this);
        addAsyncStanzaListener(mConnection);
    }

    /**
     * Only logs whether the connection is still up; it does not reconnect by itself.
     */
    @Override
    public void pingFailed() {
        if (mConnection != null){
            L.e("SmackConnection pingFailed connection.isConnected:" + mConnection.isConnected());
        }
    }

    private void addAsyncStanzaListener(XMPPConnection connection) {
        connection.addAsyncStanzaListener(new StanzaListener() {
            @Override
            public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
                L.i("SmackConnection addAsyncStanzaListener.StanzaListener.processPacket");
                if (packet != null){
                    L.i("SmackConnection packet:\n" + packet.toXML());
                }
            }
        }, new StanzaFilter() {

            @Override
            public boolean accept(Stanza stanza) {
                L.i("SmackConnection addAsyncStanzaListener.StanzaFilter.accept");
                if (stanza != null){
                    try {
                        L.i("SmackConnection stanza:\n" + stanza.toXML());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Points the room-ping manager of the current connection at roomId, to ping every 10 seconds,
     * and hands it the callback. With no connection the callback's emptyConnection is told and
     * nothing starts; with no callback set nothing is registered either, so
     * addSmackConnectionCallback must be called first.
     */
    public void addPingRoomListener(String roomId) {
        L.i("SmackConnection addPingRoomListener.roomId: " + roomId);
        if (mConnection == null){
            L.i("SmackConnection mConnection is null");
            if(mSmackConnectionCallback != null){
                mSmackConnectionCallback.emptyConnection();
            }
            return;
        }
        PingRoomManager pingRoomManager = PingRoomManager.getInstanceFor(mConnection);
        if (pingRoomManager != null && mSmackConnectionCallback != null){
            pingRoomManager.addSmackConnectionCallback(mSmackConnectionCallback);
            pingRoomManager.setPingRoomId(roomId);
            pingRoomManager.setPingInterval(10);//10sec
            pingRoomManager.unregisterPingRoomSuccessListener(this);
            pingRoomManager.registerPingRoomSuccessListener(this);
            pingRoomManager.unregisterPingRoomFailedListener(this);
            pingRoomManager.registerPingRoomFailedListener(this);
        }else {
            L.i("SmackConnection pingRoomManager == null OR mSmackConnectionCallback == null");
        }
    }

    /**
     * Unregisters both room-ping listeners and stops the task, then clears Constants.mChatRoomId;
     * with the id cleared, reconnectionSuccessful no longer forwards to the callback. Failures
     * from the ping manager are printed, but the id is still cleared.
     */
    public void stopPingRoom(){
        L.i("SmackConnection stopPingRoom");
        try {
            PingRoomManager pingRoomManager = PingRoomManager.getInstanceFor(mConnection);
            pingRoomManager.unregisterPingRoomSuccessListener(this);
            pingRoomManager.unregisterPingRoomFailedListener(this);
            pingRoomManager.maybeStopPingRoomTask();
        } catch (Exception e) {
            e.printStackTrace();
        }
        L.i("SmackConnection init Constants chat room id is null");
        Constants.mChatRoomId = null;
    }

    /**
     * Same as stopPingRoom except that Constants.mChatRoomId is kept, so a later reconnection
     * still reports through the callback.
     */
    public void pausePingRoom(){
        L.i("SmackConnection pausePingRoom");
        try {
            PingRoomManager pingRoomManager = PingRoomManager.getInstanceFor(mConnection);
            pingRoomManager.unregisterPingRoomSuccessListener(this);
            pingRoomManager.unregisterPingRoomFailedListener(this);
            pingRoomManager.maybeStopPingRoomTask();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Room-ping outcomes reach this object through the listeners registered in
     * addPingRoomListener; here they are only logged.
     */
    @Override
    public void pingRoomFailed(){
        L.i("SmackConnection pingRoomFailed");
    }

    @Override
    public void pingRoomSuccess(String resultType){
        L.i("SmackConnection pingRoomSuccess.resultType: " + resultType);
    }

    /**
     * Stops the room-ping task before closing the socket, marks the shared state DISCONNECTED,
     * removes the alarm pings, then drops both the connection and the singleton, so the next
     * getInstance rereads preferences and the next connect builds a new connection. With no
     * connection only the alarm removal and the resets run.
     */
    public void disconnect() {
        L.i("SmackConnection disconnect()");
        if (mConnection != null) {
            L.i("SmackConnection mConnection is not null");
            PingRoomManager.getInstanceFor(mConnection).maybeStopPingRoomTask();
            mConnection.disconnect();
            SmackService.sConnectionState = ConnectionState.DISCONNECTED;
        }
        L.i("SmackConnection init mConnection null");
        // Runs before mConnection is cleared, so the alarm manager is looked up for this
        // connection.
        deleteAlarmManager();
        mConnection = null;
        mInstance = null;
    }


    /**
     * Registers mIMUserName with mIMPassword through in-band registration. A disconnected existing
     * connection is reconnected first; when there is no connection at all, none is created and
     * false is returned. Returns true only when the server accepted the request without an error.
     */
    public boolean createAccount(){
        boolean result = false;
        L.i("SmackConnection createAccount");

        if (mConnection != null && !mConnection.isConnected()) {
            try {
                connect();
            } catch (IOException | XMPPException | SmackException e) {
                e.printStackTrace();
                L.e("SmackConnection connect.e:" + e.getMessage());
            }
        }
        if (mConnection == null | (mConnection != null && !mConnection.isConnected())){
            L.e("SmackConnection mConnection is null OR mConnection is disconnected");
            return result;
        }

        AccountManager accountManager = AccountManager.getInstance(mConnection);
        try {
            accountManager.createAccount(mIMUserName, mIMPassword);
            if (mConnection != null) {
                L.i("SmackConnection mConnection.isConnected:" + mConnection.isConnected());
            }
            result = true;
        } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException e) {
            e.printStackTrace();
            L.e("SmackConnection createAccount.e:" + e.getMessage());

        }
        return result;
    }

    /**
     * Sends one-to-one text to toJid through a new Chat that is closed right after sending, so no
     * chat is kept per peer. An empty JID is ignored, a null one throws NullPointerException
     * before the try, and send errors are logged and swallowed.
     */
    public void sendMessage(String message, String toJid){
        L.i("SmackConnection sendMessage message: " + message + ", \ntoJid: " + toJid);
        if (toJid.equals("")){
            return;
        }

        try {
            Chat chat = ChatManager.getInstanceFor(mConnection).createChat(toJid, this);
            try {
                chat.addMessageListener(this);
                chat.sendMessage(message);
            } finally {
                chat.close();
            }
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            L.e("SmackConnection sendMessage.e:" + e.getMessage());
        }catch (Exception e){
            e.printStackTrace();
            L.e("SmackConnection sendMessage.e:" + e.getMessage());
        }
    }

    /**
     * Sends text to the room toRoid. The message goes out only while the connection is connected
     * and authenticated; otherwise each failing condition is logged and the message is dropped. An
     * empty id is ignored, and a failed room lookup returns after logging.
     */
    public void sendMessageInChatRoom(String message, String toRoid){
        L.i("SmackConnection sendMessageInChatRoom: \n" + message + ", \ntoRoid: \n" + toRoid);
        if (toRoid.equals("")){
            return;
        }

        MultiUserChat multiUserChat = null;
        try {
            MultiUserChatManager manager = MultiUserChatManager.getInstanceFor(mConnection);
            multiUserChat = manager.getMultiUserChat(toRoid);
        }catch (Exception e){
            e.printStackTrace();
            L.e("SmackConnection e:\n" + e.getMessage());
        }

        if (multiUserChat == null){
            L.e("SmackConnection multiUserChat is null");
            return;
        }

        try {
            // Listeners are attached on each send as well as in joinToRoom, so a room reached only
            // through this method still delivers its messages, presences and status changes here.
            multiUserChat.addMessageListener(this);
            multiUserChat.addPresenceInterceptor(this);
            multiUserChat.addUserStatusListener(this);
            multiUserChat.addParticipantListener(this);
            multiUserChat.addParticipantStatusListener(this);
            if (mConnection != null && mConnection.isConnected() && mConnection.isAuthenticated()){
                multiUserChat.sendMessage(message);
            }else {
                if (mConnection == null){
                    L.e("SmackConnection mConnection == null");
                }

                if (mConnection != null && !mConnection.isConnected()){
                    L.e("SmackConnection mConnection != null && !mConnection.isConnected()");
                }

                if (mConnection != null && !mConnection.isAuthenticated()){
                    L.e("SmackConnection mConnection != null && !mConnection.isAuthenticated()");
                }
            }

        } catch (SmackException.NotConnectedException e) {
            // On a dropped connection the session is rebuilt and the send retried by recursion;
            // the retry happens only when initConnection reports an authenticated connection, and
            // each further NotConnectedException repeats the cycle.
            e.printStackTrace();
            L.e("SmackConnection sendMessageInChatRoom.e:" + e.getMessage());
            //Reinitial connection
            if (initConnection()){
                //init success
                sendMessageInChatRoom(message, toRoid);
            }else {
                L.e("SmackConnection reconnect failed");
            }

        }
    }

    /**
     * Called for chats opened by either side; the contains check keeps a chat from receiving this
     * listener twice, since sendMessage also adds it.
     */
    @Override
    public void chatCreated(Chat chat, boolean createdLocally) {
        L.i("SmackConnection chatCreated chat.getParticipant:" + chat.getParticipant() + ", \ncreatedLocally:" + createdLocally);
        Set<ChatMessageListener> listeners = chat.getListeners();
        if (!listeners.contains(this)){
            chat.addMessageListener(this);
        }
    }

    /**
     * Handles one-to-one messages; only chat or normal types with a body pass. The broadcast goes
     * out first with body, sender and a receipt time in milliseconds, then the body is parsed as
     * JSON into ChatMessage and stored. A parse failure or a null result ends in the catch, so
     * such a message is broadcast but not saved.
     */
    @Override
    public void processMessage(Chat chat, Message message) {
        L.i("SmackConnection chat processMessage() \nmessage.body: " + message.getBody()
        + ", "
        + "\nmessage.from: " + message.getFrom()
        + ", "
        + "\nmessage.to: " + message.getTo()
        + ", "
        + "\nmessage.language: " + message.getLanguage()
        + ", "
        + "\nmessage.subject: " + message.getSubject()
        + ", "
        + "\nmessage.packetID: " + message.getPacketID()
        + ", "
        + "\nmessage.type: " + message.getType()
        );

        final long timestamp = System.currentTimeMillis();
        if ((message.getType().equals(Message.Type.chat) || message.getType().equals(Message.Type.normal))
                && message.getBody() != null) {
            Intent intent = new Intent("tv.ixsatix.get.chat.message");
            intent.setPackage(mContext.getPackageName());
            intent.putExtra("bundle_body", message.getBody());
            intent.putExtra("bundle_from", message.getFrom());
            intent.putExtra("bundle_timestamp", timestamp);
            if(Build.VERSION.SDK_INT >= 16){
                intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
            }
            mContext.sendBroadcast(intent);
            L.i("SmackConnection processMessage() BroadCast send");

            try {
                ChatMessage chatMessage =  JsonUtils.fromJson(message.getBody(), ChatMessage.class);
                // A second clock read, so the stored time can differ from bundle_timestamp in the
                // broadcast by a few milliseconds.
                chatMessage.setTimestamp(System.currentTimeMillis());
                addMessageToDB(chatMessage);
            }catch (Exception e){
                e.printStackTrace();
                L.e("SmackConnection processMessage.e:" + e.getMessage());
            }
        }
    }

    /**
     * Handles room messages, groupchat or normal with a body, by broadcasting body and room
     * sender; unlike one-to-one messages they carry no timestamp and are not stored.
     */
    @Override
    public void processMessage(Message message) {
        L.i("SmackConnection chat room processMessage() \nmessage.body: " + message.getBody()
                + ", "
                + "\nmessage.from: " + message.getFrom()
                + ", "
                + "\nmessage.to: " + message.getTo()
                + ", "
                + "\nmessage.language: " + message.getLanguage()
                + ", "
                + "\nmessage.subject: " + message.getSubject()
                + ", "
                + "\nmessage.packetID: " + message.getPacketID()
                + ", "
                + "\nmessage.type: " + message.getType()
        );

        if ((message.getType().equals(Message.Type.groupchat) || message.getType().equals(Message.Type.normal))
                && message.getBody() != null) {
            Intent intent = new Intent("tv.ixsatix.get.chat.room.message");
            intent.setPackage(mContext.getPackageName());
            intent.putExtra("bundle_body", message.getBody());
            intent.putExtra("bundle_from", message.getFrom());
            if (Build.VERSION.SDK_INT >= 16) {
                intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
            }
            mContext.sendBroadcast(intent);
            L.i("SmackConnection processMessage() BroadCast send");
        }
    }

    /**
     * Clearing the id makes greenDAO insert a new row and assign its key, instead of using any id
     * carried in the JSON; the same payload received twice is therefore stored twice.
     */
    private void addMessageToDB(ChatMessage chatMessage) {
        L.i("SmackConnection addMessageToDB");
        // Insert ChatMessage into DB
        chatMessage.setId(null);
        chatMessageDao.insert(chatMessage);
        L.i("SmackConnection Inserted new chatMessage, ID: " + chatMessage.getId());
    }

    /**
     * Fires after login succeeds or a stream is resumed; marks the shared state CONNECTED and sets
     * the local flag.
     */
    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        L.i("SmackConnection authenticated \nconnection.isConnected:" + connection.isConnected()
                + ", \nconnection.isAuthenticated:" + connection.isAuthenticated() + ", \nresumed:" + resumed);
        SmackService.sConnectionState = ConnectionState.CONNECTED;
        setAuthenticated(true);
    }

    /**
     * Fires when the socket is up, before login; resetting loopTimes here gives the next
     * initConnection a full set of retries.
     */
    @Override
    public void connected(XMPPConnection connection) {
        L.i("SmackConnection connected");
        SmackService.sConnectionState = ConnectionState.CONNECTED;
        loopTimes = 5;
        if (mConnection != null){
            L.i("SmackConnection mConnection.id: " + mConnection.toString());
        }
    }

    @Override
    public void connectionClosed() {
        L.i("SmackConnection connectionClosed");
        SmackService.sConnectionState = ConnectionState.DISCONNECTED;
    }

    /**
     * Unlike a normal close, an error close is also forwarded to the callback with its exception.
     */
    @Override
    public void connectionClosedOnError(Exception e) {
        L.e("SmackConnection connectionClosedOnError e:\n" + e.getMessage());

        SmackService.sConnectionState = ConnectionState.DISCONNECTED;
        if(mSmackConnectionCallback != null){
            mSmackConnectionCallback.connectionClosedOnError(e);
        }
    }

    @Override
    public void reconnectingIn(int seconds) {
        L.i("SmackConnection reconnectingIn.seconds:" + seconds);

        SmackService.sConnectionState = ConnectionState.RECONNECTING;
    }

    /**
     * The callback is told only when Constants.mChatRoomId holds a room; after stopPingRoom has
     * cleared it, only an error is logged.
     */
    @Override
    public void reconnectionSuccessful() {
        L.i("SmackConnection reconnectionSuccessful");
        SmackService.sConnectionState = ConnectionState.CONNECTED;
        if (mConnection != null){
            L.i("SmackConnection mConnection.id: " + mConnection.toString());
        }
        if (!TextUtils.isEmpty(Constants.mChatRoomId)){
            L.i("SmackConnection Constants.mChatRoomId:" + Constants.mChatRoomId);
            if(mSmackConnectionCallback != null){
                mSmackConnectionCallback.reconnectionSuccessful();
            }
        }else {
            L.e("SmackConnection Constants.mChatRoomId is null");
        }
    }

    /**
     * Looks up the room and attaches this as message listener without sending a join; a null id or
     * a lookup failure returns quietly.
     */
    private void reJoinRoom(String chatRoomId) {
        L.i("SmackConnection reJoinRoom.roomId:" + chatRoomId);
        if (chatRoomId == null) {
            return;
        }

        MultiUserChat multiUserChat = null;
        try {
            MultiUserChatManager manager = MultiUserChatManager.getInstanceFor(mConnection);
            multiUserChat = manager.getMultiUserChat(chatRoomId);
        } catch (Exception e) {
            e.printStackTrace();
            L.e("SmackConnection e:\n" + e.getMessage());
            return;
        }

        if (multiUserChat == null) {
            L.e("SmackConnection multiUserChat is null");
        } else {
            multiUserChat.addMessageListener(this);
        }
    }

    public void instantPingRoom() {
        PingRoomManager pingRoomManager = PingRoomManager.getInstanceFor(mConnection);
        pingRoomManager.instantsPingRoom();
    }

    /**
     * Marks DISCONNECTED; no callback is told, so observers see this only through
     * SmackService.sConnectionState.
     */
    @Override
    public void reconnectionFailed(Exception e) {
        L.e("SmackConnection reconnectionFailed e:" + e.getMessage());

        SmackService.sConnectionState = ConnectionState.DISCONNECTED;
    }

    /**
     * Reopens the existing connection and, once connected, adds the ping listener, logs in, then
     * adds roster, alarm, reconnection and chat listeners in that order. If no connection comes up
     * it recurses while loopTimes is positive. Returns true only when the connection this call
     * obtained is connected and authenticated; login or SASL failures return false.
     */
    public boolean initConnection(){
        L.i("SmackConnection re initConnection");
        AbstractXMPPConnection connection = null;
        boolean success = false;
        try {
            // Only an existing connection is reopened here; when mConnection is null, connect is
            // not called, connection stays null and the call goes straight to the retry branch.
            if (mConnection != null){
                connection = connect();
            }
            if (connection != null && connection.isConnected()) {
                addPingListener();
                login();
                addRosterListener();
                addAlarmManager();
                addReconnectionManager();
                addChatListener();
            }else {
                // Retry a limited number of times
                if (loopTimes > 0){
                    // Example: with loopTimes at 5, a run that never connects makes five nested
                    // calls, bringing it to 0; each nested result is discarded and this call's own
                    // success is computed below.
                    --loopTimes;
                    initConnection();
                }
                if (connection != null){
                    L.e("SmackConnection xmppConnection.isConnected:" + connection.isConnected());
                }
            }
            if (connection != null && connection.isConnected() && connection.isAuthenticated()){
                success = true;
            }
        } catch (SASLErrorException e) {
            e.printStackTrace();
            L.e("SmackConnection SASLErrorException" + e.getMessage() + " \n"
                    + e.getMechanism() + " \n"
                    + e.getLocalizedMessage()
            );
        } catch (IOException | SmackException | XMPPException e) {
            e.printStackTrace();
            L.e("SmackConnection " + e.getMessage());
        }
        return success;
    }

    /**
     * Read by the next joinToRoom; it does not rename the user in a room already joined.
     */
    public void setNickname(String nick) {
        mNickname = nick;
    }

    /**
     * Looks up the room, starts room pings for it, then joins without history and registers this
     * for messages, presences and status changes before reporting joinRoomSuccess. Any failure
     * after the lookup goes to joinRoomFailed; a failed lookup only logs, with no callback.
     */
    public void joinToRoom(String chatRoomId){
        L.i("SmackConnection joinToRoom:" + chatRoomId);
        MultiUserChat multiUserChat = null;
        try {
            MultiUserChatManager manager = MultiUserChatManager.getInstanceFor(mConnection);
            multiUserChat = manager.getMultiUserChat(chatRoomId);
            if (multiUserChat != null){
                L.i("SmackConnection multiUserChat.id: " + multiUserChat.toString());
            }
        }catch (Exception e){
            e.printStackTrace();
            L.e("SmackConnection e:\n" + e.getMessage());
        }

        if (multiUserChat == null){
            L.e("SmackConnection multiUserChat is null");
            return;
        }else {
            try{
                addPingRoomListener(chatRoomId);
                // Request no room history on join
                DiscussionHistory history = new DiscussionHistory();
                // Zero characters, zero seconds, zero stanzas and a since time of now together
                // keep the server from replaying earlier messages, so only messages after the join
                // are broadcast.
                history.setMaxChars(0);
                history.setSeconds(0);
                history.setMaxStanzas(0);
                history.setSince(new Date(System.currentTimeMillis()));
                if (mConnection.getUser() != null){
                    L.i("SmackConnection mConnection.getUser():" + mConnection.getUser());
                }
                // The chosen name becomes this user's occupant name in the room, and mIMPassword
                // is passed as the room password; 50 * 1000 ms waits 50 seconds for the join
                // reply.
                if (TextUtils.isEmpty(mNickname)){
                    multiUserChat.join(mIMUserName, mIMPassword, history, 50 * 1000L);//50sec
                }else {
                    multiUserChat.join(mNickname, mIMPassword, history, 50 * 1000L);//50sec
                }
                multiUserChat.addMessageListener(this);
                multiUserChat.addPresenceInterceptor(this);
                multiUserChat.addUserStatusListener(this);
                multiUserChat.addParticipantListener(this);
                multiUserChat.addParticipantStatusListener(this);
                if (mSmackConnectionCallback != null){
                    mSmackConnectionCallback.joinRoomSuccess();
                }
            }catch (Exception e) {
                e.printStackTrace();
                if (mSmackConnectionCallback != null){
                    mSmackConnectionCallback.joinRoomFailed(e);
                }
            }
        }
    }

    public void exitFromChatRoom(String chatRoomId){
        L.i("SmackConnection exitFromChatRoom.roomId:" + chatRoomId);
        // A null id returns without any callback, unlike a lookup failure, which reports
        // leaveFailed.
        if (chatRoomId == null) {
            return;
        }

        MultiUserChat multiUserChat = null;
        try {
            MultiUserChatManager manager = MultiUserChatManager.getInstanceFor(mConnection);
            multiUserChat = manager.getMultiUserChat(chatRoomId);
        }catch (Exception e){
            e.printStackTrace();
            L.e("SmackConnection e:\n" + e.getMessage());
            if (mSmackConnectionCallback != null){
                mSmackConnectionCallback.leaveFailed(e);
            }
            return;
        }

        if (multiUserChat == null){
            L.e("SmackConnection multiUserChat is null");
        }else {
            // The leave callbacks fire only when the leave call itself returns or throws. A
            // failure to look up the room reports through the catch above. Leaving a room other
            // than the recorded one (Constants.mChatRoomId) reports no success, so it does not stop
            // the pings of the screen that now owns the connection.
            multiUserChat.addMessageListener(this);
            try {
                multiUserChat.leave();
                if (mSmackConnectionCallback != null && chatRoomId.equals(Constants.mChatRoomId)){
                    mSmackConnectionCallback.leaveSuccess();
                }
            }catch (Exception e) {
                e.printStackTrace();
                if (mSmackConnectionCallback != null){
                    mSmackConnectionCallback.leaveFailed(e);
                }
            }
        }
    }

    /**
     * Receives room presences through both the participant listener and the presence interceptor
     * registered on the room, and reads the destroy reason from the MUC user extension. A presence
     * without that extension leaves mucUser null, the dereference throws inside the try, and
     * reason stays null.
     */
    @Override
    public void processPresence(Presence presence) {
        L.i("SmackConnection processPresence");
        if (presence != null){
            L.i("SmackConnection presence.getStatus:" + presence.getStatus() + ", "
                    + "\npresence.getType:" + presence.getType().toString()
            );
            String reason = null;
            try {
                final MUCUser mucUser = (MUCUser) presence.getExtension(MUCUser.NAMESPACE);
                Destroy destroy = mucUser.getDestroy();
                if (destroy != null){
                    reason = destroy.getReason();
                    L.i("SmackConnection reason:\n" + reason);
                }
            }catch (Exception e){
                e.printStackTrace();
                L.e("SmackConnection e:\n" + e.getMessage());
            }

            // Only an unavailable presence whose destroy reason is exactly 'close' counts as the
            // host closing the room; for example a destroy with reason 'close' triggers
            // tv.ixsatix.host.close.room, while a destroy with any other reason, or a plain leave,
            // sends nothing.
            if (presence.getType().equals(Presence.Type.unavailable)){
                if (reason != null && reason.equals("close")){
                    Intent intent = new Intent("tv.ixsatix.host.close.room");
                    intent.setPackage(mContext.getPackageName());
                    if (Build.VERSION.SDK_INT >= 16) {
                        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                    }
                    mContext.sendBroadcast(intent);
                    L.i("SmackConnection processPresence() "
                            + "HOST_CLOSE_ROOM"
                            + " BroadCast send");
                }
            }
        }else {
            L.i("SmackConnection presence is null");
        }
    }

    /**
     * Broadcasts the localized join prompt with the nickname that Utils.getNicknameFromParticipant
     * returns for the participant; empty or null participants are skipped.
     */
    @Override
    public void joined(String participant) {
        L.i("SmackConnection joined.participant:" + participant);
        if (!TextUtils.isEmpty(participant)){
            Intent intent = new Intent("tv.ixsatix.join.room");
            intent.setPackage(mContext.getPackageName());
            intent.putExtra("bundle_body",
                    mContext.getResources().getString(R.string.default_enter_chat_room_prompt));
            intent.putExtra("bundle_from", Utils.getNicknameFromParticipant(participant));
            if (Build.VERSION.SDK_INT >= 16) {
                intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
            }
            mContext.sendBroadcast(intent);
            L.i("SmackConnection joined() "
                    + "JOIN_ROOM"
                    + " BroadCast send");
        }
    }

    /**
     * Mirror of joined for departures, using the leave prompt and the tv.ixsatix.leave.room
     * action.
     */
    @Override
    public void left(String participant) {
        L.i("SmackConnection left.participant:" + participant);
        if (!TextUtils.isEmpty(participant)){
            Intent intent = new Intent("tv.ixsatix.leave.room");
            intent.setPackage(mContext.getPackageName());
            intent.putExtra("bundle_body",
                    mContext.getResources().getString(R.string.default_leave_chat_room_prompt));
            intent.putExtra("bundle_from", Utils.getNicknameFromParticipant(participant));
            if (Build.VERSION.SDK_INT >= 16) {
                intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
            }
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Role and affiliation changes of other occupants, reported through ParticipantStatusListener,
     * are only logged from here on; none of them changes state or sends a broadcast.
     */
    @Override
    public void kicked(String participant, String actor, String reason) {
        L.i("SmackConnection kicked.participant:" + participant
        + ", actor:" + actor
        + ", reason:" + reason
        );
    }

    @Override
    public void voiceGranted(String participant) {
        L.i("SmackConnection voiceGranted.participant:" + participant);
    }

    @Override
    public void voiceRevoked(String participant) {
        L.i("SmackConnection voiceRevoked.participant:" + participant);
    }

    @Override
    public void banned(String participant, String actor, String reason) {
        L.i("SmackConnection banned.participant:" + participant
        + ", actor:" + actor
        + ", reason:" + reason
        );
    }

    @Override
    public void membershipGranted(String participant) {
        L.i("SmackConnection membershipGranted.participant:" + participant);
    }

    @Override
    public void membershipRevoked(String participant) {
        L.i("SmackConnection membershipRevoked.participant:" + participant);
    }

    @Override
    public void moderatorGranted(String participant) {
        L.i("SmackConnection moderatorGranted.participant:" + participant);
    }

    @Override
    public void moderatorRevoked(String participant) {
        L.i("SmackConnection moderatorRevoked.participant:" + participant);
    }

    @Override
    public void ownershipGranted(String participant) {
        L.i("SmackConnection ownershipGranted.participant:" + participant);
    }

    @Override
    public void ownershipRevoked(String participant) {
        L.i("SmackConnection ownershipRevoked.participant:" + participant);
    }

    @Override
    public void adminGranted(String participant) {
        L.i("SmackConnection adminGranted.participant:" + participant);
    }

    @Override
    public void adminRevoked(String participant) {
        L.i("SmackConnection adminRevoked.participant:" + participant);
    }

    @Override
    public void nicknameChanged(String participant, String newNickname) {
        L.i("SmackConnection nicknameChanged.participant:" + participant
        + ", newNickname:" + newNickname
        );
    }

    /**
     * These overloads without a participant come from UserStatusListener and describe this user's
     * own role and affiliation; they are only logged as well, so being kicked or banned does not
     * update state or notify the callback.
     */
    @Override
    public void kicked(String actor, String reason) {
        L.i("SmackConnection kicked.actor:" + actor + ", reason:" + reason);
    }

    @Override
    public void voiceGranted() {
        L.i("SmackConnection voiceGranted");
    }

    @Override
    public void voiceRevoked() {
        L.i("SmackConnection voiceRevoked");
    }

    @Override
    public void banned(String actor, String reason) {
        L.i("SmackConnection banned.actor:" + actor + ", reason:" + reason);
    }

    @Override
    public void membershipGranted() {
        L.i("SmackConnection membershipGranted");
    }

    @Override
    public void membershipRevoked() {
        L.i("SmackConnection membershipRevoked");
    }

    @Override
    public void moderatorGranted() {
        L.i("SmackConnection moderatorGranted");
    }

    @Override
    public void moderatorRevoked() {
        L.i("SmackConnection moderatorRevoked");
    }

    @Override
    public void ownershipGranted() {
        L.i("SmackConnection ownershipGranted");
    }

    @Override
    public void ownershipRevoked() {
        L.i("SmackConnection ownershipRevoked");
    }

    @Override
    public void adminGranted() {
        L.i("SmackConnection adminGranted");
    }

    @Override
    public void adminRevoked() {
        L.i("SmackConnection adminRevoked");
    }

}
