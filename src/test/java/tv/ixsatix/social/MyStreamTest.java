/*
 * Checks the my-streams screen: paging, copying a replay's share link and deleting a replay.
 * Twenty-one streams are started through the server before login, and each start ends the previous
 * stream. The list must show a first page and load a second one after scrolling. It then copies
 * and deletes the replay titled Stream 2, and the result is checked on the clipboard, in the list
 * and on the server.
 */
package tv.ixsatix.social;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.ixsatix.R;
import tv.ixsatix.activity.MyStreamActivity;
import tv.ixsatix.sdk.Constants;
import tv.ixsatix.testing.Accounts;
import tv.ixsatix.testing.Flows;
import tv.ixsatix.testing.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyStreamTest {

    @Rule
    public final Host host = new Host();

    /** S27: me -> my streams: the next page comes on scrolling; copy a replay's link; delete the replay. */
    @Test
    public void myStreamsPageShareAndDeleteAReplay() {
        Accounts.Account me = Accounts.register();
        long second = 0;
        // Each start ends my previous stream: replays 1-20, then "Stream 21" live.
        for (int i = 1; i <= 21; i++) {
            JsonObject start = new JsonObject();
            start.addProperty("subject", "Stream " + i);
            long id = Accounts.call("POST", "v1/stream/start", me.token, start).getAsJsonObject().get("id").getAsLong();
            // Keeps the id of the second stream started, the replay that is later shared and
            // deleted.
            second = i == 2 ? id : second;
        }
        Flows.logIn(host, me);
        Flows.openFromMe(host, R.id.personal_stream);
        RecyclerView list = host.waitFor(MyStreamActivity.class).findViewById(R.id.recycler_view);
        Flows.await(host, list, R.id.stream_title, "Stream 21");
        // Scrolling to row 20, the last of a full first page, should request the next page; 21
        // rows means it arrived.
        list.smoothScrollToPosition(19);
        host.waitFor("next page", () -> list.getAdapter().getItemCount() == 21);
        list.scrollToPosition(20);
        Flows.await(host, list, R.id.stream_title, "Stream 1");

        View row = ChatTest.row(Flows.await(host, list, R.id.stream_title, "Stream 2"));
        row.findViewById(R.id.share).performClick();
        // Share opens a popup window, and its copy-link item writes the link to the clipboard.
        shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.share_copy_link).performClick();
        ClipboardManager clip = (ClipboardManager) Host.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The link is the web server URL plus the stream id: id 57 would give
        // ".../share?streamId=57".
        assertEquals(Constants.mWebServerUrl + "/share?streamId=" + second, clip.getPrimaryClip().getItemAt(0).getText().toString());
        row.findViewById(R.id.more).performClick();
        shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.delete).performClick();

        host.waitFor("replay removed", () -> !ModeratorTest.shows(list, "Stream 2"));
        // 21 rows minus the deleted replay leaves 20.
        assertEquals(20, list.getAdapter().getItemCount());
        // length=30 covers every stream in one request.
        JsonElement held = Accounts.call("GET", "v1/streams/me?offset=0&length=30", me.token, null)
                .getAsJsonObject().get("stream_details");
        assertEquals(20, held.getAsJsonArray().size());
        // The title is matched with its quotes so that "Stream 20" and "Stream 21" do not count.
        assertFalse(held.toString().contains("\"Stream 2\""));
    }
}
