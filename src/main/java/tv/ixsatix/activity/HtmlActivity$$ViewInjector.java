/*
 * Binds the five view fields of HtmlActivity to views found by id in its layout, and clears them
 * again.
 */
package tv.ixsatix.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import tv.ixsatix.R;
import tv.ixsatix.view.CustomTextView;
import tv.ixsatix.view.VideoEnabledWebView;

public class HtmlActivity$$ViewInjector {

    /**
     * findRequiredView fails when an id is missing and puts the quoted field name in its message.
     * Each view it finds is cast to the field's type, so the layout's view classes must match
     * these casts.
     */
    public static void inject(ButterKnife.Finder finder, final HtmlActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.left_btn, "field 'backBtn'");
        target.backBtn = (ImageView) view;
        view = finder.findRequiredView(source, R.id.title, "field 'mTitleView'");
        target.mTitleView = (CustomTextView) view;
        view = finder.findRequiredView(source, R.id.webview, "field 'mWebView'");
        target.mWebView = (VideoEnabledWebView) view;
        view = finder.findRequiredView(source, R.id.right_btn, "field 'htmlShare'");
        target.htmlShare = (ImageView) view;
    }

    /**
     * Nulls the same five fields, which drops the activity's references to its views.
     */
    public static void reset(HtmlActivity target) {
        target.mToolbar = null;
        target.backBtn = null;
        target.mTitleView = null;
        target.mWebView = null;
        target.htmlShare = null;
    }
}
