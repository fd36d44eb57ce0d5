// Stands in for Twitter Kit's TwitterAuthClient: signs in the local account set by the system
// property "twitter.account" ("id:name", default "1000001:twitter_tester").
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        String account = System.getProperty("twitter.account", "1000001:twitter_tester");
        int colon = account.indexOf(':');
        final TwitterSession session = new TwitterSession(Long.parseLong(account.substring(0, colon)),
                account.substring(colon + 1));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.success(new Result<>(session));
            }
        });
    }

    // No sign-in screen is started, so no result comes back to it.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
