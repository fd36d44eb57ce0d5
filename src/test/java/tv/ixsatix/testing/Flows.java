// What a user does on the way to the app's screens, through the app's own screens.
package tv.ixsatix.testing;

import android.app.Activity;
import android.widget.EditText;

import tv.ixsatix.R;
import tv.ixsatix.activity.LoginActivity;
import tv.ixsatix.activity.MainActivity;
import tv.ixsatix.activity.MobileLoginActivity;

public final class Flows {

    private Flows() {
    }

    /** Taps the view with this id on the top activity. */
    public static void tap(Host host, int id) {
        host.top().findViewById(id).performClick();
        host.run(0);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Starts the app from its launcher and logs in with phone number and password. */
    public static MainActivity logIn(Host host, Accounts.Account account) {
        host.launch();
        host.waitFor(LoginActivity.class);
        tap(host, R.id.login_mobile_btn);
        MobileLoginActivity login = host.waitFor(MobileLoginActivity.class);
        type(login, R.id.phone_number, account.mobile);
        type(login, R.id.password, Accounts.PASSWORD);
        tap(host, R.id.login_btn);
        return host.waitFor(MainActivity.class);
    }
}
