/*
 * Keeps a connectivity receiver registered only between onResume and onPause and turns each
 * connectivity broadcast into one of two callbacks. The default callbacks only write a log line;
 * subclasses override them to react.
 */
package tv.ixsatix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v7.app.AppCompatActivity;

import tv.ixsatix.feedback.NetworkAware;
import tv.ixsatix.utils.L;

/**
 * Calls onNetworkAvailable / onNetworkUnavailable on connectivity changes while resumed.
 */
public class NetworkAwareActionbarActivity extends AppCompatActivity implements NetworkAware {
    private static final String LOG_TAG = NetworkAwareActionbarActivity.class.getSimpleName();

    private final BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores any intent other than the connectivity action, including a null one.
            if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                return;
            }
            // The extra is true only when no network at all remains. A missing extra defaults to
            // false and is treated as available.
            if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                onNetworkUnavailable();
            } else {
                onNetworkAvailable();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registration and removal are paired in onResume and onPause. Unregistering a receiver
        // that is not registered throws, so the two must stay balanced.
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetworkReceiver);
    }

    @Override
    public void onNetworkAvailable() {
        L.i(LOG_TAG + " onNetworkAvailable");
    }

    @Override
    public void onNetworkUnavailable() {
        L.i(LOG_TAG + " onNetworkUnavailable");
    }
}
