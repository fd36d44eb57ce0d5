/*
 * Shows a web page passed in the launching intent inside an in-app WebView, with a toolbar title
 * chosen by a numeric type extra. onCreate enables JavaScript and reads the page address and type.
 * setupUI then sets the toolbar, back button and title, loads the page and keeps later link
 * navigation inside the same WebView.
 */
package tv.ixsatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import tv.ixsatix.R;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomTextView;

public class WebViewActivity extends AppCompatActivity
{
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.left_btn)
    ImageView backBtn;
    @InjectView(R.id.title)
    CustomTextView mTitle;
    @InjectView(R.id.webview)
    WebView webView;

    private Activity mActivity;
    private String url;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        ButterKnife.inject(this);
        mActivity = this;
        // JavaScript is switched on before any page loads, so scripts also run on the first page.
        webView.getSettings().setJavaScriptEnabled(true);

        Intent intent = getIntent();
        url = intent.getStringExtra("policy_url");
        // type defaults to 0 when the extra is absent. For 0, or any value outside 1 to 4, the
        // title stays as the layout sets it.
        type = intent.getIntExtra("type", 0);

        setupUI();
    }

    private void setupUI()
    {
        if (mActivity instanceof AppCompatActivity)
        {
            ((AppCompatActivity) mActivity).setSupportActionBar(mToolbar);
        }

        backBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        if (type == 1)
        {
            mTitle.setText(mActivity.getResources().getString(R.string.about_usert_policy));
        }
        else if (type == 2)
        {
            mTitle.setText(mActivity.getResources().getString(R.string.go_to_web));
        }
        else if (type == 3)
        {
            mTitle.setText(mActivity.getResources().getString(R.string.payment_tips));
            // Only type 3 also passes the screen name "FAQ" to Utils.googleAnalyticsScreen.
            Utils.googleAnalyticsScreen(mActivity, "FAQ");
        }
        else if (type == 4)
        {
            mTitle.setText(getResources().getString(R.string.live_terms));
        }
        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Loading the link in this view and returning true keeps navigation inside the
                // activity instead of handing the link to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }
}
