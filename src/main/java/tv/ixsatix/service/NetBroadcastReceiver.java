/*
 * Keeps a shared static list of handlers and, on each connectivity-change broadcast, re-detects
 * the network state, stores it globally and passes it to every registered handler in list order.
 */
package tv.ixsatix.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import tv.ixsatix.sdk.Constants;
import tv.ixsatix.utils.Utils;

public class NetBroadcastReceiver extends BroadcastReceiver {
    /**
     * Holds strong references until owners remove themselves; changing the list from inside
     * onNetChange would throw ConcurrentModificationException during the loop.
     */
    public static ArrayList<NetEventHandler> mListeners = new ArrayList<NetEventHandler>();

    @Override
    public void onReceive(Context context, Intent intent) {
        final String NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
        // On connectivity change, store the new network state and notify all listeners
        if (intent.getAction().equals(NET_CHANGE_ACTION)) {
            // Stored before dispatch, so handlers that read Constants.mNetWorkState see the new
            // value.
            Constants.mNetWorkState = Utils.detectNetwork(context);
            if (mListeners.size() > 0) {
                for (NetEventHandler handler : mListeners) {
                    handler.onNetChange(Constants.mNetWorkState);
                }
            }
        }
    }

    /**
     * Network change event handler
     */
    public interface NetEventHandler {
        /**
         * Receives the value returned by Utils.detectNetwork.
         */
        void onNetChange(int netMobile);
    }
}
