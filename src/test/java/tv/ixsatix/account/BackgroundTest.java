/*
 * Covers two background paths. The first builds the Bundle that Firebase would deliver for a push
 * and feeds it straight to the app's messaging service. It then checks the notification the
 * service posts, and that sending its content intent opens the live it names with the user counted
 * as watching. A second push without host_id must still post its notice. The second test goes live
 * and quits so a per-stream log file is left on external storage. It relaunches to see the log
 * uploaded to the server's test feedback store and deleted, then turns the active network off and
 * on and reads the state the main tabs record.
 */
package tv.ixsatix.account;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.regex.Pattern;

import tv.ixsatix.R;
import tv.ixsatix.activity.AnchorLiveActivity;
import tv.ixsatix.activity.LiveFinishedActivity;
import tv.ixsatix.activity.MainActivity;
import tv.ixsatix.activity.SettingActivity;
import tv.ixsatix.live.Live;
import tv.ixsatix.sdk.Constants;
import tv.ixsatix.service.MyFirebaseMessagingService;
import tv.ixsatix.testing.Accounts;
import tv.ixsatix.testing.Flows;
import tv.ixsatix.testing.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A22, A24: a push notification opens its live; background log upload and network state. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    @Rule
    public final Host host = new Host();

    @Test
    public void tappedPushNotificationOpensTheLiveItNames() throws Exception {
        Accounts.Account a = Accounts.register();
        Flows.logIn(host, a);
        // What Firebase hands the app's service for a "host is live" push.
        Bundle push = new Bundle();
        push.putString("from", "1234567890");
        // host_id and stream_id pick the live; the later checks expect the host's name and stream
        // 101, so these ids must match the test server's data.
        push.putString("host_id", "1");
        push.putString("stream_id", "101");
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", "Luna is live");
        push.putString("gcm.n.body", "Late night songs");
        // setupService creates the service and runs its creation step, so onMessageReceived runs
        // on a ready service with no Firebase connection.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push));
        NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The lookup uses notification id 1, so the service must post this notice under that id
        // for the title check to find it.
        Notification shown = shadowOf(nm).getNotification(1);
        assertEquals("Luna is live", shadowOf(shown).getContentTitle().toString());
        // Sending the PendingIntent does what a tap on the notice would; the activity it starts is
        // waited for next.
        shown.contentIntent.send();
        AnchorLiveActivity live = host.waitFor(AnchorLiveActivity.class);
        host.waitFor("the live of the push", () -> "Luna".contentEquals(((TextView) live.findViewById(R.id.name)).getText()));
        // The stream id checked is the same 101 the push carried.
        assertTrue(Steps.watching(a.token, 101, a.userId));
        // A push that names no host (one sent from the Firebase console) still shows its notice.
        push.remove("host_id");
        push.putString("gcm.n.title", "News");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push));
        // All posted notifications are searched, since this test does not fix the second notice's
        // id.
        assertTrue(shadowOf(nm).getAllNotifications().stream().anyMatch(n -> "News".contentEquals(shadowOf(n).getContentTitle())));
    }

    @Test
    public void lastLiveLogIsUploadedAndNetworkStateFollowed() {
        Accounts.Account a = Accounts.register();
        // External storage is marked mounted so getExternalFilesDir can return a folder for the
        // log.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Live.goLive(host, a, "Logged");
        JsonObject stream = Live.myStream(a);
        // The expected name joins the user id and stream id: user 7 on stream 42 gives
        // Log/7_42.txt.
        File log = new File(Host.app().getExternalFilesDir("Log"), a.userId + "_" + stream.get("id").getAsLong() + ".txt");
        Flows.tap(host, R.id.quit_btn);
        Live.confirm(host);
        host.waitFor(LiveFinishedActivity.class);
        // The file is checked only once the finished screen shows, after quitting and confirming
        // have ended the live.
        assertTrue(log.exists());
        // The app's next start uploads the live's log and deletes it.
        host.launch();
        MainActivity main = host.waitFor(MainActivity.class);
        // The relaunch is what triggers the upload; the file's removal marks it done.
        host.waitFor("log uploaded", () -> !log.exists());
        JsonArray held = Accounts.call("GET", "_test/feedback", null, null).getAsJsonArray();
        // The last entry is taken as the newest upload, so this relies on the store adding entries
        // in order.
        JsonObject upload = held.get(held.size() - 1).getAsJsonObject();
        assertEquals("v2/live_collect", upload.get("kind").getAsString());
        assertEquals(a.userId, upload.get("user").getAsLong());
        String text = Steps.page(upload.get("file").getAsString(), null);
        // A timestamp is four digits, then two-digit groups joined by dashes, a space and colons,
        // then one trailing space.
        String time = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d ";
        // The whole text must match: the leading 200 that the other page fetches also check for,
        // then exactly three log lines (push url, start true, stop), each after a timestamp.
        // Pattern.quote keeps the URL's dots and question mark literal.
        assertTrue(text, text.matches("200 " + time + "push url " + Pattern.quote(stream.getAsJsonArray("push_url").get(0).getAsString())
                + "\n" + time + "start true\n" + time + "stop\n"));

        // The network drops, then comes back; the main tabs note it each time they show again.
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // expected and states pair by index: no active network must record -1, and the restored
        // one its own type.
        int[] expected = {-1, network.getType()};
        NetworkInfo[] states = {null, network};
        Steps.meTab(host, main);
        for (int i = 0; i < 2; i++) {
            shadowOf(cm).setActiveNetworkInfo(states[i]);
            // Opening settings and coming back makes the main screen show again, which is when the
            // state is read; Constants.mNetWorkState is a static field checked after each round.
            Flows.tap(host, R.id.personal_setting);
            host.waitFor(SettingActivity.class);
            host.back();
            host.waitFor(MainActivity.class);
            assertEquals(expected[i], Constants.mNetWorkState);
        }
    }
}
