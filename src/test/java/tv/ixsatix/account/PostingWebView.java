// Keeps what the app posts to a WebView, and puts the posted page in its history as a WebView does: Robolectric's ShadowWebView records only loaded URLs.
package tv.ixsatix.account;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class PostingWebView extends ShadowWebView {

    String postedUrl;
    byte[] postedData;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
        postedData = postData;
        pushEntryToHistory(url);
    }
}
