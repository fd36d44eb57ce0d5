/*
 * Runs each recharge channel from the account page or the gift panel under Robolectric, then
 * checks the server's wallet and order records. For Google Play, Host.playBilling installs a
 * PaidBilling instance, or none is installed and the purchase fails; completePlayPurchase feeds
 * the buy result back into the activity. The other channels are followed until the app hands off
 * to a wallet library, a pay code, a web checkout or an SMS. Each test registers its own account,
 * which starts with 30 coins.
 */
package tv.ixsatix.wallet;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.security.KeyPairGenerator;

import tv.ixsatix.R;
import tv.ixsatix.activity.AnchorLiveActivity;
import tv.ixsatix.activity.MainActivity;
import tv.ixsatix.activity.PaymentActivity;
import tv.ixsatix.activity.UPointActivity;
import tv.ixsatix.payment.UnipinPaymentActivity;
import tv.ixsatix.payment.VAResultActivity;
import tv.ixsatix.payment.VirtualAccountActivity;
import tv.ixsatix.testing.Accounts;
import tv.ixsatix.testing.Flows;
import tv.ixsatix.testing.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @Rule
    public final Host host = new Host();

    private TextView balance() {
        // Reads the balance from whatever activity is on top, so it works only while the recharge
        // screen is there.
        return host.top().findViewById(R.id.payment_total_left);
    }

    /** W1: the gift panel's recharge button opens the recharge screen with the balance and each channel's packages. */
    @Test
    public void giftPanelOpensRechargeWithBalanceAndPackages() {
        Accounts.Account me = Accounts.register();
        MainActivity main = Flows.logIn(host, me);
        RecyclerView streams = main.findViewById(R.id.recycler_view);
        // At least two items must be bound because the stream at position 1 is opened.
        host.waitFor("streams", () -> streams.getAdapter() != null && streams.getAdapter().getItemCount() > 1);
        streams.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.thumbnail).performClick();
        host.waitFor(AnchorLiveActivity.class);
        Flows.tap(host, R.id.gift_btn);
        // The recharge button sits in a popup window, not in the activity, so it is found through
        // the application shadow's latest popup.
        shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.charge_btn).performClick();
        host.run(0);
        PaymentActivity pay = host.waitFor(PaymentActivity.class);
        ExpandableListView list = pay.findViewById(R.id.expandablelistview);
        // The list fills after a fetch, so the wait holds until it has an adapter and rows.
        host.waitFor("packages", () -> list.getExpandableListAdapter() != null && list.getChildCount() > 1);
        // One group for each entry the server's package endpoint returns.
        assertEquals(Accounts.call("GET", "v1/subscriptions/payments_coin_packages", me.token, null).getAsJsonArray().size(),
                list.getExpandableListAdapter().getGroupCount());
        String screen = Host.describe(pay);
        // Host.describe flattens the screen into bracketed texts; the check looks for one package
        // row as the screen renders it.
        assertTrue(screen, screen.contains("[30] [Google Play] [60] [coins] [Rp 15,000] [300]"));
    }

    /** W2: a paid Google Play purchase is credited by the server, the balance shows it and the purchase is consumed. */
    @Test
    public void googlePlayPurchaseCreditsCoinsAndIsConsumed() {
        // Installed before the page opens, so the app's buy request reaches this instance; the
        // store key makes the signature valid.
        PaidBilling play = new PaidBilling(Wallet.storeKey());
        Host.playBilling(play);
        Accounts.Account me = Accounts.register();
        Wallet.fromMe(host, me, R.id.personal_account, PaymentActivity.class);
        Wallet.pick(host, "Google Play", 0);
        completePlayPurchase();
        // The 30 starting coins plus the coins of the package bought at index 0 give 90.
        host.waitFor("balance 90", () -> balance().getText().toString().equals("90"));
        assertEquals(90, Wallet.me(me).get("wallet_coins").getAsLong());
        assertEquals(1, Wallet.orders(me).get(0).getAsJsonObject().get("status").getAsInt());
        // The server marks the order 1, and the purchase token was consumed exactly once.
        assertEquals(1, play.consumed.size());
    }

    /** Unpaid (the user leaves Google Play's screen) or a purchase not signed by Google Play credits nothing. */
    @Test
    public void unpaidOrForgedPurchaseCreditsNothing() throws Exception {
        Accounts.Account me = Accounts.register();
        Wallet.fromMe(host, me, R.id.personal_account, PaymentActivity.class);
        // No PaidBilling is installed yet, so the purchase does not complete and the page must
        // report failure.
        Wallet.pick(host, "Google Play", 1);
        host.waitFor("failure shown", () -> "Top-up failed".equals(ShadowToast.getTextOfLatestToast()));

        // A freshly generated RSA key that the store key does not match, so the purchase's
        // signature cannot verify.
        PaidBilling forged = new PaidBilling(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate());
        Host.playBilling(forged);
        // Backing out and reopening gives a fresh recharge page for the second attempt.
        host.back();
        Flows.tap(host, R.id.personal_account);
        host.waitFor(PaymentActivity.class);
        Wallet.pick(host, "Google Play", 1);
        completePlayPurchase();
        // A purchase that fails verification is kept in the default preferences under
        // "packageName"; the wait ends when that value names the package bought.
        host.waitFor("purchase kept for a retry", () -> "coins_300".equals(
                PreferenceManager.getDefaultSharedPreferences(Host.app()).getString("packageName", null)));
        // Nothing is credited, no order is created, nothing is consumed and the balance still
        // reads 30.
        assertEquals(30, Wallet.me(me).get("wallet_coins").getAsLong());
        assertEquals(0, Wallet.orders(me).size());
        assertTrue(forged.consumed.isEmpty());
        assertEquals("30", balance().getText().toString());
    }

    /** Google Play's buy screen (another app) ends with the purchase it was opened for. */
    private void completePlayPurchase() {
        Activity pay = host.top();
        // The request appears once the app starts the pending intent from the buy answer.
        host.waitFor("Google Play's buy screen", () -> shadowOf(pay).getLastIntentSenderRequest() != null);
        // The last intent sent outside the app is the purchase result; it is handed back under the
        // request code the app used.
        Intent bought = host.external.get(host.external.size() - 1);
        shadowOf(pay).callOnActivityResult(shadowOf(pay).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, bought);
        host.run(0);
    }

    /** W3: DOKU Wallet: the order is placed, the DOKU SDK (unpaid) reports its message, no coins arrive. */
    @Test
    public void dokuWalletUnpaidShowsDokuMessage() {
        // The permission is granted before the flow starts, so no permission request interrupts
        // it.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Accounts.Account me = Accounts.register();
        Wallet.fromMe(host, me, R.id.personal_account, PaymentActivity.class);
        Wallet.pick(host, "DOKU Wallet", 0);
        // The toast carries the message the wallet flow gives when no payment is made.
        host.waitFor("DOKU's answer", () -> "Payment cancelled".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray orders = Wallet.orders(me);
        // The order exists with this channel's payment id and status 0, and the balance stays at
        // 30.
        assertEquals(6, orders.get(0).getAsJsonObject().get("payment_id").getAsInt());
        assertEquals(0, orders.get(0).getAsJsonObject().get("status").getAsInt());
        assertEquals(30, Wallet.me(me).get("wallet_coins").getAsLong());
    }

    /** W4: DOKU virtual account: the payment server issues a pay code the user pays at an ATM. */
    @Test
    public void dokuVirtualAccountShowsPayCode() {
        Accounts.Account me = Accounts.register();
        Wallet.fromMe(host, me, R.id.personal_account, PaymentActivity.class);
        Wallet.pick(host, "DOKU ATM / Virtual Account", 1);
        host.waitFor(VirtualAccountActivity.class);
        // Submit is tapped on each poll until the result page replaces the form.
        host.waitFor("pay code", () -> {
            Flows.tap(host, R.id.btnSubmit);
            return host.top() instanceof VAResultActivity;
        });
        String code = ((TextView) host.top().findViewById(R.id.va_pay_code)).getText().toString();
        // The pay code must be exactly 11 digits; the code itself is the failure message.
        assertTrue(code, code.matches("\\d{11}"));
        assertEquals(3, Wallet.orders(me).get(0).getAsJsonObject().get("payment_id").getAsInt());
    }

    /** W5: UniPin: the payment request leads to UniPin's checkout page, shown in the app. */
    @Test
    public void unipinOpensCheckoutPage() {
        Accounts.Account me = Accounts.register();
        Wallet.fromMe(host, me, R.id.personal_account, PaymentActivity.class);
        Wallet.pick(host, "UniPin", 0);
        UnipinPaymentActivity unipin = host.waitFor(UnipinPaymentActivity.class);
        ShadowWebView web = shadowOf((android.webkit.WebView) unipin.findViewById(R.id.webview));
        // The WebView loads only after the payment request returns, so the wait holds until a URL
        // is set.
        host.waitFor("checkout page", () -> web.getLastLoadedUrl() != null);
        String txn = Wallet.orders(me).get(0).getAsJsonObject().get("transaction_number").getAsString();
        // The URL must end with the checkout path carrying this order's transaction number.
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().endsWith("/unipin/checkout?txId=" + txn));
        assertEquals(3, Wallet.orders(me).get(0).getAsJsonObject().get("status").getAsInt());
    }

    /** W6: UPoint: the carrier's code is sent for the phone number, and "send SMS" texts it to the carrier. */
    @Test
    public void upointSendsCodeAndTextsItToCarrier() {
        Accounts.Account me = Accounts.register();
        Wallet.fromMe(host, me, R.id.personal_account, PaymentActivity.class);
        Wallet.pick(host, "UPoint", 0);
        UPointActivity upoint = host.waitFor(UPointActivity.class);
        Flows.type(upoint, R.id.upoint_mobile_number_edit, "81234567890");
        // the field typed in keeps the focus (Robolectric's Activity.getCurrentFocus only knows it this way)
        shadowOf(upoint).setCurrentFocus(upoint.findViewById(R.id.upoint_mobile_number_edit));
        Flows.tap(host, R.id.top_up_btn);
        // The top-up tap requests the code, and the toast confirms that the server sent it.
        host.waitFor("code sent", () -> "The code has been sent by SMS".equals(ShadowToast.getTextOfLatestToast()));
        Flows.tap(host, R.id.upoint_send_sms);
        // "Send SMS" opens a messaging intent outside the app, recorded last in host.external; its
        // body must equal the code that the test endpoint reports for this number.
        Intent sms = host.external.get(host.external.size() - 1);
        assertEquals("smsto:99899", sms.getDataString());
        assertEquals(Accounts.call("GET", "_test/sms?mobile=81234567890&type=4", null, null).getAsJsonObject().get("code").getAsString(),
                sms.getStringExtra("sms_body"));
        assertEquals(3, Wallet.orders(me).get(0).getAsJsonObject().get("status").getAsInt());
    }
}
