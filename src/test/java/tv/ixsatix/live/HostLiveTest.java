/*
 * Drives the host side of a live broadcast through the app's screens while playing every other
 * party from outside. Each test registers accounts on the server and goes live through Live's
 * helpers. A second account then acts through REST calls (playing the stream, sending gifts,
 * liking) and through a RoomPeer chat client that joins the stream's chat room. The tests check
 * what the host's screens show, what the peer receives and what the server records about the
 * stream. Most waits poll through the Host rule, because server pushes and chat messages arrive
 * asynchronously.
 */
package tv.ixsatix.live;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.camera.CameraPreviewView;

import tv.ixsatix.R;
import tv.ixsatix.activity.ChooseChannelActivity;
import tv.ixsatix.activity.LiveFinishedActivity;
import tv.ixsatix.activity.MyLiveActivity;
import tv.ixsatix.testing.Accounts;
import tv.ixsatix.testing.Flows;
import tv.ixsatix.testing.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HostLiveTest {

    @Rule
    public final Host host = new Host();

    /** L1: title, channels (at most two) and a share choice; the overlay shows me as host and the server holds my live. */
    @Test
    public void goLiveWithTitleChannelAndShare() {
        Accounts.Account a = Accounts.register();
        // Stops before going live: logged in, camera and microphone granted, title typed. This
        // leaves the channel and share choices to the test.
        MyLiveActivity live = Live.liveTab(host, a, "Night songs");
        Flows.tap(host, R.id.add_topic_for_live);
        host.waitFor(ChooseChannelActivity.class);
        Flows.tap(host, R.id.news_btn);
        Flows.tap(host, R.id.learn_btn);
        // A third channel is one over the limit of two, so it is refused with a toast and only
        // News and Learn stay chosen.
        Flows.tap(host, R.id.sports_btn);
        assertEquals("You can choose at most 2 channels", ShadowToast.getTextOfLatestToast());
        Flows.tap(host, R.id.right_btn);
        host.waitFor(MyLiveActivity.class);
        // With Twitter chosen as the share, going live ends in the "not installed" toast. That
        // toast is only checked once the overlay exists, since the share runs as the live starts.
        Flows.tap(host, R.id.share_twitter);
        Flows.tap(host, R.id.start_live_btn);
        host.waitFor("the live overlay", () -> live.findViewById(R.id.live_ui_layout) != null);
        assertEquals("Twitter is not installed", ShadowToast.getTextOfLatestToast());
        host.waitFor("me as host", () -> Live.shows(live, "[" + Live.nickname(a) + "]"));
        JsonObject s = Live.myStream(a);
        assertEquals(1, s.get("status").getAsInt());
        assertEquals("Night songs", s.get("subject").getAsString());
        // The server's tag_name holds News, the first channel picked.
        assertEquals("News", s.get("tag_name").getAsString());
        // The stream must be listed on that channel's endpoint; the check looks for "id": followed
        // by the stream id in the raw JSON text.
        assertTrue(Accounts.call("GET", "v2/streams/channel/4", a.token, null).toString().contains("\"id\":" + s.get("id")));
    }

    /** L1: Facebook's share, preselected, opens its dialog; back from it, the live goes on. */
    @Test
    public void goLiveSharingOnFacebook() {
        Accounts.Account a = Accounts.register();
        MyLiveActivity live = Live.liveTab(host, a, "Shared");
        // No share was tapped, so the preselected Facebook share opens the SDK's screen right
        // after starting.
        Flows.tap(host, R.id.start_live_btn);
        FacebookActivity share = host.waitFor(FacebookActivity.class);
        // The feed parameters travel in the SDK's protocol extras, and their link must point at
        // this stream's share page.
        Bundle feed = share.getIntent().getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params");
        assertTrue(feed.getString("link").endsWith("/share?streamId=" + Live.myStream(a).get("id").getAsString()));
        host.back();
        host.waitFor("the live overlay", () -> live.findViewById(R.id.live_ui_layout) != null);
    }

    /** L2: another account watches, leaves and joins the chat, says something, sends the same gift twice and likes. */
    @Test
    public void runTheBroadcast() throws Exception {
        Accounts.Account a = Accounts.register(), b = Accounts.register();
        MyLiveActivity live = Live.goLive(host, a, "Talk");
        JsonObject s = Live.myStream(a);
        String id = s.get("id").getAsString();
        // Playing the stream over REST is what makes the host's viewer count leave "0".
        Accounts.call("GET", "v1/stream/play/" + id, b.token, null);
        TextView members = live.findViewById(R.id.member);
        host.waitFor("the viewer count", () -> !members.getText().toString().equals("0"));
        // The peer's chat connection is closed when the block ends, even when an assertion fails
        // inside it.
        try (RoomPeer peer = new RoomPeer(b, Live.nickname(b))) {
            peer.join(s.get("im_room_name").getAsString());
            // Waiting until the peer sees the host makes sure the peer is really in the room, so
            // that leaving yields a leave row on the host's screen.
            host.waitFor("the host in the room", () -> peer.sees(Live.nickname(a)));
            peer.leave();
            host.waitFor("the leave row", () -> Live.shows(live, peer.nickname + " left the room"));
            peer.join(s.get("im_room_name").getAsString());
            host.waitFor("the join row", () -> Live.shows(live, peer.nickname + " joined the room"));
            peer.say("hello host");
            host.waitFor("the chat line", () -> Live.shows(live, "hello host"));
            Accounts.call("POST", "v1/gifts/1/streams/" + id, b.token, null);
            View gifts = live.findViewById(R.id.gift_container);
            // texts() brackets each shown text, so the row must hold the peer's name and end with
            // the count X1. Repeating the same gift then raises the count on that row to X2.
            host.waitFor("the gift row", () -> Live.texts(gifts).matches(".*\\[" + peer.nickname + "\\].*\\[X1\\]"));
            Accounts.call("POST", "v1/gifts/1/streams/" + id, b.token, null);
            host.waitFor("the gift count", () -> Live.texts(gifts).endsWith("[X2]"));
            TextView money = live.findViewById(R.id.money);
            assertEquals("2", money.getText().toString());
            // The listener is set before the like, because a heart is added and removed again
            // quickly and would otherwise be missed.
            List<String> hearts = Live.appearing(live.findViewById(R.id.bezier_layout));
            Accounts.call("PUT", "v1/stream/like/" + id + "/3", b.token, null);
            host.waitFor("a heart", () -> !hearts.isEmpty());
        }
    }

    /** L3: switch camera, beauty, mute, the hidden controls, and a swipe that clears the overlay. */
    @Test
    public void cameraControls() {
        MyLiveActivity live = Live.goLive(host, Accounts.register(), "Cam");
        // The preview is the first child of the streaming container, and its camera, beauty and
        // preview state can be read directly.
        CameraPreviewView preview = (CameraPreviewView) ((ViewGroup) live.findViewById(R.id.live_streaming_container)).getChildAt(0);
        // The more button reveals the bottom-left controls, which hold the camera, beauty and mic
        // buttons tapped next.
        Flows.tap(host, R.id.more_btn);
        assertEquals(View.VISIBLE, live.findViewById(R.id.bottom_left_action_layout).getVisibility());
        Flows.tap(host, R.id.camera_btn);
        Flows.tap(host, R.id.beauty_btn);
        assertTrue(preview.isPreviewing() && !preview.isFrontCamera() && preview.isBeautyEnabled());
        Flows.tap(host, R.id.mic_btn);
        assertEquals("Microphone off", ShadowToast.getTextOfLatestToast());
        Flows.tap(host, R.id.mic_btn);
        assertEquals("Microphone on", ShadowToast.getTextOfLatestToast());
        View overlay = live.findViewById(R.id.live_ui_layout);
        // A left-to-right swipe hides the avatar, and the opposite swipe brings it back.
        swipe(overlay, 100, 600);
        assertEquals(View.INVISIBLE, live.findViewById(R.id.avatar_parent).getVisibility());
        swipe(overlay, 600, 100);
        assertEquals(View.VISIBLE, live.findViewById(R.id.avatar_parent).getVisibility());
    }

    /**
     * Sends only a down and an up event, 10 ms apart at the same height, with no move events
     * between them. run(0) then lets any work the gesture posted take effect.
     */
    private void swipe(View v, float fromX, float toX) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 500, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 500, 0));
        host.run(0);
    }

    /** L4 and L5: the host's chat line reaches the room; a danmaku costs a coin and flies for everyone. */
    @Test
    public void chatAndDanmaku() throws Exception {
        Accounts.Account a = Accounts.register(), b = Accounts.register();
        MyLiveActivity live = Live.goLive(host, a, "Chat");
        String me = Live.nickname(a);
        try (RoomPeer peer = new RoomPeer(b, Live.nickname(b))) {
            peer.join(Live.myStream(a).get("im_room_name").getAsString());
            host.waitFor("the host in the room", () -> peer.sees(me));
            Flows.tap(host, R.id.sms_btn);
            Flows.type(live, R.id.comment_edit, "welcome all");
            Flows.tap(host, R.id.comment_send);
            assertTrue(Live.shows(live, me + ": welcome all"));
            assertEquals("welcome all", peer.next(0).get("message").getAsString());
            // Turning danmaku on routes the next message into the flying view, so the listener is
            // attached before sending.
            Flows.tap(host, R.id.open_danmu_view);
            List<String> danmu = Live.appearing(live.findViewById(R.id.danmu_view));
            Flows.type(live, R.id.comment_edit, "fly high");
            Flows.tap(host, R.id.comment_send);
            host.waitFor("the danmaku", () -> danmu.contains("[" + me + "][fly high]"));
            assertEquals("fly high", peer.next(1).get("message").getAsString());
        }
        // The host's wallet is read from the server once the room is closed, so it reflects the
        // coin the danmaku took.
        assertEquals(29, Accounts.call("GET", "v1/users/me/coins", a.token, null).getAsJsonObject().get("wallet_coins").getAsInt());
    }

    /** L17: the host's network drops and comes back; the room hears the host is away, then back. */
    @Test
    public void presenceReporting() throws Exception {
        Accounts.Account a = Accounts.register(), b = Accounts.register();
        MyLiveActivity live = Live.goLive(host, a, "Away");
        JsonObject s = Live.myStream(a);
        try (RoomPeer peer = new RoomPeer(b, Live.nickname(b))) {
            peer.join(s.get("im_room_name").getAsString());
            ConnectivityManager cm = (ConnectivityManager) live.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The current network is kept so it can be restored after the outage.
            NetworkInfo online = cm.getActiveNetworkInfo();
            shadowOf(cm).setActiveNetworkInfo(null);
            // Clearing the active network alone is not enough; the app learns of the loss through
            // its registered callbacks, so each one is told.
            for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) {
                cb.onLost(null);
            }
            host.run(0);
            assertEquals(9, peer.next(9).get("type").getAsInt());
            // The peer's message and the server's stream status are both checked, in that order,
            // after the drop and again after the return.
            assertEquals(5, Live.myStream(a).get("status").getAsInt());
            shadowOf(cm).setActiveNetworkInfo(online);
            for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) {
                cb.onAvailable(null);
            }
            host.run(0);
            assertEquals(10, peer.next(10).get("type").getAsInt());
            assertEquals(1, Live.myStream(a).get("status").getAsInt());
        }
    }

    /** L16: end the broadcast; the summary shows viewers and diamonds; the server has ended the live. */
    @Test
    public void endBroadcastShowsSummary() throws Exception {
        Accounts.Account a = Accounts.register(), b = Accounts.register();
        MyLiveActivity live = Live.goLive(host, a, "Bye");
        String id = Live.myStream(a).get("id").getAsString();
        // A viewer and a gift make the summary's numbers nonzero, so the check shows they come
        // from this live.
        Accounts.call("GET", "v1/stream/play/" + id, b.token, null);
        Accounts.call("POST", "v1/gifts/3/streams/" + id, b.token, null);
        Flows.tap(host, R.id.quit_btn);
        // Ending the broadcast asks for confirmation; confirm taps the positive button of the
        // latest such dialog.
        Live.confirm(host);
        LiveFinishedActivity done = host.waitFor(LiveFinishedActivity.class);
        // The match spans the end of one shown text and the start of the next, so both counts are
        // checked side by side.
        host.waitFor("the summary", () -> Live.shows(done, "Viewers 1] [Diamonds 10]"));
        assertEquals(3, Accounts.call("GET", "v1/streams/" + id, a.token, null).getAsJsonObject().get("status").getAsInt());
    }
}
