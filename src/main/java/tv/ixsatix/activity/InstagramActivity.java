/*
 * Runs Instagram's OAuth code flow inside a WebView. onCreate loads the authorize URL, and the
 * WebViewClient watches for the redirect to REDIRECT_URI. A code found there goes to getInsInfo,
 * which exchanges it through the Instagram client. Only a 200 reply that includes a user sets the
 * result, and every callback path finishes the activity. Without setResult, Android returns
 * RESULT_CANCELED to the caller.
 */
package tv.ixsatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.model.InsInfo;
import tv.ixsatix.utils.L;
import tv.ixsatix.view.CustomTextView;

/**
 * Instagram sign-in for LoginActivity (request 1000): runs the OAuth authorize page in a WebView,
 * trades the returned code for the user, and answers RESULT_INSTAGRAM with "id", "name" and
 * "profile".
 */
public class InstagramActivity extends AppCompatActivity {
    private static final String LOG_TAG = "InstagramActivity";
    private static final String CLIENT_ID = "<INSTAGRAM_CLIENT_ID>";
    private static final String CLIENT_SECRET = "<INSTAGRAM_CLIENT_SECRET>";
    /**
     * The authorize URL and the token exchange both send this exact value, and the WebViewClient
     * matches it as a prefix to spot the redirect.
     */
    private static final String REDIRECT_URI = "https://localhost/instagram_redirect";
    /**
     * The two %s placeholders take the client id and the redirect URI; response_type=code asks for
     * the authorization-code flow.
     */
    private static final String AUTHORIZE_URL = "https://api.instagram.com/oauth/authorize?client_id=%s&redirect_uri=%s&response_type=code";
    /**
     * A custom result code rather than RESULT_OK, so the caller must compare against 1001.
     */
    private static final int RESULT_INSTAGRAM = 1001;

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.left_btn)
    ImageView backBtn;
    @InjectView(R.id.title)
    CustomTextView mTitle;
    @InjectView(R.id.webview)
    WebView webView;

    private Activity mActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instagram);
        ButterKnife.inject(this);
        mActivity = this;
        setSupportActionBar(mToolbar);
        mTitle.setText(getResources().getString(R.string.instagram_login_title));
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The Instagram login and authorize pages need JavaScript.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // The authorize page ends by redirecting to REDIRECT_URI with ?code= or ?error=.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every other URL itself.
                if (!url.startsWith(REDIRECT_URI)) {
                    return false;
                }
                String code = Uri.parse(url).getQueryParameter("code");
                if (TextUtils.isEmpty(code)) {
                    L.e(LOG_TAG + " authorization refused: " + url);
                    finish();
                } else {
                    getInsInfo(code);
                }
                // True keeps the WebView from trying to load the localhost redirect.
                return true;
            }
        });
        // Uri.encode escapes ":" and "/" so that the redirect URI fits inside one query parameter.
        webView.loadUrl(String.format(AUTHORIZE_URL, Uri.encode(CLIENT_ID), Uri.encode(REDIRECT_URI)));
    }

    private void getInsInfo(String code) {
        ClientManager cm = ClientManager.getInstance();
        // Without a client manager, it returns and the WebView stays on screen.
        if (cm == null) {
            return;
        }
        // The OAuth standard requires the same redirect_uri used in the authorize request, along
        // with the authorization_code grant type.
        Call<InsInfo> call = cm.getInstagramClient().getInsInfo(CLIENT_ID, CLIENT_SECRET,
                "authorization_code", REDIRECT_URI, code);
        call.enqueue(new Callback<InsInfo>() {
            @Override
            public void onResponse(Call<InsInfo> call, Response<InsInfo> response) {
                L.i(LOG_TAG + " onResponse.code:" + response.code());
                InsInfo insInfo = response.body();
                // If any of these checks fails, nothing is set, so the caller receives
                // RESULT_CANCELED.
                if (response.code() == 200 && insInfo != null && insInfo.getUser() != null) {
                    InsInfo.User user = insInfo.getUser();
                    Intent data = new Intent();
                    data.putExtra("id", user.getId());
                    // An empty full name falls back to the username; for example, a full_name of
                    // "" sends the username.
                    data.putExtra("name", TextUtils.isEmpty(user.getFull_name()) ? user.getUsername() : user.getFull_name());
                    data.putExtra("profile", user.getProfile_picture());
                    setResult(RESULT_INSTAGRAM, data);
                }
                // Finishes on every response, whether or not a result was set.
                finish();
            }

            @Override
            public void onFailure(Call<InsInfo> call, Throwable t) {
                L.e(LOG_TAG + " onFailure:" + t.getMessage());
                // Shows the error, then finishes without a result.
                Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
