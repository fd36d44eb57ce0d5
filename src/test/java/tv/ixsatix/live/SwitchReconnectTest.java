package tv.ixsatix.live;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.ixsatix.R;
import tv.ixsatix.activity.AnchorLiveActivity;
import tv.ixsatix.service.SmackService;
import tv.ixsatix.testing.Accounts;
import tv.ixsatix.testing.Host;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SwitchReconnectTest {

    @Rule
    public final Host host = new Host();

    /** L9: on air, I open another live from a link, agree to end mine, and join the other room. */
    @Test
    public void closeMyLiveToWatchAnother() throws Exception {
        Accounts.Account a = Accounts.register(), b = Accounts.register();
        Live.goLive(host, a, "Mine");
        // My live's id is read before the switch so that its status can be checked after it.
        String mine = Live.myStream(a).get("id").getAsString();
        JsonObject s = Live.start(b, "Theirs");
        host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("toblive.tv://live?streamId=" + s.get("id").getAsString())));
        host.waitFor(AnchorLiveActivity.class);
        Live.confirm(host);
        AnchorLiveActivity live = host.top(AnchorLiveActivity.class);
        host.waitFor("my join row", () -> Live.shows(live, Live.nickname(a) + " joined the room"));
        // The status is read only after my join row shows in the other room, by which time the
        // switch has gone through.
        assertEquals(3, Accounts.call("GET", "v1/streams/" + mine, a.token, null).getAsJsonObject().get("status").getAsInt());
        try (RoomPeer hostPeer = new RoomPeer(b, Live.nickname(b))) {
            hostPeer.join(s.get("im_room_name").getAsString());
            hostPeer.say("welcome over");
            host.waitFor("the host's line", () -> Live.shows(live, hostPeer.nickname + ": welcome over"));
        }
    }

    /** L19: the system stops the chat service; the live screen starts it again and is back in the room. */
    @Test
    public void chatServiceComesBack() throws Exception {
        Accounts.Account a = Accounts.register(), b = Accounts.register();
        JsonObject s = Live.start(b, "Stay");
        AnchorLiveActivity live = Live.watch(host, a, "Stay");
        try (RoomPeer hostPeer = new RoomPeer(b, Live.nickname(b))) {
            hostPeer.join(s.get("im_room_name").getAsString());
            String me = Live.nickname(a);
            host.waitFor("me in the room", () -> hostPeer.sees(me));
            Host.app().stopService(new Intent(Host.app(), SmackService.class));
            // Waiting for me to drop out first makes the next wait prove a new join. Without it,
            // the presence from before the stop would satisfy that wait at once.
            host.waitFor("me gone", () -> !hostPeer.sees(me));
            host.waitFor("me back", () -> hostPeer.sees(me));
            hostPeer.say("still there?");
            host.waitFor("the host's line", () -> Live.shows(live, hostPeer.nickname + ": still there?"));
        }
    }

    /** Scrolling the viewers' avatars to the end loads the next page of viewers. */
    @Test
    public void moreViewersOnScroll() {
        Accounts.Account a = Accounts.register(), b = Accounts.register();
        String id = Live.start(b, "Crowd").get("id").getAsString();
        // Eleven more accounts play the stream, so together with a there are more viewers than the
        // first page of 10 holds.
        for (int i = 0; i < 11; i++) {
            Accounts.call("GET", "v1/stream/play/" + id, Accounts.register().token, null);
        }
        AnchorLiveActivity live = Live.watch(host, a, "Crowd");
        RecyclerView avatars = ((View) live.findViewById(R.id.quit_btn).getParent()).findViewById(R.id.recycler_view);
        host.waitFor("the first viewers", () -> avatars.getAdapter().getItemCount() == 10);
        // Position 9 is the last of the first 10 avatars; scrolling to it is what asks for the
        // next page.
        avatars.smoothScrollToPosition(9);
        host.run(2000);
        // The expected count is the server's member total, fetched again on every poll.
        host.waitFor("all viewers", () -> avatars.getAdapter().getItemCount() == Accounts.call("GET", "v1/stream/members/" + id, a.token, null)
                .getAsJsonObject().get("members").getAsInt());
    }
}
