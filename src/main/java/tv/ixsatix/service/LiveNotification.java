/*
 * Turns broadcasts into one system notification that opens the live activity, or clears every
 * notification this app has posted. onReceive picks a branch by the action string. The start
 * branch first stores the message from the extras in the instance field, and only then calls
 * setupNotification, which reads that field, so the two steps must stay in this order. The host id
 * is used as both the notification id and the PendingIntent request code, so a second broadcast
 * for the same host replaces its notification rather than adding another.
 */
package tv.ixsatix.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import tv.ixsatix.R;
import tv.ixsatix.activity.AnchorLiveActivity;
import tv.ixsatix.sdk.model.NotificationMsg;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;

/**
 * Receiver for two actions: "tv.ixsatix.live.started" posts a notification for the host in the
 * extras, and "tv.ixsatix.logout" removes them. Any other action is ignored.
 */
public class LiveNotification extends BroadcastReceiver {

    private static final String LOG_TAG = "LiveNotification";
    /**
     * Carries the message from onReceive to setupNotification; when the broadcast has no extras it
     * keeps its previous value, and if that is null setupNotification only logs.
     */
    private NotificationMsg notificationMsg;

    @Override
    public void onReceive(Context context, Intent intent) {


        L.i("LiveNotification onReceive broadcast: " + intent.getAction());

        // Actions other than the two cases below match nothing and leave no effect.
        switch (intent.getAction()) {

            case "tv.ixsatix.live.started":
                Bundle mBundle = intent.getExtras();
                if (mBundle != null) {
                    // getSerializable returns null when the key is absent, which sends
                    // setupNotification down its log-only path.
                    notificationMsg = (NotificationMsg) mBundle.getSerializable("notification_msg");
                }
                setupNotification(context);
                break;

            case "tv.ixsatix.logout":
                clearNotification(context);
                break;
        }
    }

    @SuppressLint("NewApi")
    private void setupNotification(Context context) {
        L.i( "LiveNotification Setting up the notification");
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nm = (NotificationManager) context.getSystemService(ns);

        if (notificationMsg == null) {
            L.i("LiveNotification notificationMsg is null");
        } else {
            int icon = R.mipmap.ic_notification;
            CharSequence tickerText = notificationMsg.getMessage();
            long when = System.currentTimeMillis();
            L.i("LiveNotification tickerText:" + tickerText);
            CharSequence contentTitle = notificationMsg.getTitle();
            CharSequence contentText = tickerText;
            L.i("LiveNotification contentTitle:" + contentTitle);

            Intent notificationIntent = new Intent(context, AnchorLiveActivity.class);
            // With CLEAR_TOP, any activities above an existing AnchorLiveActivity in the task are
            // closed when the notification is tapped.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Bundle mBundle = new Bundle();

            mBundle.putSerializable("notification_msg", notificationMsg);
            notificationIntent.putExtras(mBundle);

            // Host id must be a decimal number; parseLong throws on anything else and nothing here
            // catches it. The cast keeps the low 32 bits, e.g. "4294967297" becomes 1.
            // FLAG_UPDATE_CURRENT with this per-host request code means a repeat for the same host
            // refreshes its extras instead of reusing stale ones.
            PendingIntent contentIntent = PendingIntent.getActivity(context, (int) Long.parseLong(notificationMsg
                    .getHostId()), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Notification.Builder nb = new Notification.Builder(context)
                        .setContentTitle(contentTitle)
                        .setContentText(contentText)
                        .setContentIntent(contentIntent)
                        .setSmallIcon(icon)
                        .setLargeIcon(Utils.getLocalBitmap(context, R.mipmap.ic_notification_large))
                        .setAutoCancel(true)
                        .setTicker(tickerText)
                        .setWhen(when)
                        .setOngoing(false);
            // Public visibility, category and max priority exist only from API 21 and are skipped
            // on older devices.
            if (Build.VERSION.SDK_INT >= 21) {
                nb.setVisibility(Notification.VISIBILITY_PUBLIC);
                nb.setCategory("service");
                nb.setPriority(Notification.PRIORITY_MAX);
            }
            Notification notification;
            // setShowWhen exists only from API 17; both branches build the same notification
            // otherwise.
            if (Build.VERSION.SDK_INT >= 17) {
                nb.setShowWhen(true);
                notification = nb.build();
            } else {
                notification = nb.build();
            }
            // Same id as the request code above, so a later call for this host replaces the shown
            // notification.
            nm.notify((int) Long.parseLong(notificationMsg.getHostId()), notification);
            L.i("LiveNotification Notification setup done");
        }
    }

    private void clearNotification(Context context) {
        L.i( "LiveNotification Clearing the notifications");
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nm = (NotificationManager) context.getSystemService(ns);
        // cancelAll also removes notifications posted by other parts of this app that use this
        // manager.
        nm.cancelAll();
        L.i( "LiveNotification Cleared notification");
    }
}
