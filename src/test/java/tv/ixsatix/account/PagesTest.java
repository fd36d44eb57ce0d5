/*
 * Walks the web-backed screens and checks both what the app shows and what the test server serves
 * for the URLs it loads or posts. Posted pages are read through the PostingWebView shadow. The
 * tests open the terms page from the login screen and the payment policy and FAQ pages from the
 * payment screen. They send feedback with a picture and find it in the server's test feedback
 * store. They also load the referral page and feed its share and copy links, and a plain link, to
 * the web view client, checking the toasts, the clipboard and back navigation.
 */
package tv.ixsatix.account;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.ixsatix.R;
import tv.ixsatix.activity.CustomFeedbackActivity;
import tv.ixsatix.activity.HtmlActivity;
import tv.ixsatix.activity.LoginActivity;
import tv.ixsatix.activity.MainActivity;
import tv.ixsatix.activity.PaymentActivity;
import tv.ixsatix.activity.WebViewActivity;
import tv.ixsatix.sdk.Constants;
import tv.ixsatix.testing.Accounts;
import tv.ixsatix.testing.Flows;
import tv.ixsatix.testing.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A11, A20, A21: terms, policy and FAQ pages; feedback with a picture; the referral page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class PagesTest {

    @Rule
    public final Host host = new Host();

    /** Taps the link, then checks the page the web screen loads: its title and that the server serves it. */
    private void page(int link, int title, String served) {
        Flows.tap(host, link);
        WebViewActivity web = host.waitFor(WebViewActivity.class);
        assertEquals(web.getString(title), ((TextView) web.findViewById(R.id.title)).getText().toString());
        // This screen loads its page by URL rather than posting, so the shadow's last loaded URL
        // is fetched with no body.
        String page = Steps.page(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl(), null);
        assertTrue(page, page.startsWith("200") && page.contains("<h1>" + served + "</h1>"));
        // Going back leaves the web screen so the next call can tap a link on the screen below; no
        // wait follows.
        host.back();
    }

    @Test
    public void termsPolicyAndFaqPagesAreServed() {
        host.launch();
        host.waitFor(LoginActivity.class);
        // The terms page is reached from the login screen, before any login.
        page(R.id.agree_policy, R.string.about_usert_policy, "Terms of Use");
        Steps.meTab(host, Flows.logIn(host, Accounts.register()));
        Flows.tap(host, R.id.personal_account);
        host.waitFor(PaymentActivity.class);
        // The payment screen reuses the agree_policy id and the same title string, but the server
        // must serve the payment policy.
        page(R.id.agree_policy, R.string.about_usert_policy, "Payment Policy");
        page(R.id.payment_tips, R.string.payment_tips, "FAQ");
    }

    @Test
    public void feedbackWithAPictureReachesTheServer() throws IOException {
        Accounts.Account a = Accounts.register();
        Steps.meTab(host, Flows.logIn(host, a));
        Flows.tap(host, R.id.personal_feedback);
        CustomFeedbackActivity feedback = host.waitFor(CustomFeedbackActivity.class);
        // Submit stays disabled until something is entered.
        assertFalse("nothing to send yet", feedback.findViewById(R.id.feedback_submit).isEnabled());
        Flows.type(feedback, R.id.feedback_description, "Gifts do not show");
        Flows.type(feedback, R.id.feedback_contact, "me@sample.example");
        Flows.tap(host, R.id.feedback_pic_1);
        // The last external intent is the picture pick, answered with the sample photo.
        Intent pick = host.external.get(host.external.size() - 1);
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Steps.photo()));
        Flows.tap(host, R.id.feedback_submit);
        // The completion toast comes first, then the screen returns to MainActivity.
        Steps.toast(host, feedback.getString(R.string.feedback_completed));
        host.waitFor(MainActivity.class);
        JsonArray all = Accounts.call("GET", "_test/feedback", null, null).getAsJsonArray();
        // The newest feedback is taken as the last entry in the store.
        JsonObject sent = all.get(all.size() - 1).getAsJsonObject();
        assertEquals(a.userId, sent.get("user").getAsLong());
        // The server keeps the description as an array; its first item is the text typed.
        assertEquals("Gifts do not show", sent.getAsJsonArray("description").get(0).getAsString());
        // A width above zero shows the stored picture decodes as an image.
        assertTrue(Steps.picture(sent.getAsJsonArray("pic_list").get(0).getAsString()).getWidth() > 0);
    }

    @Test
    public void referralPageIsServedAndItsShareLinksHandled() {
        Accounts.Account a = Accounts.register();
        Steps.meTab(host, Flows.logIn(host, a));
        Flows.tap(host, R.id.personal_referral);
        HtmlActivity html = host.waitFor(HtmlActivity.class);
        WebView view = html.findViewById(R.id.webview);
        PostingWebView web = Shadow.extract(view);
        // The posted URL must carry this user's id followed by a query.
        assertTrue(web.postedUrl, web.postedUrl.contains("/invite_referrals/" + a.userId + "?"));
        String page = Steps.page(web.postedUrl, web.postedData);
        assertTrue(page, page.startsWith("200") && page.contains("<h1>Invite friends</h1>")
                && page.contains("Signed in as " + Steps.me(a.token).get("nickname").getAsString()));
        // Tapping the page's "Share on Twitter" link: no Twitter app on this device.
        Matcher link = Pattern.compile("href=\"(toblive[^\"]+twitter[^\"]+)\"").matcher(page);
        // group(1) captures the href that starts with toblive and contains twitter; &amp; is
        // turned back into & because the page escapes ampersands inside attributes.
        assertTrue(link.find());
        // Calling shouldOverrideUrlLoading directly stands for a tap on the link.
        web.getWebViewClient().shouldOverrideUrlLoading(view, link.group(1).replace("&amp;", "&"));
        Steps.toast(host, html.getString(R.string.error_not_install_twitter));
        // "Copy the link" puts the page's own link on the clipboard.
        link = Pattern.compile("href=\"(toblive[^\"]+copy[^\"]+)\"").matcher(page);
        // The copy link is found in the page the same way as the share link.
        assertTrue(link.find());
        web.getWebViewClient().shouldOverrideUrlLoading(view, link.group(1).replace("&amp;", "&"));
        Steps.toast(host, html.getString(R.string.copy_referral_link_to_clipboard));
        ClipboardManager clipboard = (ClipboardManager) html.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the posted URL without its query: .../invite_referrals/7?x=1 becomes
        // .../invite_referrals/7.
        assertEquals(web.postedUrl.substring(0, web.postedUrl.indexOf('?')), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A plain link opens in the page; back returns to the referral page, and back there closes the screen.
        web.getWebViewClient().shouldOverrideUrlLoading(view, Constants.mWebServerUrl + "/faq");
        // The FAQ entry is pushed into the shadow's history by hand so the web view has a page to
        // go back from; the first back stays on the screen and the second closes it.
        web.pushEntryToHistory(Constants.mWebServerUrl + "/faq");
        html.onBackPressed();
        assertFalse(html.isFinishing());
        html.onBackPressed();
        assertTrue(html.isFinishing());
    }
}
