/*
 * Drives the income screens end to end under Robolectric, with the server as the other side. Each
 * test registers a fresh account and sets up its diamonds, verification or card through Wallet
 * helpers. It then opens the income page from the "me" tab, taps through activities and dialogs,
 * and checks both what the screen shows and what the server reports. Pages load asynchronously, so
 * helpers poll with host.waitFor. The fragment's private withdrawal info, read by reflection,
 * tells when the page knows the user's verification state. Toasts and dialogs are read from
 * Robolectric's shadows, so toast records are reset before taps whose toast is checked.
 */
package tv.ixsatix.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import tv.ixsatix.R;
import tv.ixsatix.activity.BindBankCardActivity;
import tv.ixsatix.activity.DiamondExchangeActivity;
import tv.ixsatix.activity.IdentifyMobileActivity;
import tv.ixsatix.activity.IncomeActivity;
import tv.ixsatix.activity.MyIdentificationActivity;
import tv.ixsatix.fragment.ExchangeRecordFragment;
import tv.ixsatix.fragment.IncomeFragment;
import tv.ixsatix.fragment.WithdrawRecordFragment;
import tv.ixsatix.sdk.model.WithdrawInfo;
import tv.ixsatix.testing.Accounts;
import tv.ixsatix.testing.Flows;
import tv.ixsatix.testing.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IncomeTest {

    /**
     * Host is a JUnit rule, so each test gets its own host, set up before the test and torn down
     * after it; every helper here goes through it for the top activity, for waiting and for
     * intents sent outside the app.
     */
    @Rule
    public final Host host = new Host();

    /** Opens the income page from the "me" tab and waits for its balance and withdrawal settings. */
    private IncomeActivity income(Accounts.Account me) {
        IncomeActivity income = Wallet.fromMe(host, me, R.id.personal_income, IncomeActivity.class);
        // Waiting for both a diamond count and an auth status of 0 or more means no test taps
        // withdraw before the page knows the verification state, which decides where that tap
        // leads.
        host.waitFor("income page", () -> text(R.id.diamond_received_number).length() > 0 && authStatus(income) >= 0);
        return income;
    }

    /** The identity verification state the income page last loaded, -1 before it has. */
    private static int authStatus(IncomeActivity income) {
        try {
            // The field is private to the fragment, so it is read by reflection; if it is renamed,
            // getDeclaredField throws and the test fails with an AssertionError instead of polling
            // a silent -1.
            Field field = IncomeFragment.class.getDeclaredField("withdrawInfo");
            field.setAccessible(true);
            WithdrawInfo info = (WithdrawInfo) field.get(Wallet.page(income.getSupportFragmentManager(), IncomeFragment.class));
            // A null field means the withdrawal info has not arrived, reported as -1 so callers
            // can poll with ">= 0" or "== state".
            return info == null ? -1 : info.getAuth_status();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private String text(int id) {
        // Looks the id up in whichever activity is on top now, so callers must wait for the right
        // page first; a missing view or one that is not a TextView fails the test with an
        // exception.
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    private String toastAfterTap(int id) {
        // Clearing the toast record first makes the result null when the tap shows no toast,
        // instead of a toast left from an earlier tap.
        ShadowToast.reset();
        Flows.tap(host, id);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void tapIn(Dialog dialog, int id) {
        // Clicks the dialog's view directly, without hit testing; an id the dialog lacks throws
        // NullPointerException.
        dialog.findViewById(id).performClick();
    }

    /** W7: the income page shows the diamonds received and exchangeable; each tab title names its page. */
    @Test
    public void incomeShowsDiamondsAndTabsNameTheirPages() throws Exception {
        Accounts.Account me = Accounts.register();
        Wallet.diamonds(me, 2500);
        IncomeActivity income = income(me);
        // Worked number: 2500 diamonds show as "2,500", with a thousands separator, in both
        // fields, while the server holds the plain 2500.
        assertEquals("Diamonds received: 2,500", text(R.id.diamond_received_number));
        assertEquals("2,500", text(R.id.diamonds_number_can_exchange));
        assertEquals(2500, Wallet.me(me).get("wallet_diamonds").getAsLong());
        // Each tab is tapped, then checked for its label and for the record page made visible, so
        // a label paired with the wrong page fails.
        Flows.tap(host, R.id.tab_exchange_get_record);
        assertEquals("Withdrawals", text(R.id.tab_exchange_get_record));
        assertTrue(Wallet.page(income.getSupportFragmentManager(), WithdrawRecordFragment.class).getUserVisibleHint());
        Flows.tap(host, R.id.tab_withdraw_get_record);
        assertEquals("Exchanges", text(R.id.tab_withdraw_get_record));
        assertTrue(Wallet.page(income.getSupportFragmentManager(), ExchangeRecordFragment.class).getUserVisibleHint());
    }

    /** W8: exchanging diamonds for a coin package moves them on the server and the page shows what is left. */
    @Test
    public void exchangeDiamondsForCoins() throws Exception {
        Accounts.Account me = Accounts.register();
        Wallet.diamonds(me, 1500);
        income(me);
        Flows.tap(host, R.id.exchange_submit_btn);
        DiamondExchangeActivity exchange = host.waitFor(DiamondExchangeActivity.class);
        tapPackage(exchange, 1);
        tapIn(ShadowDialog.getLatestDialog(), R.id.ok);
        // 1500 diamonds less the 1000 that the package at position 1 costs leaves 500; the wait
        // ends only once the page shows that figure.
        host.waitFor("500 left", () -> text(R.id.diamonds_number_can_exchange).equals("500"));
        assertEquals("Exchange successful", ShadowToast.getTextOfLatestToast());
        JsonObject wallet = Wallet.me(me);
        assertEquals(500, wallet.get("wallet_diamonds").getAsLong());
        // A new account holds 30 coins, as the recharge tests assert, so 130 means this package
        // credited 100.
        assertEquals(130, wallet.get("wallet_coins").getAsLong());
    }

    private void tapPackage(DiamondExchangeActivity exchange, int position) {
        RecyclerView list = exchange.findViewById(R.id.recycler_diamond_view);
        // Rows bind asynchronously, so the holder at this position is null until the package list
        // has loaded and laid out.
        host.waitFor("packages", () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.exchange_button).performClick();
        // Running the host once more lets the click's dialog or toast appear before the caller
        // looks for it.
        host.run(0);
    }

    /** Too few diamonds: the page refuses a larger package, and a refusal by the server reads as a failure. */
    @Test
    public void exchangeRefusedWithTooFewDiamonds() throws Exception {
        Accounts.Account me = Accounts.register();
        Wallet.diamonds(me, 1000);
        income(me);
        Flows.tap(host, R.id.exchange_submit_btn);
        DiamondExchangeActivity exchange = host.waitFor(DiamondExchangeActivity.class);
        // The dialog shown before the tap is kept, so the test can prove the refused package
        // opened no confirmation dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        tapPackage(exchange, 2);
        assertEquals("You do not have enough diamonds", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());

        // the diamonds go elsewhere meanwhile (another device), so the server refuses
        Accounts.call("POST", "v1/transactions/exchange?package_id=2&diamond_quantity=1000", me.token, null);
        tapPackage(exchange, 1);
        // Reset before confirming, so the wait below sees only the answer to this exchange.
        ShadowToast.reset();
        tapIn(ShadowDialog.getLatestDialog(), R.id.ok);
        host.waitFor("answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Exchange failed", ShadowToast.getTextOfLatestToast());
        // The history holds just the direct request's entry, so the refused exchange left no
        // record.
        assertEquals(1, Accounts.call("GET", "v1/transactions/exchange_history?offset=0&length=20", me.token, null)
                .getAsJsonObject().getAsJsonArray("list").size());
    }

    /** W9: a verified user with a bound card withdraws diamonds; the server records it and the page shows the rest. */
    @Test
    public void withdrawToBankCard() throws Exception {
        Accounts.Account me = Accounts.register();
        // Verification and a bound card are set up on the server before the page opens, so
        // withdraw leads to the amount form and not to the verification or card flows.
        Wallet.verify(me);
        Wallet.bindCard(me);
        Wallet.diamonds(me, 2000);
        income(me);
        // Waiting for the masked card number ensures the withdrawal info has loaded before typing.
        host.waitFor("card", () -> text(R.id.withdraw_account).equals("622****890"));
        Flows.type(host.top(), R.id.withdraw_diamonds, "1000");
        // Worked number: 1000 diamonds show as 50,000, that is 50 per diamond, and the server
        // record checked below holds the same 50000.
        assertEquals("50,000", text(R.id.withdraw_num));
        Flows.tap(host, R.id.withdraw_btn);
        tapIn(ShadowDialog.getLatestDialog(), R.id.ok);
        // The first dialog asks for confirmation; the success dialog appears only after the server
        // answers, hence the wait.
        host.waitFor("success dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.success) != null);
        tapIn(ShadowDialog.getLatestDialog(), R.id.success);
        // 2000 minus the 1000 withdrawn leaves 1,000.
        host.waitFor("1,000 left", () -> text(R.id.diamonds_number_can_exchange).equals("1,000"));
        JsonObject withdrawal = Accounts.call("GET", "v1/withdraw_record/list?offset=0&length=20", me.token, null)
                .getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(1000, withdrawal.get("diamonds_count").getAsLong());
        assertEquals(50000, withdrawal.get("amount").getAsDouble(), 0);
        assertEquals(1000, Wallet.me(me).get("wallet_diamonds").getAsLong());
    }

    /** The amount checks: empty, under the minimum, over the balance, not whole thousands; nothing is sent. */
    @Test
    public void withdrawAmountChecks() throws Exception {
        Accounts.Account me = Accounts.register();
        Wallet.verify(me);
        Wallet.bindCard(me);
        Wallet.diamonds(me, 1500);
        income(me);
        host.waitFor("card", () -> text(R.id.withdraw_account).equals("622****890"));
        // Each pair is an input and the toast it must give against a 1500 balance: empty; 500,
        // under the 1000 minimum; 2000, a multiple of 1000 but over the balance; 1500, within the
        // balance but not a multiple.
        String[][] cases = {{"", "Enter the number of diamonds"}, {"500", "Enter at least 1,000 diamonds"},
                {"2000", "You do not have enough diamonds"}, {"1500", "Withdraw diamonds in multiples of 1000"}};
        for (String[] c : cases) {
            Flows.type(host.top(), R.id.withdraw_diamonds, c[0]);
            // The input is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], toastAfterTap(R.id.withdraw_btn));
        }
        // No withdrawal record and an unchanged balance show that none of the refused taps reached
        // the server.
        assertEquals(0, Accounts.call("GET", "v1/withdraw_record/list?offset=0&length=20", me.token, null).getAsJsonArray().size());
        assertEquals(1500, Wallet.me(me).get("wallet_diamonds").getAsLong());
    }

    /** W10: a verified user without a card confirms the phone by SMS and binds a card; the page then shows it. */
    @Test
    public void bindBankCard() throws Exception {
        Accounts.Account me = Accounts.register();
        // Verified but with no card, so the withdraw tap opens phone confirmation instead of the
        // amount form.
        Wallet.verify(me);
        income(me);
        Flows.tap(host, R.id.withdraw_btn);
        IdentifyMobileActivity identify = host.waitFor(IdentifyMobileActivity.class);
        Flows.type(identify, R.id.phone_number, me.mobile);
        Flows.tap(host, R.id.get_identifying_code);
        // The code is taken from the SMS the server sent for this number, as the user would read
        // it.
        Flows.type(identify, R.id.identifying_code, Accounts.sms(host, Accounts.NATIONAL_CODE, me.mobile));
        Flows.tap(host, R.id.next_btn);
        BindBankCardActivity bind = host.waitFor(BindBankCardActivity.class);
        // Both pickers fill from a fetched list, so choose keeps retapping the opener until the
        // list dialog shows.
        choose(host, R.id.choose_country, 1);
        choose(host, R.id.choose_card_type, 1);
        Flows.type(bind, R.id.bank_num, "6222029876543210");
        Flows.type(bind, R.id.bank_name, "Ayu Lestari");
        Flows.tap(host, R.id.correct_password);
        host.waitFor(IncomeActivity.class);
        // The new card appears masked, like the bound card in the withdrawal tests.
        host.waitFor("card", () -> text(R.id.withdraw_account).equals("622****210"));
        JsonObject info = Accounts.call("GET", "v1/withdraw", me.token, null).getAsJsonObject();
        assertEquals("6222029876543210", info.get("bank_card").getAsString());
        assertEquals("Ayu Lestari", info.get("bankcard_holder").getAsString());
        assertTrue(info.get("is_bind").getAsBoolean());
    }

    /**
     * Taps the opener and picks the row at this position in the choice dialog it shows. The bank list
     * is fetched on each tap and a failed fetch shows nothing, so the opener is tapped again, as a user would.
     */
    private static void choose(Host host, int opener, int position) {
        // The dialog shown before the tap is excluded, so an earlier dialog is never taken for the
        // choice list.
        Dialog before = ShadowDialog.getLatestDialog();
        // A one-element array lets the lambda update the time of the next allowed tap; it starts
        // at 0, so the first poll taps at once.
        long[] retap = {0};
        host.waitFor("choices", () -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            if (shown != before && shown instanceof MaterialDialog && shown.isShowing()) {
                return true;
            }
            // Retapping at most every 15000 ms gives a slow fetch time to answer instead of
            // stacking requests.
            if (System.currentTimeMillis() > retap[0]) {
                retap[0] = System.currentTimeMillis() + 15000;
                Flows.tap(host, opener);
            }
            return false;
        });
        RecyclerView rows = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        // Running the host lets the dialog's rows lay out; before that,
        // findViewHolderForAdapterPosition can return null.
        host.run(0);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs again so the picked choice reaches the form before the next step.
        host.run(0);
    }

    /**
     * W11: withdrawing unverified asks for identity verification: ID card photos, name and number go to the
     * server; until it is reviewed, withdrawing says to wait; a rejection shows its reason on the form again.
     */
    @Test
    public void verifyIdentity() throws Exception {
        Accounts.Account me = Accounts.register();
        income(me);
        Flows.tap(host, R.id.withdraw_btn);
        tapIn(ShadowDialog.getLatestDialog(), R.id.right_now_auth);
        MyIdentificationActivity identification = host.waitFor(MyIdentificationActivity.class);
        // A blank 8 by 8 JPEG written to the app's cache is the photo picked for both sides of the
        // card.
        File photo = new File(Host.app().getCacheDir(), "id.jpeg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpeg", photo);
        for (int side : new int[]{R.id.id_card_front, R.id.id_card_back}) {
            Flows.tap(host, side);
            // The last intent the app sent outside itself must be the content picker, which the
            // shadow then answers with the photo's file Uri.
            Intent pick = host.external.get(host.external.size() - 1);
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            // the user picks the photo in the gallery app
            shadowOf(identification).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            host.run(500);
        }
        Flows.type(identification, R.id.real_name, "Ayu Lestari");
        Flows.type(identification, R.id.id_card_number, "3171234567890001");
        // the user submits; while a photo is still uploading the app asks for it, and the user submits again
        host.waitFor("verification sent", () -> {
            if (host.top() == identification) {
                Flows.tap(host, R.id.auth_submit);
            }
            return host.top() instanceof IncomeActivity;
        });
        assertEquals("Your identity is being verified. Please wait.", ShadowToast.getTextOfLatestToast());
        IncomeActivity income = (IncomeActivity) host.top();
        // Status 1 is the under-review state; waiting for it makes the withdraw tap show the
        // waiting prompt, not the form.
        host.waitFor("the review state", () -> authStatus(income) == 1);
        Flows.tap(host, R.id.withdraw_btn);
        Dialog prompt = ShadowDialog.getLatestDialog();
        TextView content = prompt.findViewById(R.id.content);
        assertEquals("Your identity is being verified. Please wait.", content.getText().toString());
        View window = prompt.getWindow().getDecorView(), root = (View) content.getParent();
        // The message must have width, end within its parent, and the parent must fit the dialog
        // window, so the text is not cut off; the failure message gives the three measures.
        assertTrue(content.getRight() + " in " + root.getWidth() + " in " + window.getWidth(),
                content.getWidth() > 0 && content.getRight() <= root.getWidth() && root.getWidth() <= window.getWidth());
        tapIn(prompt, R.id.confirm);
        assertTrue(!prompt.isShowing());

        // The test endpoint rejects the review as status 3 with the given reason; it is called
        // without a token.
        Accounts.call("POST", "_test/auth_review/" + me.userId + "?status=3&reason=Blurred+photo", null, null);
        // The open income page keeps the old status, so the test backs out and reopens it to load
        // the rejection.
        host.back();
        Flows.tap(host, R.id.personal_income);
        IncomeActivity again = host.waitFor(IncomeActivity.class);
        host.waitFor("the rejection", () -> authStatus(again) == 3);
        Flows.tap(host, R.id.withdraw_btn);
        MyIdentificationActivity form = host.waitFor(MyIdentificationActivity.class);
        // The reason comes in a new dialog over the form, so the wait skips the earlier prompt.
        host.waitFor("the reason", () -> ShadowDialog.getLatestDialog() != prompt && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Blurred photo", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
        // After a rejection the submit button is enabled again for a new submission.
        assertTrue(form.findViewById(R.id.auth_submit).isEnabled());
    }
}
