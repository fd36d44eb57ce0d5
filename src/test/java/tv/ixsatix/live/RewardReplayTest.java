/*
 * Three tests run the app under Robolectric against the live server and check its JSON afterwards.
 * In the first, a viewer's watch-time coin becomes claimable once the server clock is pushed past
 * ten minutes. In the second, my own ended live replays from my streams list and counts one watch.
 * In the third, a link to someone else's ended live lands on the ended page. Each test registers
 * fresh accounts through Accounts and drives the screens through the Host rule.
 */
package tv.ixsatix.live;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tv.ixsatix.R;
import tv.ixsatix.activity.AnchorLiveActivity;
import tv.ixsatix.activity.FinishedActivity;
import tv.ixsatix.activity.MyStreamActivity;
import tv.ixsatix.activity.PlaybackActivity;
import tv.ixsatix.testing.Accounts;
import tv.ixsatix.testing.Flows;
import tv.ixsatix.testing.Host;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
// The watch reward is claimed with the Facebook SDK's application context, which stays the first
// test's in one process: that test runs first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RewardReplayTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own Host.
     */
    @Rule
    public final Host host = new Host();

    /** L14: after ten minutes of watching (the server's clock moved on) the coin is claimable and credited. */
    @Test
    public void claimWatchReward() throws InterruptedException {
        // b hosts and a watches; both are newly registered, so a's coin balance starts at a new
        // account's amount.
        Accounts.Account a = Accounts.register(), b = Accounts.register();
        Live.start(b, "Long watch");
        AnchorLiveActivity live = Live.watch(host, a, "Long watch");
        TextView status = live.findViewById(R.id.live_coin_status);
        assertEquals("Waiting", status.getText().toString());
        JsonObject halfMinute = new JsonObject();
        halfMinute.addProperty("seconds", 30);
        // 21 moves of 30 seconds push the server clock 630 seconds, ten and a half minutes, which
        // is past the ten-minute mark. Between moves the app is run, 200 ms of real time pass, and
        // it is run again, so it can react to the new time.
        for (int i = 0; i < 21; i++) {
            Accounts.call("PUT", "_test/clock", null, halfMinute);
            host.run(5000);
            Thread.sleep(200);
            host.run(0);
        }
        host.waitFor("the claimable coin", () -> status.getText().toString().equals("Receive coins"));
        Flows.tap(host, R.id.live_coin_parent);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's title view is itself the claim control; the next wait takes its being
        // disabled as the sign that the claim went through.
        dialog.findViewById(R.id.title).performClick();
        TextView title = dialog.findViewById(R.id.title);
        host.waitFor("claimed", () -> !title.isEnabled());
        // 40 is a new account's 30 coins plus the reward. 30 is the balance WatchLiveTest's gift
        // window first shows.
        assertEquals(40, Accounts.call("GET", "v1/users/me/coins", a.token, null).getAsJsonObject().get("wallet_coins").getAsInt());
    }

    /** L18: my ended live, from "My streams", plays as a replay and counts a view. */
    @Test
    public void watchReplay() {
        Accounts.Account a = Accounts.register();
        String id = Live.start(a, "Old show").get("id").getAsString();
        // The stream is closed on the server before the app logs in, so the list already holds it
        // as ended.
        Accounts.call("PUT", "v1/stream/close/" + id, a.token, null);
        Live.logIn(host, a);
        Flows.tap(host, R.id.main_tab_me);
        Flows.tap(host, R.id.personal_stream);
        MyStreamActivity mine = host.waitFor(MyStreamActivity.class);
        Live.tapCard(host, mine.getWindow().getDecorView(), "Old show");
        PlaybackActivity replay = host.waitFor(PlaybackActivity.class);
        host.waitFor("the host", () -> Live.shows(replay, "[" + Live.nickname(a) + "]"));
        // The replay opened here is the stream's only play, so exactly one watch is counted.
        assertEquals(1, Accounts.call("GET", "v1/streams/" + id, a.token, null).getAsJsonObject().get("watches").getAsInt());
    }

    /** A link to a live that has ended opens its host's ended page. */
    @Test
    public void linkToEndedLiveShowsEndedPage() {
        Accounts.Account a = Accounts.register(), b = Accounts.register();
        String id = Live.start(b, "Gone").get("id").getAsString();
        Accounts.call("PUT", "v1/stream/close/" + id, b.token, null);
        Live.logIn(host, a);
        // The link carrying the stream id is started as an ACTION_VIEW intent, the way another app
        // would open it.
        host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("toblive.tv://live?streamId=" + id)));
        FinishedActivity ended = host.waitFor(FinishedActivity.class);
        host.waitFor("the host", () -> Live.shows(ended, "[" + Live.nickname(b) + "]"));
    }
}
