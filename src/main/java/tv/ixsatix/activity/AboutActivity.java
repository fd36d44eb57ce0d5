/*
 * Shows the app version and opens the terms-of-use page or the website in WebViewActivity. One
 * click listener, chosen by view id, handles the back button and both links. openWebPage passes
 * the URL and a page type as extras.
 */
package tv.ixsatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import tv.ixsatix.R;
import tv.ixsatix.sdk.Constants;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomTextView;

/**
 * About page: the app version, the terms of use (WebViewActivity type 1) and the website
 * (type 2).
 */
public class AboutActivity extends AppCompatActivity {
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.left_btn)
    ImageView backBtn;
    @InjectView(R.id.title)
    CustomTextView mTitle;
    @InjectView(R.id.app_version)
    TextView appVersion;
    @InjectView(R.id.about_terms)
    TextView termsView;
    @InjectView(R.id.about_website)
    TextView websiteView;

    private Activity mActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Must follow setContentView, because the field lookups search the content view.
        ButterKnife.inject(this);
        mActivity = this;
        Utils.googleAnalyticsScreen(mActivity, "About");
        setSupportActionBar(mToolbar);
        mTitle.setText(getResources().getString(R.string.label_about));
        // about_app_version is a format string with one placeholder, and the version name fills
        // it.
        appVersion.setText(String.format(getResources().getString(R.string.about_app_version), Utils.getAppVersionName(mActivity)));
        backBtn.setOnClickListener(clickListener);
        termsView.setOnClickListener(clickListener);
        websiteView.setOnClickListener(clickListener);
    }

    /**
     * Assigned when the object is built, so it is already non-null when onCreate registers it on
     * the three views.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_btn:
                    finish();
                    break;
                case R.id.about_terms:
                    // Adds the device language and access_type=in_app as query parameters to the
                    // server's terms_of_use path.
                    openWebPage(Constants.mWebServerUrl + "/terms_of_use?language=" + Utils.getLocaleLanguage1()
                            + "&access_type=in_app", 1);
                    break;
                case R.id.about_website:
                    openWebPage(Constants.mWebServerUrl, 2);
                    break;
            }
        }
    };

    /**
     * Sends the URL under "policy_url" and the page type under "type", and asks for no transition
     * animation.
     */
    private void openWebPage(String url, int type) {
        Intent intent = new Intent(mActivity, WebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("policy_url", url);
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
