/*
 * Drives the income screen for an account that has not verified its identity and checks that
 * withdrawing asks for verification first. The test logs in, opens income from the me tab and
 * waits for the income figures. It then clicks withdraw twice: the first prompt is dismissed with
 * the later button, and the second is accepted, which must open the identification screen.
 */
package tv.ixsatix.social;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tv.ixsatix.R;
import tv.ixsatix.activity.IncomeActivity;
import tv.ixsatix.activity.MyIdentificationActivity;
import tv.ixsatix.testing.Accounts;
import tv.ixsatix.testing.Flows;
import tv.ixsatix.testing.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class HostAuthTest {

    @Rule
    public final Host host = new Host();

    /** S29: withdrawing before verifying my identity: the prompt asks to verify; later closes it, now opens verification. */
    @Test
    public void withdrawBeforeVerifyingPromptsToVerify() {
        Flows.logIn(host, Accounts.register());
        Flows.openFromMe(host, R.id.personal_income);
        IncomeActivity income = host.waitFor(IncomeActivity.class);
        View withdraw = Flows.await(host, income.getWindow().getDecorView(), R.id.withdraw_btn, null);
        // Withdraw is clicked only after the received-diamond count has text, so the click acts on
        // a loaded screen.
        host.waitFor("income loaded", () -> ((TextView) income.findViewById(R.id.diamond_received_number)).length() > 0);

        withdraw.performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The prompt's content text must be exactly the app's please-verify string.
        assertEquals(income.getString(R.string.my_income_please_auth), ((TextView) prompt.findViewById(R.id.content)).getText().toString());
        prompt.findViewById(R.id.next_time).performClick();
        assertFalse(prompt.isShowing());
        withdraw.performClick();
        // A fresh lookup is needed because the first prompt was closed; getLatestDialog now
        // returns the one opened by the second click.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_now_auth).performClick();
        host.waitFor(MyIdentificationActivity.class);
    }
}
