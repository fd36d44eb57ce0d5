// What the wallet tests do on the way to their screens, and the server's side of other users.
package tv.ixsatix.wallet;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import tv.ixsatix.R;
import tv.ixsatix.activity.MainActivity;
import tv.ixsatix.sdk.Constants;
import tv.ixsatix.sdk.model.PaymentCoinPackage;
import tv.ixsatix.testing.Accounts;
import tv.ixsatix.testing.Flows;
import tv.ixsatix.testing.Host;

import static org.junit.Assert.assertEquals;

final class Wallet {

    private static int purchases;

    private Wallet() {
    }

    /** Logs in, opens the "me" tab and taps the row with this id once the user's info has loaded. */
    static <T extends Activity> T fromMe(Host host, Accounts.Account account, int row, Class<T> screen) {
        MainActivity main = Flows.logIn(host, account);
        Flows.tap(host, R.id.main_tab_me);
        host.waitFor("my info", () -> main.findViewById(R.id.public_id) != null
                && ((android.widget.TextView) main.findViewById(R.id.public_id)).length() > 0);
        Flows.tap(host, row);
        return host.waitFor(screen);
    }

    /** On the recharge screen: opens the channel's group and taps its package at this index. */
    static void pick(Host host, String channel, int index) {
        ExpandableListView list = host.top().findViewById(R.id.expandablelistview);
        host.waitFor("payment channels", () -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() > 0);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        int g = 0;
        while (!channel.equals(((PaymentCoinPackage) groups.getGroup(g)).getPayment_channel().getPayment_type())) {
            g++;
        }
        long packed = ExpandableListView.getPackedPositionForGroup(g);
        if (!list.isGroupExpanded(g)) {
            list.setSelection(list.getFlatListPosition(packed));
            host.run(0);
            int at = list.getFlatListPosition(packed);
            list.performItemClick(list.getChildAt(at - list.getFirstVisiblePosition()), at, g);
            host.run(0);
        }
        int flat = list.getFlatListPosition(packed);
        list.setSelection(flat + 1);
        host.run(0);
        GridView grid = (GridView) list.getChildAt(flat + 1 - list.getFirstVisiblePosition());
        grid.performItemClick(grid.getChildAt(index), index, index);
        host.run(0);
    }

    /** Scrolls the list to its end and waits for the page it asked for, until no page is asked for. */
    static void scrollToEnd(Host host, View page) {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        SwipeRefreshLayout refresh = page.findViewById(R.id.swipe_refresh);
        host.waitFor("first page", () -> !refresh.isRefreshing() && list.getAdapter().getItemCount() > 0);
        int count = -1;
        while (count != list.getAdapter().getItemCount() && list.getAdapter().getItemCount() > 0) {
            count = list.getAdapter().getItemCount();
            list.smoothScrollToPosition(count - 1);
            host.waitFor("next page", () -> !refresh.isRefreshing() && list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        }
    }

    static JsonObject me(Accounts.Account a) {
        return Accounts.call("GET", "v1/users/me/coins", a.token, null).getAsJsonObject();
    }

    static JsonArray orders(Accounts.Account a) {
        return Accounts.call("GET", "v1/subscriptions/load_history?offset=0&length=100", a.token, null)
                .getAsJsonObject().getAsJsonArray("list");
    }

    /** Google Play's purchase data for the sku and its signature with the key. */
    static String[] purchase(String sku, String payload, PrivateKey key) {
        JsonObject p = new JsonObject();
        p.addProperty("orderId", "GPA." + ++purchases + "-" + System.nanoTime());
        p.addProperty("packageName", Host.app().getPackageName());
        p.addProperty("productId", sku);
        p.addProperty("purchaseTime", System.currentTimeMillis());
        p.addProperty("purchaseState", 0);
        p.addProperty("developerPayload", payload);
        p.addProperty("purchaseToken", "token-" + p.get("orderId").getAsString());
        try {
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initSign(key);
            s.update(p.toString().getBytes(StandardCharsets.UTF_8));
            return new String[]{p.toString(), Base64.getEncoder().encodeToString(s.sign())};
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The key Google Play signs purchases with (its public half is the server's). */
    static PrivateKey storeKey() {
        try {
            String pem = new String(Files.readAllBytes(new File(System.getProperty("build.dir", "target"), "certs/billing.key").toPath()),
                    StandardCharsets.US_ASCII);
            byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Another user buys coins with Google Play on a device of their own (the server's callback). */
    static void buy(Accounts.Account a, String sku) {
        String[] p = purchase(sku, "developer_payload_string", storeKey());
        JsonObject body = new JsonObject();
        body.addProperty("purchase_data", p[0]);
        body.addProperty("signature", p[1]);
        Accounts.call("POST", "v1/payment/google_callback", a.token, body);
    }

    /** A new user buys coins and sends gifts worth this many diamonds into the account's live stream; returns that user. */
    static Accounts.Account diamonds(Accounts.Account to, long count) {
        Accounts.Account fan = Accounts.register();
        for (long coins = 30; coins < count; coins += 980) {
            buy(fan, "coins_980");
        }
        long stream = Accounts.call("POST", "v1/stream/start", to.token, new JsonObject()).getAsJsonObject().get("id").getAsLong();
        Accounts.call("POST", "v1/gifts/1/streams/" + stream + "?gift_combo_count=" + count, fan.token, null);
        Accounts.call("PUT", "v1/stream/close/" + stream, to.token, null);
        return fan;
    }

    /** The first fragment of this type the activity shows, in its pages or theirs. */
    static <T extends Fragment> T page(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            T found = type.isInstance(f) ? type.cast(f) : page(f.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The account passes identity verification (an ID card image, name and number; the back office approves). */
    static void verify(Accounts.Account a) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Constants.mAPIServerUrl + "/v1/users/id_card_image").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("X-Auth-Token", a.token);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
            try (OutputStream out = c.getOutputStream()) {
                out.write(("--b\r\nContent-Disposition: form-data; name=\"type\"\r\n\r\n1\r\n--b\r\nContent-Disposition: form-data;"
                        + " name=\"id_card_image\"; filename=\"id.jpeg\"\r\nContent-Type: image/jpeg\r\n\r\nJPEG\r\n--b--\r\n")
                        .getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(200, c.getResponseCode());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        JsonObject auth = new JsonObject();
        auth.addProperty("real_name", "Ayu Lestari");
        auth.addProperty("id_card_number", "3171234567890001");
        Accounts.call("POST", "v1/users/auth_host", a.token, auth);
        Accounts.call("POST", "_test/auth_review/" + a.userId + "?status=2", null, null);
    }

    /** The verified account binds a bank card. */
    static void bindCard(Accounts.Account a) {
        JsonObject card = new JsonObject();
        card.addProperty("payment_id", 1);
        card.addProperty("bank_card_type", 2);
        card.addProperty("bank_card", "6222021234567890");
        card.addProperty("bankcard_holder", "Ayu Lestari");
        Accounts.call("POST", "v1/users/bank_card", a.token, card);
    }
}
