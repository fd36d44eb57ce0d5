// What a user does on the discovery and social screens, and what the stub server holds for them.
package tv.ixsatix.social;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import tv.ixsatix.R;
import tv.ixsatix.activity.MainActivity;
import tv.ixsatix.adapter.MainContentAdapter;
import tv.ixsatix.fragment.MainHomeFragment;
import tv.ixsatix.sdk.model.StreamDetail;
import tv.ixsatix.testing.Accounts;
import tv.ixsatix.testing.Host;

final class DiscoverySteps {

    private DiscoverySteps() {
    }

    /** The view of page `pos` of the home tab's pager (0 New, 1 Popular, 2 Celebs). */
    static View homePage(MainActivity main, int pos) {
        Fragment home = main.getSupportFragmentManager().findFragmentByTag(MainHomeFragment.class.getName());
        Fragment page = home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + pos);
        return page == null ? null : page.getView();
    }

    /** The view of a main tab's fragment, once the tab was shown. */
    static View tab(MainActivity main, Class<? extends Fragment> type) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(type.getName());
        return f == null ? null : f.getView();
    }

    static RecyclerView list(View root) {
        return root.findViewById(R.id.recycler_view);
    }

    /** Flings the list to its last row and lets it settle, as a user scrolling down does. */
    static void scrollToEnd(Host host, RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        host.run(2000);
    }

    /** Taps the visible text: the touch goes to the nearest clickable view holding it. */
    static void tapText(Host host, View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no '" + text + "' on " + Host.describe(host.top()));
        }
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        host.run(0);
    }

    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row holding this view. */
    static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Each row's text in the first of these views it has, top to bottom, scrolling each row into view. */
    static List<String> shownTexts(Host host, RecyclerView list, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            host.run(0);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            for (int id : ids) {
                if (row.findViewById(id) != null) {
                    texts.add(((TextView) row.findViewById(id)).getText().toString());
                    break;
                }
            }
        }
        return texts;
    }

    /** The streams a stream list shows, in order (header and footer rows left out). */
    static List<Long> shownStreams(RecyclerView list) {
        MainContentAdapter adapter = (MainContentAdapter) list.getAdapter();
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            StreamDetail s = adapter.getCurrentDetail(i);
            if (s != null) {
                ids.add(s.getId());
            }
        }
        return ids;
    }

    /** The streams the server lists at this path (a StreamCluster), all in one page. */
    static List<Long> serverStreams(String path, String token) {
        JsonElement cluster = Accounts.call("GET", path + (path.contains("?") ? "&" : "?") + "offset=0&length=100", token, null);
        List<Long> ids = new ArrayList<>();
        for (JsonElement e : cluster.getAsJsonObject().getAsJsonArray("stream_details")) {
            ids.add(e.getAsJsonObject().get("id").getAsLong());
        }
        return ids;
    }

    /**
     * Once per server: the seed's studio hosts (organization 1, users 9-27) and two new accounts go
     * live in Sports, so the Popular, Celebs and Sports lists have a second page. The server's robot
     * viewers are kept out of them, so those lists keep their order while a test pages through them.
     */
    static void manyLiveStreams() {
        if (serverStreams("v2/streams/organizations", Accounts.register().token).size() > 20) {
            return;
        }
        JsonObject settings = new JsonObject();
        settings.addProperty("robot_interval_seconds", 100000);
        Accounts.call("PUT", "_test/settings", null, settings);
        for (int i = 9; i <= 27; i++) {
            JsonObject login = new JsonObject();
            login.addProperty("account", Accounts.NATIONAL_CODE + String.format("812000000%02d", i));
            login.addProperty("password", "host-pass-" + i);
            Accounts.Account a = new Accounts.Account();
            a.token = Accounts.call("POST", "v1/users/sign_in", null, login).getAsJsonObject().get("token").getAsString();
            a.userId = i;
            goLive(a, "Studio match " + i, "Sports");
        }
        goLive(Accounts.register(), "Open match A", "Sports");
        goLive(Accounts.register(), "Open match B", "Sports");
    }

    /** A new account with this nickname. */
    static Accounts.Account named(String nickname) {
        Accounts.Account a = Accounts.register();
        JsonObject profile = new JsonObject();
        profile.addProperty("nickname", nickname);
        Accounts.call("PUT", "v1/users/me/profile", a.token, profile);
        return a;
    }

    /** The user ids the server gives for this path (a user list). */
    static List<Long> serverUsers(String path, String token) {
        List<Long> ids = new ArrayList<>();
        for (JsonElement e : Accounts.call("GET", path, token, null).getAsJsonArray()) {
            ids.add(e.getAsJsonObject().get("id").getAsLong());
        }
        return ids;
    }

    /** This field of each object the server lists at this path (under `key`, when not null). */
    static List<String> serverList(String path, String token, String key, String field) {
        JsonElement answer = Accounts.call("GET", path, token, null);
        JsonArray rows = key == null ? answer.getAsJsonArray() : answer.getAsJsonObject().getAsJsonArray(key);
        List<String> values = new ArrayList<>();
        for (JsonElement e : rows) {
            values.add(e.getAsJsonObject().get(field).getAsString());
        }
        return values;
    }

    /** `fan` follows `user`. */
    static void follow(Accounts.Account fan, long user) {
        Accounts.call("POST", "v1/users/" + user + "/follow", fan.token, null);
    }

    /** The account goes live with this title in these channels (by name), as StartLiveFragment asks. */
    static long goLive(Accounts.Account a, String subject, String... channels) {
        JsonObject body = new JsonObject();
        body.addProperty("subject", subject);
        JsonArray ch = new JsonArray();
        for (String c : channels) {
            ch.add(c);
        }
        body.add("channels", ch);
        body.addProperty("device_id", "test-" + a.userId);
        body.addProperty("device_platform", "Android");
        return Accounts.call("POST", "v1/stream/start", a.token, body).getAsJsonObject().get("id").getAsLong();
    }
}
