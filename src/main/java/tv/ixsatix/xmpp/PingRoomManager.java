/*
 * Keeps one manager per XMPP connection that sends a room ping IQ for a configured room id every
 * few seconds and reports the code in the reply to a callback and to listeners. A static block
 * creates a manager for each new connection, and the constructor advertises the ping-room feature
 * and registers a handler that answers incoming room pings. `ping` sends the request
 * asynchronously, records the send time in a static timestamp and later extracts a two-character
 * code from the reply. A single-thread scheduled executor runs `pingRoomIfNecessary`, which skips
 * the round if a ping went out within the interval and otherwise makes up to three attempts. It
 * then notifies listeners once and reschedules itself, with each scheduling call first cancelling
 * the pending future.
 */
package tv.ixsatix.xmpp;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jivesoftware.smack.AbstractConnectionClosedListener;
import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.ExceptionCallback;
import org.jivesoftware.smack.Manager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPConnectionRegistry;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.iqrequest.AbstractIqRequestHandler;
import org.jivesoftware.smack.iqrequest.IQRequestHandler;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.UnparsedIQ;
import org.jivesoftware.smack.util.SmackExecutorThreadFactory;
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;

import tv.ixsatix.sdk.Constants;
import tv.ixsatix.service.SmackConnectionCallback;
import tv.ixsatix.utils.L;

public class PingRoomManager extends Manager {
    private static final String LOG_TAG = "PingRoomManager";
    private static final Logger LOGGER = Logger.getLogger(PingRoomManager.class.getName());
    /**
     * In seconds, because scheduling uses `TimeUnit.SECONDS`.
     */
    private static final int DEFAULT_PING_INTERVAL = 5;// the interval is 5s
    /**
     * Weak keys let an entry disappear once its connection is no longer reachable, so the map does
     * not keep closed connections alive.
     */
    private static final Map<XMPPConnection, PingRoomManager> INSTANCES = new WeakHashMap<XMPPConnection, PingRoomManager>();
    /**
     * Static, so it is shared by the managers of every connection: a ping sent through any one of
     * them resets the interval check in all of them, and 0 means no ping has been sent.
     */
    private static long lastTimeStamp = 0;
    /**
     * Last code parsed from a ping reply, read through `getPingRoomResult`; it stays null until a
     * reply with a complete code arrives.
     */
    private String pingRoomType = null;

    static {
        // Runs when the class is loaded, so each connection created after that gets a manager and
        // its IQ handler without an explicit `getInstanceFor` call.
        XMPPConnectionRegistry.addConnectionCreationListener(new ConnectionCreationListener() {
            @Override
            public void connectionCreated(XMPPConnection connection) {
                PingRoomManager.getInstanceFor(connection);
            }
        });
    }

    /**
     * Backed by hash sets, so registering the same listener twice keeps one entry and it is
     * notified once per round.
     */
    private final Set<PingRoomFailedListener> pingRoomFailedListeners = Collections.synchronizedSet(new HashSet<PingRoomFailedListener>());
    private final Set<PingRoomSuccessListener> pingRoomSuccessListeners = Collections.synchronizedSet(new HashSet<PingRoomSuccessListener>());
    private static int defaultPingInterval = DEFAULT_PING_INTERVAL;
    /**
     * Copied from the static default when the instance is built, so `setDefaultPingInterval` only
     * affects managers created after the call.
     */
    private int pingInterval = defaultPingInterval;
    /**
     * Room pinged by the automatic task; `setPingInterval` only reschedules when this is
     * non-empty.
     */
    private String pingRoomId = null;

    private final ScheduledExecutorService executorService;

    /**
     * The one pending automatic run; every scheduling call cancels it before storing a new future,
     * so at most one is kept here.
     */
    private ScheduledFuture<?> nextAutomaticPing;
    /**
     * A single callback that receives authentication failures, reply codes and ping errors; each
     * `addSmackConnectionCallback` replaces the previous one, and null means nothing is notified.
     */
    private SmackConnectionCallback mSmackConnectionCallback;

    private final Runnable pingRoomRunnable = new Runnable() {
        @Override
        public void run() {
            LOGGER.fine("RoomPingTask run()");
            L.i(LOG_TAG + " RoomPingTask run()");
            // Runs on the executor thread and re-enters the synchronized check, which decides
            // whether a ping is due and schedules the next run.
            pingRoomIfNecessary();
        }
    };

    private PingRoomManager(XMPPConnection connection) {
        super(connection);
        // A single thread means automatic pings for this connection never overlap; its threads are
        // named from the connection counter.
        executorService = Executors.newSingleThreadScheduledExecutor(new SmackExecutorThreadFactory(connection.getConnectionCounter(), "PingRoom"));

        ServiceDiscoveryManager sdm = ServiceDiscoveryManager.getInstanceFor(connection);
        // Adding the feature to service discovery lets other entities find ping-room support
        // through `isPingSupported`.
        sdm.addFeature("urn:xmpp:ping-room");
        registerIQRequestHandler(connection);
    }

    /**
     * Synchronized so two threads cannot build two managers for one connection. A null connection
     * is logged and yields null, because no entry is ever stored under a null key.
     */
    public static synchronized PingRoomManager getInstanceFor(XMPPConnection connection) {
        if (connection == null) {
            L.i(LOG_TAG + " connection == null");
        }
        PingRoomManager pingManager = INSTANCES.get(connection);

        if (pingManager == null && connection != null) {
            pingManager = new PingRoomManager(connection);
            INSTANCES.put(connection, pingManager);
        } else {
            if (pingManager != null) {
                L.i(LOG_TAG + " pingManager != null");
            }
            if (connection == null) {
                L.i(LOG_TAG + " connection is null");
            }
        }

        return pingManager;
    }

    /**
     * Only later constructions read this value; existing managers keep their own `pingInterval`.
     */
    public static void setDefaultPingInterval(int pingInterval) {
        PingRoomManager.defaultPingInterval = pingInterval;
    }

    public void addSmackConnectionCallback(SmackConnectionCallback callback) {
        mSmackConnectionCallback = callback;
    }

    private void registerIQRequestHandler(XMPPConnection connection) {
        // Handles incoming get IQs for the `ping` element in this namespace asynchronously and
        // replies with the request's own pong.
        connection.registerIQRequestHandler(new AbstractIqRequestHandler("ping",
                "urn:xmpp:ping-room", IQ.Type.get, IQRequestHandler.Mode.async) {

            @Override
            public IQ handleIQRequest(IQ iqRequest) {
                L.i(LOG_TAG + " registerIQRequestHandler.AbstractIqRequestHandler.handleIQRequest");
                IQ iq = null;
                // The cast relies on such requests being parsed into `PingRoom` objects; returning
                // null sends no reply.
                PingRoom ping = (PingRoom) iqRequest;
                if (ping != null) {
                    L.i(LOG_TAG + " iqRequest:\n" + iqRequest.toXML().toString());
                    iq = ping.getPong();
                    if (iq != null) {
                        L.i(LOG_TAG + " ping room.iq:\n" + iq.toXML().toString());
                    }
                } else {
                    L.e(LOG_TAG + " iqRequest is null");
                }

                return iq;
            }
        });
    }

    private void addAsyncStanzaListener(XMPPConnection connection) {
        connection.addAsyncStanzaListener(new StanzaListener() {
            @Override
            public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
                L.i(LOG_TAG + " addAsyncStanzaListener.StanzaListener.processPacket");
                if (packet != null) {
                    L.i(LOG_TAG + " packet:\n" + packet.toXML());
                }
            }
        }, new StanzaFilter() {
            @Override
            public boolean accept(Stanza stanza) {
                L.i(LOG_TAG + " addAsyncStanzaListener.StanzaFilter.accept");
                if (stanza != null) {
                    try {
                        L.i(LOG_TAG + " stanza:\n" + stanza.toXML());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return false;
            }
        });
    }

    private void addSyncStanzaListener(XMPPConnection connection) {
        connection.addSyncStanzaListener(new StanzaListener() {
            @Override
            public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
                L.i(LOG_TAG + " addSyncStanzaListener.StanzaListener.processPacket");
                if (packet != null) {
                    L.i(LOG_TAG + " packet:\n" + packet.toXML());
                }
            }
        }, new StanzaFilter() {
            @Override
            public boolean accept(Stanza stanza) {
                L.i(LOG_TAG + " addSyncStanzaListener.StanzaFilter.accept");
                if (stanza != null) {
                    try {
                        L.i(LOG_TAG + " stanza:\n" + stanza.toXML());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
    }

    private void addPacketSendingListener(XMPPConnection connection) {
        connection.addPacketSendingListener(new StanzaListener() {
            @Override
            public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
                L.i(LOG_TAG + " addPacketSendingListener.StanzaListener.processPacket");
                if (packet != null) {
                    L.i(LOG_TAG + " packet:\n" + packet.toXML());
                }
            }
        }, new StanzaFilter() {
            @Override
            public boolean accept(Stanza stanza) {
                L.i(LOG_TAG + " addPacketSendingListener.StanzaFilter.accept");
                if (stanza != null) {
                    L.i(LOG_TAG + " stanza:\n" + stanza.toXML());
                }
                return false;
            }
        });
    }

    private void addConnectionListener(XMPPConnection connection) {
        connection.addConnectionListener(new AbstractConnectionClosedListener() {
            @Override
            public void authenticated(XMPPConnection connection, boolean resumed) {
                L.i(LOG_TAG + " addConnectionListener.AbstractConnectionClosedListener.authenticated");
                if (!TextUtils.isEmpty(Constants.mChatRoomId)) {
                    L.i(LOG_TAG + " pingInterval:" + pingInterval);
                    maybeSchedulePingRoomTask((pingInterval - 1));
                }
            }

            @Override
            public void connectionTerminated() {
                L.i(LOG_TAG + " addConnectionListener.AbstractConnectionClosedListener.connectionTerminated");
                maybeStopPingRoomTask();
            }
        });
    }

    /**
     * Returns true as soon as the request has been handed to the connection, before any reply. The
     * reply code or the failure reaches only `mSmackConnectionCallback`, and listeners are
     * notified by the callers.
     */
    public boolean ping(String pingRoomId, long timeout) throws SmackException.NotConnectedException, SmackException.NoResponseException {
        L.i(LOG_TAG + " ping.roomId:" + pingRoomId + ", pingTimeout:" + timeout);
        XMPPConnection connection = connection();
        // When unauthenticated, the callback is told first and then `NotConnectedException` is
        // thrown. `pingMyRoom` does not catch this exception, so it propagates to
        // `pingRoomIfNecessary`, which catches it as a `SmackException`.
        if (!connection.isAuthenticated()) {
            L.e(LOG_TAG + " connection.isAuthenticated() is false");
            if (mSmackConnectionCallback != null) {
                mSmackConnectionCallback.authenticated(false);
            }
            throw new SmackException.NotConnectedException();
        }

        PingRoom pingroom = new PingRoom(pingRoomId);
        boolean isSuccess;
        // Set before sending, so a ping that later fails or times out still counts as recent and
        // delays the next automatic round.
        lastTimeStamp = System.currentTimeMillis();
        try {
            L.i(LOG_TAG + " pingroom:\n" + pingroom.toXML().toString());
            L.i(LOG_TAG + " ==== sendIqWithResponseCallback ===");
            // 此处添加超时处理
            L.i(LOG_TAG + " ----2----this.mConnection:" + connection);
            // The listener runs on a successful result, and Smack calls the exception callback on
            // an error reply or when nothing arrives within `timeout` milliseconds.
            connection.sendIqWithResponseCallback(pingroom, new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
                    L.i(LOG_TAG + " sendIqWithResponseCallback.StanzaListener.processPacket");
                    if (packet != null) {
                        UnparsedIQ iq = (UnparsedIQ)packet;
                        String type;
                        // The reply's child XML is searched as plain text, so the first "code"
                        // anywhere in it is used, even inside another attribute or element.
                        CharSequence cs = iq.getContent();
                        String content = cs.toString();
                        int pos = content.indexOf("code");
                        L.i(LOG_TAG + " packet.content:\n" + content + ", position:" + pos);
                        // Takes the two characters that start six past "code". For code="01", pos
                        // points at 'c' and the slice is 01. Content without a full code is
                        // reported as a failure.
                        if (pos < 0 || content.length() < pos + 8) {
                            L.e(LOG_TAG + " code not found in content");
                            if (mSmackConnectionCallback != null) {
                                mSmackConnectionCallback.pingRoomFailed(new IllegalArgumentException("code not found in ping reply"));
                            }
                            return;
                        }
                        type = content.substring((pos + 6), (pos + 8));
                        L.i(LOG_TAG + " codeType:" + type);
                        // Stored before the callback runs, so `getPingRoomResult` already returns
                        // the new code inside `pingRoomSuccess`.
                        pingRoomType = type;
                        if (mSmackConnectionCallback != null) {
                            mSmackConnectionCallback.pingRoomSuccess(type);
                        }
                    }
                }
            }, new ExceptionCallback() {
                @Override
                public void processException(Exception exception) {
                    L.i(LOG_TAG + " sendIqWithResponseCallback.ExceptionCallback.processException");
                    exception.printStackTrace();
                    L.e(LOG_TAG + " exception:\n" + exception.getMessage() + " \n"
                            + exception.toString() + "\n" + exception.getLocalizedMessage());
                    if (mSmackConnectionCallback != null) {
                        mSmackConnectionCallback.pingRoomFailed(exception);
                    }
                }
            }, timeout);
            // Reached when sending did not throw; an exception here, such as a lost connection,
            // returns false without calling the callback.
            isSuccess = true;
        } catch (Exception exc) {
            exc.printStackTrace();
            L.e(LOG_TAG + " exc: \n" + exc.getMessage());
            isSuccess = false;
        }
        return isSuccess;
    }

    public String getPingRoomResult() {
        return pingRoomType;
    }

    /**
     * Clearing the timestamp makes the next run skip the recency check. With the default interval
     * of 5 the delta is 4, so the run fires 5 − 4 = 1 second later, and an interval of 2 gives −2,
     * which is raised to 1.
     */
    public void instantsPingRoom() {
        L.i(LOG_TAG + " instantsPingRoom");
        lastTimeStamp = 0;
        maybeSchedulePingRoomTask(DEFAULT_PING_INTERVAL - 1);
    }

    public boolean ping(String pingRoomId) throws SmackException.NotConnectedException, SmackException.NoResponseException {
        // Uses the connection's configured reply timeout, in milliseconds.
        return ping(pingRoomId, connection().getPacketReplyTimeout());
    }

    public boolean isPingSupported(String jid) throws SmackException.NoResponseException, XMPPException.XMPPErrorException, SmackException.NotConnectedException {
        ServiceDiscoveryManager sdm = ServiceDiscoveryManager.getInstanceFor(connection());
        // Sends a disco#info query to `jid`, so it blocks on the network and can throw on no
        // response or an error reply.
        return sdm.supportsFeature(jid, "urn:xmpp:ping-room");
    }

    public boolean pingMyRoom(String pingRoomId) throws SmackException.NotConnectedException {
        return pingMyRoom(pingRoomId, true);
    }

    public boolean pingMyRoom(String pingRoomId, boolean notify) throws SmackException.NotConnectedException {
        return pingMyRoom(pingRoomId, notify, connection().getPacketReplyTimeout());
    }

    /**
     * Only `NoResponseException` is caught here. With `notify` true, a true result sends the
     * string "true" to every success listener and false calls every failure listener; these
     * reflect whether the request was sent, not the reply code.
     */
    public boolean pingMyRoom(String roomId, boolean notify, long pingTimeout) throws SmackException.NotConnectedException {
        L.i(LOG_TAG + " pingMyRoom");
        boolean res = false;
        try {
            res = ping(roomId, pingTimeout);
        } catch (SmackException.NoResponseException e) {
            L.e(LOG_TAG + " e:\n" + e.getMessage());
        }

        if (res && notify) {
            for (PingRoomSuccessListener listener : pingRoomSuccessListeners) {
                listener.pingRoomSuccess(String.valueOf(res));
            }
        }

        if (!res && notify) {
            for (PingRoomFailedListener listener : pingRoomFailedListeners) {
                listener.pingRoomFailed();
            }
        }

        return res;
    }

    /**
     * Reschedules only when a room id is set: a delta of `pingInterval` − 1 makes the next run
     * fire 1 second later. For example, setting 10 schedules at 10 − 9 = 1 second, and a value of
     * 0 or less stops the task.
     */
    public void setPingInterval(int pingInterval) {
        this.pingInterval = pingInterval;
        if (!TextUtils.isEmpty(pingRoomId)) {
            maybeSchedulePingRoomTask(pingInterval - 1);
        }
    }

    public int getPingInterval() {
        return pingInterval;
    }

    /**
     * Does not schedule anything; the new id is used on the next run, and `setPingInterval` or
     * `instantsPingRoom` start one.
     */
    public void setPingRoomId(String pingRoomId) {
        this.pingRoomId = pingRoomId;
    }

    public String getPingRoomId() {
        return pingRoomId;
    }

    public void registerPingRoomFailedListener(PingRoomFailedListener pingFailedListener) {
        pingRoomFailedListeners.add(pingFailedListener);
    }

    public void unregisterPingRoomSuccessListener(PingRoomSuccessListener pingSuccessListener) {
        pingRoomSuccessListeners.remove(pingSuccessListener);
    }

    public void registerPingRoomSuccessListener(PingRoomSuccessListener pingSuccessListener) {
        pingRoomSuccessListeners.add(pingSuccessListener);
    }

    public void unregisterPingRoomFailedListener(PingRoomFailedListener pingFailedListener) {
        pingRoomFailedListeners.remove(pingFailedListener);
    }

    private void maybeSchedulePingRoomTask() {
        maybeSchedulePingRoomTask(0);
    }

    /**
     * Synchronized with the stop and check methods so the cancel-then-store of `nextAutomaticPing`
     * is not interleaved. The delay is the interval minus the seconds already elapsed: an interval
     * of 5 with delta 2 schedules 3 seconds ahead.
     */
    private synchronized void maybeSchedulePingRoomTask(int delta) {
        L.i(LOG_TAG + " maybeSchedulePingRoomTask.delta: " + delta);
        maybeStopPingRoomTask();
        // A non-positive interval disables automatic pings, and the stop call above has already
        // cancelled the pending run.
        if (pingInterval <= 0) {
            return;
        } else {
            L.i(LOG_TAG + " pingInterval: " + pingInterval);
        }
        int nextPingIn = pingInterval - delta;

        LOGGER.fine("Scheduling RoomPingTask in " + nextPingIn + " seconds (pingInterval=" + pingInterval
                + ", delta=" + delta + ")");
        L.i(LOG_TAG + " Scheduling RoomPingTask in " + nextPingIn + " seconds (pingInterval="
                + pingInterval + ", delta=" + delta + ")");

        // Only negative values are raised to 1; a delay of 0, such as an interval equal to the
        // delta, runs immediately.
        if (nextPingIn < 0) {
            nextPingIn = 1;
        }
        nextAutomaticPing = executorService.schedule(pingRoomRunnable, nextPingIn, TimeUnit.SECONDS);
    }

    public synchronized void maybeStopPingRoomTask() {
        L.i(LOG_TAG + " maybeStopPingRoomTask");
        if (nextAutomaticPing != null) {
            L.i(LOG_TAG + " nextAutomaticPing != null");
            // `cancel(true)` also interrupts the executor thread if the task is already running.
            nextAutomaticPing.cancel(true);
            nextAutomaticPing = null;
        } else {
            L.e(LOG_TAG + " nextAutomaticPing == null");
        }
    }

    /**
     * Synchronized on the manager, so it holds the same lock as the schedule and stop methods for
     * the whole round, including retry sleeps and sends.
     */
    public synchronized void pingRoomIfNecessary() {
        L.i(LOG_TAG + " pingRoomIfNecessary");
        XMPPConnection connection = connection();
        if (connection == null) {
            L.e(LOG_TAG + " connection is null");
            return;
        }
        if (pingInterval <= 0) {
            L.e(LOG_TAG + " pingInterval <= 0");
            return;
        }

        long lastStanzaReceived = lastTimeStamp;
        int deltaInSeconds;

        if (lastStanzaReceived > 0) {
            long now = System.currentTimeMillis();
            // Whole seconds since the last send; a negative value, which happens when the clock
            // moves back, is treated as 0.
            deltaInSeconds = (int) ((now - lastStanzaReceived) / 1000);
            if (deltaInSeconds < 0) {
                deltaInSeconds = 0;
            }
            L.i(LOG_TAG + " deltaInSeconds:" + deltaInSeconds);
            if (deltaInSeconds < pingInterval) {
                // a ping was sent within the last pingInterval seconds, so no ping is necessary yet
                L.i(LOG_TAG + " deltaInSeconds < pingInterval, then return");
                // Waits only for the rest of the interval: 2 seconds after a send with an interval
                // of 5, the next check is 3 seconds away.
                maybeSchedulePingRoomTask(deltaInSeconds);
                return;
            }
        }
        if (connection.isAuthenticated()) {
            boolean res = false;
            // Up to three attempts, 1 second apart from the second one on, so a full failed round
            // takes about 2 seconds plus send time.
            for (int i = 0; i < 3; i++) {
                if (i != 0) {
                    try {
                        L.i(LOG_TAG + " Thread.sleep(DELTA);");
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        L.e(LOG_TAG + " e:\n" + e.getMessage());
                        // An interrupted sleep ends the round with no listener call and no
                        // rescheduling.
                        return;
                    }
                }

                try {
                    // do the pingRoom
                    L.i(LOG_TAG + " =========== start ping room ==========");
                    // Attempts do not notify; the outcome of the round is reported once below.
                    res = pingMyRoom(pingRoomId, false);
                } catch (SmackException e) {
                    if (LOGGER.isLoggable(Level.WARNING))
                        LOGGER.log(Level.WARNING, "SmackError while pinging room", e);
                    L.e(LOG_TAG + " SmackError while pinging room, e:\n" + e.getMessage());
                    res = false;
                }
                // True here only means the request was sent, so a round succeeds on the first
                // attempt that sends without an exception.
                if (res) {
                    break;
                }

            }
            if (res) {
                for (PingRoomSuccessListener l : pingRoomSuccessListeners) {
                    l.pingRoomSuccess(String.valueOf(res));
                }
            } else {
                // After all attempts fail, the failed listeners get a single call.
                for (PingRoomFailedListener l : pingRoomFailedListeners) {
                    l.pingRoomFailed();
                }
            }
            // The next round is scheduled a full interval ahead whatever the outcome, while the
            // connection stays authenticated.
            maybeSchedulePingRoomTask();
        } else {
            LOGGER.warning("XMPPConnection was not authenticated");
            L.e(LOG_TAG + " XMPPConnection was not authenticated");
            // An unauthenticated connection reports `authenticated(false)` and stops the automatic
            // task instead of rescheduling, so something must schedule again after reconnecting.
            if (mSmackConnectionCallback != null) {
                mSmackConnectionCallback.authenticated(false);
            }
            maybeStopPingRoomTask();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        LOGGER.fine("finalizing PingRoomManager: Shutting down executor service");
        L.i(LOG_TAG + " finalizing PingRoomManager: Shutting down executor service");
        try {
            // Stops the ping thread when the manager is garbage-collected; `shutdown` lets an
            // already queued task still run.
            executorService.shutdown();
        } catch (Throwable t) {
            LOGGER.log(Level.WARNING, "finalize() threw throwable", t);
            L.e(LOG_TAG + " finalize() threw throwable" + t.getMessage());
        } finally {
            super.finalize();
        }
    }
}
