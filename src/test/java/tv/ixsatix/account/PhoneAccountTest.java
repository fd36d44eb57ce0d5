/*
 * Exercises phone-number accounts: login with a registered account, refused passwords, a country
 * code picked from the area list, sign-up with an SMS code and a password reset with one.
 * mobileLogin launches the app and opens the phone login screen; logIn fills in the number and
 * password and taps login, leaving the caller to wait for the result. Each wrong code is chosen to
 * differ from the real one before the real code is entered.
 */
package tv.ixsatix.account;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;
import tv.ixsatix.R;
import tv.ixsatix.activity.ForgetPwdActivity;
import tv.ixsatix.activity.InternationalCodeAreaListActivity;
import tv.ixsatix.activity.LoginActivity;
import tv.ixsatix.activity.MainActivity;
import tv.ixsatix.activity.MobileLoginActivity;
import tv.ixsatix.activity.RegisterActivity;
import tv.ixsatix.testing.Accounts;
import tv.ixsatix.testing.Flows;
import tv.ixsatix.testing.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A4-A7: phone login, country code, sign-up and password reset by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class PhoneAccountTest {

    @Rule
    public final Host host = new Host();

    /**
     * Needs the app not yet started, since it launches it and expects the login screen first.
     */
    private MobileLoginActivity mobileLogin() {
        host.launch();
        host.waitFor(LoginActivity.class);
        Flows.tap(host, R.id.login_mobile_btn);
        return host.waitFor(MobileLoginActivity.class);
    }

    private void logIn(MobileLoginActivity login, String mobile, String password) {
        Flows.type(login, R.id.phone_number, mobile);
        Flows.type(login, R.id.password, password);
        Flows.tap(host, R.id.login_btn);
    }

    @Test
    public void phoneLoginKeepsSessionAndSendsPushToken() {
        Accounts.Account a = Accounts.register();
        MainActivity main = Flows.logIn(host, a);
        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(main);
        assertEquals(a.userId, sf.getLong("user_id", 0));
        // The default given here is true, so the check passes only when false was actually stored.
        assertFalse(sf.getBoolean("is_third_login", true));
        // Steps.token() is the session the app kept; the server must resolve it to the same user.
        assertEquals(a.userId, Steps.me(Steps.token()).get("id").getAsLong());
        // The push registration id on the device must equal the one the server holds for this
        // user.
        assertEquals(JPushInterface.getRegistrationID(main), Accounts.call("GET", "_test/push_token/" + a.userId, null, null)
                .getAsJsonObject().get("registration_token").getAsString());
    }

    @Test
    public void phoneLoginRefusesWrongOrShortPassword() {
        Accounts.Account a = Accounts.register();
        MobileLoginActivity login = mobileLogin();
        logIn(login, a.mobile, "wrong-password");
        Steps.toast(host, "Wrong account or password");
        // 12345 is five characters, so the short-password message is expected instead of a server
        // reply.
        logIn(login, a.mobile, "12345");
        Steps.toast(host, login.getString(R.string.password_less_than_six));
        host.run(3000);
        assertTrue(host.top() instanceof MobileLoginActivity);
        // After three seconds the login screen is still on top and no session token exists.
        assertEquals(null, Steps.token());
    }

    @Test
    public void pickedCountryCodeIsUsedToLogIn() {
        // The account is registered under country code 65; only its number is used below.
        String mobile = Accounts.register("65").mobile;
        MobileLoginActivity login = mobileLogin();
        // the phone field has the focus, as on a device (Robolectric's getCurrentFocus only knows it this way)
        shadowOf(login).setCurrentFocus(login.findViewById(R.id.phone_number));
        Flows.tap(host, R.id.choose_country_code);
        InternationalCodeAreaListActivity picker = host.waitFor(InternationalCodeAreaListActivity.class);
        ListView list = picker.findViewById(R.id.data_list);
        // Only rows already laid out are children of the list, so this wait for a Singapore row
        // must come before the loop.
        Flows.await(host, list, R.id.name, "Singapore");
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().equals("Singapore")) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        host.waitFor(MobileLoginActivity.class);
        // The picked country's code shows on the login screen, and the login that follows must use
        // it.
        assertEquals("+65", ((TextView) login.findViewById(R.id.country_code)).getText().toString());
        logIn(login, mobile, Accounts.PASSWORD);
        host.waitFor(MainActivity.class);
    }

    @Test
    public void registerWithSmsCodeShowsBonus() {
        mobileLogin();
        Flows.tap(host, R.id.menu_btn);
        RegisterActivity reg = host.waitFor(RegisterActivity.class);
        String mobile = Accounts.newMobile();
        Flows.type(reg, R.id.phone_number, mobile);
        Flows.type(reg, R.id.password, Accounts.PASSWORD);
        Flows.tap(host, R.id.get_identifying_code);
        // The code sent for this national code and number is read back for the later steps.
        String code = Accounts.sms(host, Accounts.NATIONAL_CODE, mobile);
        assertFalse("sign-up needs the code", reg.findViewById(R.id.register_btn).isEnabled());
        // The wrong code is 000000, or 111111 when the real code is 000000, so it always differs.
        Flows.type(reg, R.id.identifying_code, code.equals("000000") ? "111111" : "000000");
        Flows.tap(host, R.id.register_btn);
        Steps.toast(host, "Wrong or expired verification code");
        Flows.type(reg, R.id.identifying_code, code);
        Flows.tap(host, R.id.register_btn);
        MainActivity main = host.waitFor(MainActivity.class);
        // The latest dialog is the sign-up bonus notice, whose text is the prompt string filled
        // with 30.
        TextView bonus = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        assertEquals(main.getString(R.string.dialog_get_coin_prompt, "30"), bonus.getText().toString());
        // The server's wallet must hold the same 30 coins the dialog announced.
        assertEquals(30, Steps.me(Steps.token()).get("wallet_coins").getAsLong());
    }

    @Test
    public void forgottenPasswordIsResetWithSmsCode() {
        Accounts.Account a = Accounts.register();
        MobileLoginActivity login = mobileLogin();
        Flows.type(login, R.id.phone_number, a.mobile);
        Flows.tap(host, R.id.forget_password);
        ForgetPwdActivity forget = host.waitFor(ForgetPwdActivity.class);
        Flows.type(forget, R.id.phone_number, a.mobile);
        Flows.tap(host, R.id.get_identifying_code);
        String code = Accounts.sms(host, Accounts.NATIONAL_CODE, a.mobile);
        Flows.type(forget, R.id.password, "newpass99");
        Flows.type(forget, R.id.identifying_code, code.equals("000000") ? "111111" : "000000");
        Flows.tap(host, R.id.correct_password);
        Steps.toast(host, "Wrong or expired verification code");
        Flows.type(forget, R.id.identifying_code, code);
        Flows.tap(host, R.id.correct_password);
        Steps.toast(host, forget.getString(R.string.correct_success));
        host.waitFor(MobileLoginActivity.class);
        // The login screen comes back with an empty phone field, even though a number was typed
        // there before the reset.
        assertEquals("", ((TextView) login.findViewById(R.id.phone_number)).getText().toString());
        // Only the new password is tried, and it must reach the main screen.
        logIn(login, a.mobile, "newpass99");
        host.waitFor(MainActivity.class);
    }
}
