/*
 * Turns a Firebase message that has a notification payload into a tappable system notification for
 * the live activity. Title and body come from the notification payload, while host_id and
 * stream_id come from the data payload. All four are packed into a NotificationMsg, which rides in
 * the tap intent. Messages with only a data payload are logged and nothing is shown.
 * notificationId maps the host id to one int that serves as both the PendingIntent request code
 * and the notification id, so repeats for one host replace each other.
 */
package tv.ixsatix.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import tv.ixsatix.R;
import tv.ixsatix.activity.AnchorLiveActivity;
import tv.ixsatix.sdk.model.NotificationMsg;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        L.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            L.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            L.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());

            NotificationMsg notificationMsg = new NotificationMsg();
            // Map.get gives null when the data payload lacks the key; notificationId still turns a
            // null host id into a usable id.
            notificationMsg.setHostId(remoteMessage.getData().get("host_id"));
            notificationMsg.setStreamId(remoteMessage.getData().get("stream_id"));
            notificationMsg.setMessage(remoteMessage.getNotification().getBody());
            notificationMsg.setTitle(remoteMessage.getNotification().getTitle());

            setupNotification(notificationMsg);
        }
    }

    @SuppressLint("NewApi")
    private void setupNotification(NotificationMsg notificationMsg) {
        // Application context is used for the tap intent and the large-icon bitmap.
        Context context = getApplicationContext();
        L.i( "MyFirebaseMsgService Setting up the notification");

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context
                .NOTIFICATION_SERVICE);

        if (notificationMsg == null) {
            L.i("MyFirebaseMsgService notificationMsg is null");
        } else {
            int icon = R.mipmap.ic_notification;
            CharSequence contentText = notificationMsg.getMessage();
            long when = System.currentTimeMillis();
            L.i("MyFirebaseMsgService contentText:" + contentText);
            CharSequence contentTitle = notificationMsg.getTitle();
            L.i("MyFirebaseMsgService contentTitle:" + contentTitle);

            Intent notificationIntent = new Intent(context, AnchorLiveActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Bundle mBundle = new Bundle();

            mBundle.putSerializable("notification_msg", notificationMsg);
            notificationIntent.putExtras(mBundle);

            // Request code is per host; FLAG_UPDATE_CURRENT replaces the extras of an existing
            // PendingIntent for that host with this message.
            PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId(notificationMsg
                    .getHostId()), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification.Builder nb = new Notification.Builder(context)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(icon)
                    .setLargeIcon(Utils.getLocalBitmap(context, R.mipmap.ic_launcher))
                    .setAutoCancel(true)
                    .setTicker(contentText)
                    .setWhen(when)
                    .setOngoing(false);
            // These setters need API 21 and are skipped below it.
            if (Build.VERSION.SDK_INT >= 21) {
                nb.setVisibility(Notification.VISIBILITY_PUBLIC);
                nb.setCategory("service");
                nb.setPriority(Notification.PRIORITY_MAX);
            }
            Notification notification;
            // setShowWhen needs API 17; otherwise both branches build identically.
            if (Build.VERSION.SDK_INT >= 17) {
                nb.setShowWhen(true);
                notification = nb.build();
            } else {
                notification = nb.build();
            }
            // Same id as the request code, so a new message for this host replaces the old
            // notification.
            notificationManager.notify(notificationId(notificationMsg.getHostId()), notification);

            L.i( "MyFirebaseMsgService Notification setup done");

        }

    }

    /**
     * Numeric ids keep their low 32 bits, e.g. "42" gives 42. Non-numeric ids such as "abc" fall
     * back to their string hash, and a null id is hashed as the text "null". Since parseLong
     * throws NumberFormatException for null, that case lands in the catch. Two hosts can map to
     * the same int and then replace each other's notification.
     */
    private static int notificationId(String hostId) {
        try {
            return (int) Long.parseLong(hostId);
        } catch (NumberFormatException e) {
            return String.valueOf(hostId).hashCode();
        }
    }

}
