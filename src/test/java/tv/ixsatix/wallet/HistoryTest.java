/*
 * Robolectric tests of the wallet's history lists. Each test registers a new account and builds
 * its history on the API server directly: top-ups, gifts, bullet comments, withdrawals or
 * exchanges. It then opens the history or income screen through the Wallet helpers and taps one
 * tab. Before checking counts and row texts it lets that tab's list load its pages. The Host rule
 * runs the activities a test starts and ends them after each test; the server calls need no
 * activity and run first.
 */
package tv.ixsatix.wallet;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import tv.ixsatix.R;
import tv.ixsatix.activity.HistoryActivity;
import tv.ixsatix.activity.IncomeActivity;
import tv.ixsatix.adapter.ExchangeRecordAdapter;
import tv.ixsatix.fragment.ExchangeRecordFragment;
import tv.ixsatix.fragment.GiftReceiveRecordFragment;
import tv.ixsatix.fragment.GiftSendRecordFragment;
import tv.ixsatix.fragment.PaymentRecordFragment;
import tv.ixsatix.fragment.WithdrawRecordFragment;
import tv.ixsatix.testing.Accounts;
import tv.ixsatix.testing.Flows;
import tv.ixsatix.testing.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * JUnit calls before() and after() on this rule around every test, so each test starts with
     * the app's normal permissions granted and leaves no activity or service behind.
     */
    @Rule
    public final Host host = new Host();

    /** Opens the tab and returns its page's list once its first page is in. */
    private RecyclerView list(int tab, Class<? extends Fragment> page) {
        Flows.tap(host, tab);
        View view = Wallet.page(((android.support.v4.app.FragmentActivity) host.top()).getSupportFragmentManager(), page).getView();
        Wallet.scrollToEnd(host, view);
        return view.findViewById(R.id.recycler_view);
    }

    /** The texts of the row at this position. */
    private String row(RecyclerView list, int position) {
        // A RecyclerView only has holders for rows it has laid out; scrolling there and running
        // the looper binds that row, so findViewHolderForAdapterPosition returns it rather than
        // null.
        list.scrollToPosition(position);
        host.run(0);
        StringBuilder sb = new StringBuilder();
        texts(list.findViewHolderForAdapterPosition(position).itemView, sb);
        return sb.toString();
    }

    /**
     * Unlike Host.describe, this keeps invisible and empty texts and adds no spaces, so a row
     * reads like "[Bought 980 coins][Waiting for payment]"; the checks below match these bracketed
     * pieces.
     */
    private static void texts(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append('[').append(((TextView) v).getText()).append(']');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    private static void load(Accounts.Account me, int pkg, int coins) {
        // A top-up order is made with query parameters and no body; the account's token goes in
        // the auth header.
        Accounts.call("POST", "v1/subscriptions/load?package_id=" + pkg + "&coin_quantity=" + coins + "&payment_id=3", me.token, null);
    }

    /** W12: the top-up history pages through every order once, newest first. */
    @Test
    public void topUpHistoryPagesThroughEveryOrder() {
        // The orders are made oldest first: 1 + 38 + 1 = 40, two full pages of 20 by the count
        // check below. Newest first puts the last one made (980 coins) at row 0 and the first one
        // made (300 coins) at row 39.
        Accounts.Account me = Accounts.register();
        load(me, 32, 300);
        for (int i = 0; i < 38; i++) {
            load(me, 31, 60);
        }
        load(me, 33, 980);
        Wallet.fromMe(host, me, R.id.personal_history, HistoryActivity.class);
        RecyclerView list = list(R.id.tab_gift_send_record, PaymentRecordFragment.class);
        assertEquals(40, list.getAdapter().getItemCount());
        assertTrue(row(list, 0), row(list, 0).contains("[Bought 980 coins]") && row(list, 0).contains("[Waiting for payment]"));
        assertTrue(row(list, 39), row(list, 39).contains("[Bought 300 coins]"));
    }

    /** W13: the gifts I sent, with whom I sent them to, under the count of my bullet comments. */
    @Test
    public void giftsSentList() {
        Accounts.Account me = Accounts.register();
        // The first hot stream's id is both where the gift goes and where the bullet comment is
        // posted; its host_name is what the gift row must name.
        JsonObject stream = Accounts.call("GET", "v1/streams/hot", me.token, null).getAsJsonObject()
                .getAsJsonArray("stream_details").get(0).getAsJsonObject();
        Accounts.call("POST", "v1/gifts/2/streams/" + stream.get("id").getAsLong(), me.token, null);
        JsonObject bulletin = new JsonObject();
        bulletin.addProperty("bulletin_text", "hi");
        Accounts.call("POST", "v1/bulletin/" + stream.get("id").getAsLong(), me.token, bulletin);
        Wallet.fromMe(host, me, R.id.personal_history, HistoryActivity.class);
        RecyclerView list = list(R.id.tab_gift_sendout, GiftSendRecordFragment.class);
        // One gift and one bullet comment give two rows: row 0 carries the bullet comment count
        // and row 1 the gift with its receiver.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(row(list, 0), row(list, 0).contains("[Bullet comments sent: 1]"));
        assertTrue(row(list, 1), row(list, 1).contains("[Sent to " + stream.get("host_name").getAsString() + "]"));
        assertEquals(24, Wallet.me(me).get("wallet_coins").getAsLong());
    }

    /** W14: the gifts I received, with who sent them and the diamonds they brought. */
    @Test
    public void giftsReceivedList() {
        Accounts.Account me = Accounts.register();
        // Wallet.diamonds returns the account whose gift gave me the 25 diamonds; its nickname,
        // read from the server, is what row 1 must show.
        Accounts.Account fan = Wallet.diamonds(me, 25);
        Wallet.fromMe(host, me, R.id.personal_income, IncomeActivity.class);
        RecyclerView list = list(R.id.tab_gift_recieve, GiftReceiveRecordFragment.class);
        String nickname = Accounts.call("GET", "v1/users/me/info", fan.token, null).getAsJsonObject().get("nickname").getAsString();
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(row(list, 1), row(list, 1).contains("[" + nickname + "]") && row(list, 1).contains("[Sent you 25 diamonds]"));
    }

    /** W15: the withdrawal history pages through every withdrawal once; a paid one shows its details and when it arrives. */
    @Test
    public void withdrawalHistoryAndDetails() {
        Accounts.Account me = Accounts.register();
        Wallet.verify(me);
        Wallet.bindCard(me);
        // Each of the 20 applications below sends the same body, so all rows differ only in their
        // status and time.
        Wallet.diamonds(me, 20000);
        JsonObject apply = new JsonObject();
        apply.addProperty("amount", 50000);
        apply.addProperty("bank_card", "6222021234567890");
        apply.addProperty("bankcard_holder", "Ayu Lestari");
        apply.addProperty("diamonds_count", 1000);
        for (int i = 0; i < 20; i++) {
            Accounts.call("POST", "v1/withdraw/apply", me.token, apply);
        }
        // The first record at offset 0 is the newest. The test reviews it through the server's
        // test route and then expects it as "Paid out" at row 0, while row 19, the oldest, stays
        // under review.
        long newest = Accounts.call("GET", "v1/withdraw_record/list?offset=0&length=1", me.token, null)
                .getAsJsonArray().get(0).getAsJsonObject().get("id").getAsLong();
        Accounts.call("POST", "_test/withdraw_review/" + newest + "?status=0", null, null);
        Wallet.fromMe(host, me, R.id.personal_income, IncomeActivity.class);
        RecyclerView list = list(R.id.tab_exchange_get_record, WithdrawRecordFragment.class);
        assertEquals(20, list.getAdapter().getItemCount());
        assertTrue(row(list, 19), row(list, 19).contains("[Under review]"));
        assertTrue(row(list, 0), row(list, 0).contains("[Paid out]"));
        // Clicking the paid row opens a dialog; its texts are read from the latest dialog's window
        // rather than from the activity.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        StringBuilder details = new StringBuilder();
        texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), details);
        // The amounts appear with two spaces before them inside their brackets, and the arrival
        // line must carry today's date in yyyy/MM/dd form, so this check follows the clock of the
        // machine running it.
        assertTrue(details.toString(), details.toString().contains("  50,000]") && details.toString().contains("  43,500]")
                && details.toString().contains("[Arrives on  " + new SimpleDateFormat("yyyy/MM/dd ").format(new Date())));
    }

    /** A new account makes this many exchanges of package 1; returns its exchange history once every page is in. */
    private RecyclerView exchangeHistory(int exchanges) {
        Accounts.Account me = Accounts.register();
        // Each exchange below spends 100 diamonds, so the account holds exactly enough for all of
        // them.
        Wallet.diamonds(me, 100 * exchanges);
        for (int i = 0; i < exchanges; i++) {
            Accounts.call("POST", "v1/transactions/exchange?package_id=1&diamond_quantity=100", me.token, null);
        }
        Wallet.fromMe(host, me, R.id.personal_income, IncomeActivity.class);
        return list(R.id.tab_withdraw_get_record, ExchangeRecordFragment.class);
    }

    /** W16: the exchange history pages through every exchange once. */
    @Test
    public void exchangeHistoryPagesThroughEveryExchange() {
        RecyclerView list = exchangeHistory(21);
        assertEquals(21, list.getAdapter().getItemCount());
        // With 21 exchanges the list needs a second page holding one row; row 20, the oldest, must
        // be there once and only once, which the count of 21 also checks.
        assertTrue(row(list, 20), row(list, 20).contains("[Exchanged 10 coins]"));
    }

    /** W16: a history of exactly one full page keeps its rows when the next page comes back empty. */
    @Test
    public void exchangeHistoryOfOneFullPageStaysShown() {
        // Twenty exchanges make one full page, so the adapter asks for a next page that comes back
        // empty; the rows must stay, the empty layout must stay hidden and loading more must stop.
        RecyclerView list = exchangeHistory(20);
        assertEquals(20, list.getAdapter().getItemCount());
        // The empty layout is a sibling found two parents up from the list, not inside the list
        // itself.
        assertEquals(View.GONE, ((View) list.getParent().getParent()).findViewById(R.id.empty_layout).getVisibility());
        assertFalse(((ExchangeRecordAdapter) list.getAdapter()).isLoadMore());
    }
}
