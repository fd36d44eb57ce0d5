package tv.ixsatix.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

import tv.ixsatix.utils.L;

/**
 * Keeps the XMPP connection of SmackConnection up while started. Tells the live screens through
 * app-local broadcasts when it has logged in and when it stops.
 */
public class SmackService extends Service {

    private static final String LOG_TAG = "SmackService";
    public static final String SERVICE_CONNECTED = "tv.ixsatix.send.connected";
    public static final String SERVICE_STOP = "tv.ixsatix.stop.service";

    /**
     * Written by SmackConnection's connection callbacks.
     */
    public static volatile SmackConnection.ConnectionState sConnectionState =
            SmackConnection.ConnectionState.DISCONNECTED;

    public static SmackConnection.ConnectionState getState() {
        return sConnectionState;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        L.i(LOG_TAG + " onStartCommand state:" + sConnectionState);
        if (sConnectionState == SmackConnection.ConnectionState.CONNECTED
                || sConnectionState == SmackConnection.ConnectionState.CONNECTING) {
            return START_STICKY;
        }
        sConnectionState = SmackConnection.ConnectionState.CONNECTING;
        new Thread(new Runnable() {
            @Override
            public void run() {
                SmackConnection connection = SmackConnection.getInstance(getApplicationContext());
                boolean success = false;
                try {
                    connection.connect();
                    // initConnection logs in and adds the listeners. A refused login is taken as a
                    // first login: the account is registered, then logged in on a new connection
                    // (Smack 4.1 keeps the SASL failure for the rest of a connection).
                    success = connection.initConnection();
                    if (!success && connection.createAccount()) {
                        connection.disconnect();
                        connection = SmackConnection.getInstance(getApplicationContext());
                        connection.connect();
                        success = connection.initConnection();
                    }
                } catch (IOException | XMPPException | SmackException e) {
                    L.e(LOG_TAG + " connect e:" + e.getMessage());
                }
                if (!success) {
                    // Drops the half-open connection too, so the next start begins afresh.
                    connection.disconnect();
                    sConnectionState = SmackConnection.ConnectionState.DISCONNECTED;
                    return;
                }
                sendBroadcast(new Intent(SERVICE_CONNECTED).setPackage(getPackageName()));
                connection.addNotification();
            }
        }).start();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        L.i(LOG_TAG + " onDestroy");
        SmackConnection.getInstance(getApplicationContext()).disconnect();
        sendBroadcast(new Intent(SERVICE_STOP).setPackage(getPackageName()));
        super.onDestroy();
    }
}
