/*
 * Base activity that refreshes the shared network state on each resume and listens for network
 * changes only while in the foreground: it joins NetBroadcastReceiver.mListeners in onResume and
 * leaves it in onPause.
 */
package tv.ixsatix.activity;

import android.support.v7.app.AppCompatActivity;

import tv.ixsatix.sdk.Constants;
import tv.ixsatix.service.NetBroadcastReceiver;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;

public class BaseActivity extends AppCompatActivity implements NetBroadcastReceiver.NetEventHandler {

    private static String LOG_TAG = BaseActivity.class.getSimpleName();

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before registering, so Constants.mNetWorkState is current before any change event
        // can reach this listener.
        initNetState();
        NetBroadcastReceiver.mListeners.add(this);
    }

    @Override
    protected void onPause() {
        NetBroadcastReceiver.mListeners.remove(this);
        super.onPause();
    }

    private void initNetState() {
        L.i(LOG_TAG + " initNetState");
        Constants.mNetWorkState = Utils.detectNetwork(this);
    }

    @Override
    public void onNetChange(int netState) {
        L.i(LOG_TAG + " onNetChange: " + netState);
    }
}
