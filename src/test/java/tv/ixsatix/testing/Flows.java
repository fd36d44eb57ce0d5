// What a user does on the way to the app's screens, through the app's own screens.
package tv.ixsatix.testing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import tv.ixsatix.R;
import tv.ixsatix.activity.LoginActivity;
import tv.ixsatix.activity.MainActivity;
import tv.ixsatix.activity.MobileLoginActivity;
import tv.ixsatix.view.ShowRecommendDialog;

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

    /**
     * Starts the app from its launcher and logs in with phone number and password. The app offers
     * recommended hosts two seconds after a login; waiting for them keeps that dialog out of later steps.
     */
    public static MainActivity logIn(Host host, Accounts.Account account) {
        host.launch();
        host.waitFor(LoginActivity.class);
        tap(host, R.id.login_mobile_btn);
        MobileLoginActivity login = host.waitFor(MobileLoginActivity.class);
        type(login, R.id.phone_number, account.mobile);
        type(login, R.id.password, Accounts.PASSWORD);
        tap(host, R.id.login_btn);
        MainActivity main = host.waitFor(MainActivity.class);
        host.waitFor("recommended hosts", () -> ShadowDialog.getLatestDialog() instanceof ShowRecommendDialog);
        return main;
    }

    /** Waits until a shown view with this id (holding this text, when not null) is under root, e.g. a list row. */
    public static View await(Host host, View root, int id, String text) {
        View[] found = new View[1];
        host.waitFor(root.getResources().getResourceEntryName(id) + (text == null ? "" : " with " + text),
                () -> (found[0] = find(root, id, text)) != null);
        return found[0];
    }

    private static View find(View view, int id, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id && (text == null || find(view, 0, text) != null)) {
            return view;
        }
        if (id == 0 && view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View v = find(((ViewGroup) view).getChildAt(i), id, text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** Opens the "me" tab and, once my profile has loaded there, taps one of its entries. */
    public static void openFromMe(Host host, int entryId) {
        tap(host, R.id.main_tab_me);
        host.waitFor("my profile", () -> ((TextView) host.top().findViewById(R.id.public_id)).length() > 0);
        tap(host, entryId);
    }
}
