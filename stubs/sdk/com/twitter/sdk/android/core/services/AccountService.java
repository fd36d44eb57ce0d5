// Stands in for Twitter Kit's AccountService: answers verify_credentials with the session's
// account, whose avatar lives on the app's image host.
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

import java.io.IOException;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountService {

    private final TwitterSession session;

    public AccountService(TwitterSession session) {
        this.session = session;
    }

    /**
     * Both flags are ignored and no request is made, unlike Twitter Kit; the user comes from the
     * session.
     */
    public Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus) {
        String id = String.valueOf(session.getUserId());
        return new UserCall(new User(id, session.getUserName(),
                "http://img.sample.example/twitter/" + id + "_normal.jpg"));
    }

    private static class UserCall implements Call<User> {

        private final User user;
        private boolean executed;
        private boolean canceled;

        UserCall(User user) {
            this.user = user;
        }

        @Override
        public Response<User> execute() throws IOException {
            // There is no second-run check here, unlike Retrofit, which throws
            // IllegalStateException when a call runs twice.
            executed = true;
            return Response.success(user);
        }

        @Override
        public void enqueue(final Callback<User> callback) {
            executed = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (canceled) {
                        callback.onFailure(UserCall.this, new IOException("Canceled"));
                    } else {
                        callback.onResponse(UserCall.this, Response.success(user));
                    }
                }
            });
        }

        @Override
        public boolean isExecuted() {
            return executed;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public Call<User> clone() {
            return new UserCall(user);
        }

        @Override
        public Request request() {
            return new Request.Builder().url("https://api.twitter.com/1.1/account/verify_credentials.json").build();
        }

        @Override
        public Timeout timeout() {
            return Timeout.NONE;
        }
    }
}
