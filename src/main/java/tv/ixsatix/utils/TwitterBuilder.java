/*
 * Collects optional text, link, image and request code through chained setters. show() then builds
 * one ACTION_SEND intent bound to the Twitter package and starts it for a result.
 */
package tv.ixsatix.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

/**
 * Shares text, a link and an image through the installed Twitter app.
 */
public class TwitterBuilder {
    private static final String TWITTER_PACKAGE = "com.twitter.android";

    private final Activity mActivity;
    private String mText;
    private URL mUrl;
    private Uri mImage;
    /**
     * Stays 0 when requestCode() is never called.
     */
    private int mRequestCode;

    public TwitterBuilder(Activity activity) {
        mActivity = activity;
    }

    public TwitterBuilder text(String text) {
        mText = text;
        return this;
    }

    public TwitterBuilder url(URL url) {
        mUrl = url;
        return this;
    }

    public TwitterBuilder image(Uri image) {
        mImage = image;
        return this;
    }

    public TwitterBuilder requestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    /**
     * Returns false when the Twitter app is not there to take the intent.
     */
    public boolean show() {
        StringBuilder text = new StringBuilder(mText == null ? "" : mText);
        if (mUrl != null) {
            text.append(text.length() > 0 ? " " : "").append(mUrl.toString());
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(TWITTER_PACKAGE);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (mImage != null) {
            intent.putExtra(Intent.EXTRA_STREAM, mImage);
            intent.setType("image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        // resolveActivity is null when nothing in that package handles the intent, and starting
        // such an intent would throw ActivityNotFoundException.
        if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
            L.w("TwitterBuilder no activity for " + TWITTER_PACKAGE);
            return false;
        }
        mActivity.startActivityForResult(intent, mRequestCode);
        return true;
    }
}
