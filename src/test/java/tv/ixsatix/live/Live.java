// Steps into and around a live room, through the app's own screens, and the other side's REST calls.
package tv.ixsatix.live;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import tv.ixsatix.R;
import tv.ixsatix.activity.AnchorLiveActivity;
import tv.ixsatix.activity.MainActivity;
import tv.ixsatix.fragment.MainHomeFragment;
import tv.ixsatix.activity.MyLiveActivity;
import tv.ixsatix.service.SmackService;
import tv.ixsatix.testing.Accounts;
import tv.ixsatix.testing.Flows;
import tv.ixsatix.testing.Host;

import static org.robolectric.Shadows.shadowOf;

public final class Live {

    private Live() {
    }

    /** Taps the positive button of the last question the app asked. */
    public static void confirm(Host host) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof MaterialDialog) {
                ((MaterialDialog) shown.get(i)).getActionButton(DialogAction.POSITIVE).performClick();
                host.run(0);
                return;
            }
        }
        throw new AssertionError("no question shown");
    }

    /** The account buys coins with Google Play (its purchase signed with the store's key reaches the server's callback). */
    static void buyCoins(Accounts.Account a, String sku) throws Exception {
        JsonObject p = new JsonObject();
        p.addProperty("orderId", "GPA." + System.nanoTime());
        p.addProperty("packageName", Host.app().getPackageName());
        p.addProperty("productId", sku);
        p.addProperty("purchaseState", 0);
        p.addProperty("purchaseToken", "token-" + System.nanoTime());
        String pem = new String(Files.readAllBytes(new File(System.getProperty("build.dir", "target"), "certs/billing.key").toPath()), StandardCharsets.US_ASCII);
        Signature sign = Signature.getInstance("SHA1withRSA");
        sign.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", "")))));
        sign.update(p.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject body = new JsonObject();
        body.addProperty("purchase_data", p.toString());
        body.addProperty("signature", Base64.getEncoder().encodeToString(sign.sign()));
        Accounts.call("POST", "v1/payment/google_callback", a.token, body);
    }

    static String nickname(Accounts.Account a) {
        return Accounts.call("GET", "v1/users/" + a.userId + "/info", a.token, null).getAsJsonObject().get("nickname").getAsString();
    }

    /** Logs in and waits, as a user glancing at the home tab, until the app's chat service has logged in. */
    static void logIn(Host host, Accounts.Account a) {
        boolean[] connected = {false};
        Host.app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                connected[0] = true;
            }
        }, new IntentFilter(SmackService.SERVICE_CONNECTED));
        Flows.logIn(host, a);
        host.waitFor("the chat login", () -> connected[0]);
    }

    /** Logs in, opens the live tab (camera and microphone allowed) and types a title. */
    static MyLiveActivity liveTab(Host host, Accounts.Account a, String title) {
        logIn(host, a);
        shadowOf(Host.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Flows.tap(host, R.id.main_tab_live);
        MyLiveActivity live = host.waitFor(MyLiveActivity.class);
        Flows.type(live, R.id.edit_chat_title, title);
        return live;
    }

    /** Logs in, opens the live tab, types a title and goes live without sharing. */
    public static MyLiveActivity goLive(Host host, Accounts.Account a, String title) {
        MyLiveActivity live = liveTab(host, a, title);
        Flows.tap(host, R.id.share_facebook);
        Flows.tap(host, R.id.start_live_btn);
        host.waitFor("the live overlay", () -> live.findViewById(R.id.live_ui_layout) != null);
        return live;
    }

    /** Logs in, scrolls the home tab's streams to the card with this title and taps it. */
    static AnchorLiveActivity watch(Host host, Accounts.Account a, String subject) {
        logIn(host, a);
        MainActivity main = host.top(MainActivity.class);
        Fragment home = main.getSupportFragmentManager().findFragmentByTag(MainHomeFragment.class.getName());
        RecyclerView list = home.getView().findViewById(R.id.viewpager).findViewById(R.id.recycler_view);
        host.waitFor("the streams", () -> list.getAdapter().getItemCount() > 1);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        tapCard(host, list, subject);
        AnchorLiveActivity live = host.waitFor(AnchorLiveActivity.class);
        host.waitFor("my join row", () -> shows(live, nickname(a) + " joined the room"));
        return live;
    }

    /** Waits for the stream card with this title under root and taps its picture. */
    static void tapCard(Host host, View root, String subject) {
        View card = Flows.await(host, root, R.id.stream_title, subject);
        while (card.findViewById(R.id.thumbnail) == null) {
            card = (View) card.getParent();
        }
        card.findViewById(R.id.thumbnail).performClick();
        host.run(0);
    }

    /** My own live stream as the server holds it. */
    public static JsonObject myStream(Accounts.Account a) {
        return Accounts.call("GET", "v1/streams/me", a.token, null).getAsJsonObject()
                .getAsJsonArray("stream_details").get(0).getAsJsonObject();
    }

    /** Another account goes live through the API. */
    static JsonObject start(Accounts.Account a, String subject) {
        JsonObject body = new JsonObject();
        body.addProperty("subject", subject);
        body.addProperty("device_id", "peer");
        body.addProperty("device_platform", "Android");
        return Accounts.call("POST", "v1/stream/start", a.token, body).getAsJsonObject();
    }

    static boolean shows(Activity activity, String text) {
        return Host.describe(activity).replaceAll("\\s+", " ").contains(text);
    }

    /**
     * The texts of the children that appear in this view from now on: hearts and danmaku rows show
     * for a moment, and Robolectric plays an animation to its end on its first frame.
     */
    static List<String> appearing(ViewGroup view) {
        List<String> seen = new ArrayList<>();
        view.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                seen.add(texts(child));
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return seen;
    }

    /** Waits for this text under root, then taps it (the touch goes to the nearest clickable view holding it). */
    static void tapText(Host host, View root, String text) {
        View[] found = new View[1];
        host.waitFor("'" + text + "' shown", () -> (found[0] = find(root, text)) != null);
        View v = found[0];
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        host.run(0);
    }

    private static View find(View v, String text) {
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v.getVisibility() == View.VISIBLE && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts shown under this view, each in brackets. */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            sb.append('[').append(((TextView) view).getText()).append(']');
        }
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }
}
