/*
 * Binds WebViewActivity's toolbar, back button, title and WebView to its fields through the
 * ButterKnife finder. reset clears those four fields back to null.
 */
package tv.ixsatix.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.ButterKnife;

import tv.ixsatix.R;
import tv.ixsatix.view.CustomTextView;

public class WebViewActivity$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, WebViewActivity target, Object source)
    {
        // Each lookup fails with an error naming the quoted field if the id is missing from
        // source. Each cast fails if the layout uses another widget type.
        View view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar)view;
        view = finder.findRequiredView(source, R.id.left_btn, "field 'backBtn'");
        target.backBtn = (ImageView)view;
        view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
        target.mTitle = (CustomTextView)view;
        view = finder.findRequiredView(source, R.id.webview, "field 'webView'");
        target.webView = (WebView)view;
    }

    public static void reset(WebViewActivity target)
    {
        target.mToolbar = null;
        target.backBtn = null;
        target.mTitle = null;
        target.webView = null;
    }
}
