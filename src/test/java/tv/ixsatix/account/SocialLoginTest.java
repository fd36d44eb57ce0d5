package tv.ixsatix.account;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.webkit.WebView;

import com.facebook.FacebookActivity;
import com.facebook.internal.WebDialog;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.ixsatix.R;
import tv.ixsatix.activity.InstagramActivity;
import tv.ixsatix.activity.LoginActivity;
import tv.ixsatix.activity.MainActivity;
import tv.ixsatix.testing.Accounts;
import tv.ixsatix.testing.Flows;
import tv.ixsatix.testing.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A8-A10: first sign-in with Facebook, Twitter and Instagram. The sign-in services are stand-ins;
 * the app's own code runs from the button to its server sign-in and the avatar upload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GraphConnection.class)
public class SocialLoginTest {

    @Rule
    public final Host host = new Host();

    private LoginActivity loginScreen() {
        host.launch();
        return host.waitFor(LoginActivity.class);
    }

    /** After the first sign-in: main tabs, a third-party session, the account with its sns type and the uploaded avatar. */
    private void signedInFirstTime(int sns, String nickname) {
        MainActivity main = host.waitFor(MainActivity.class);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("is_third_login", false));
        long id = PreferenceManager.getDefaultSharedPreferences(main).getLong("user_id", 0);
        JsonObject user = Accounts.call("GET", "v1/users/" + id + "/info", Steps.token(), null).getAsJsonObject();
        assertEquals(sns, user.get("sns").getAsInt());
        assertEquals(nickname, user.get("nickname").getAsString());
        host.waitFor("avatar uploaded", () -> Steps.me(Steps.token()).get("avatar").getAsString().contains("/up/"));
        assertTrue(Steps.picture(Steps.me(Steps.token()).get("avatar").getAsString()).getWidth() > 0);
    }

    @Test
    public void facebookFirstSignIn() {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.login_facebook_btn).performClick();
        // The SDK's screen, started for a result as the system does it: it knows who called it.
        Intent request = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(64206, shadowOf(login).getNextStartedActivityForResult().requestCode);
        ActivityController<FacebookActivity> sdk = Robolectric.buildActivity(FacebookActivity.class, request);
        shadowOf(sdk.get()).setCallingActivity(login.getComponentName());
        sdk.setup();
        // Its login dialog (Facebook's page in a WebView) ends by redirecting with the token.
        host.waitFor("Facebook login page", () -> ShadowDialog.getLatestDialog() instanceof WebDialog);
        WebView page = Steps.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        String signed = "sig." + Base64.encodeToString("{\"user_id\":\"100000000000001\"}".getBytes(),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "fbconnect://success#access_token=fb-test-token-alice"
                + "&expires_in=5183999&granted_scopes=public_profile,email&signed_request=" + signed);
        host.waitFor("Facebook's answer", () -> sdk.get().isFinishing());
        shadowOf(login).receiveResult(request, shadowOf(sdk.get()).getResultCode(), shadowOf(sdk.get()).getResultIntent());
        sdk.pause().stop().destroy();
        signedInFirstTime(1, "Alice Test");
    }

    @Test
    public void twitterFirstSignIn() {
        System.setProperty("twitter.account", "2000001:Tessa Tweets");
        loginScreen();
        Flows.tap(host, R.id.login_twitter_btn);
        signedInFirstTime(2, "Tessa Tweets");
    }

    @Test
    public void instagramFirstSignIn() {
        loginScreen();
        Flows.tap(host, R.id.login_instagram_btn);
        InstagramActivity instagram = host.waitFor(InstagramActivity.class);
        WebView web = instagram.findViewById(R.id.webview);
        String authorize = shadowOf(web).getLastLoadedUrl();
        assertTrue(authorize, authorize.startsWith("https://api.instagram.com/oauth/authorize?"));
        // What the page does in a browser: it redirects to the app's redirect URI with a code.
        String page = Steps.page(authorize, null);
        Matcher redirect = Pattern.compile("url=([^\"]+)\"").matcher(page);
        assertTrue(page, redirect.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Uri.decode(redirect.group(1).replace("&amp;", "&")));
        signedInFirstTime(4, "Carol Test");
    }
}
