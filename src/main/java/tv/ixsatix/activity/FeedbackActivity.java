/*
 * Shows a fixed feedback screen. After the layout is set and its views are bound, it logs an
 * analytics screen view, installs the toolbar as the action bar, wires the back button to close
 * the activity, and fills the title and a coloured, underlined contact text from string resources.
 */
package tv.ixsatix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import tv.ixsatix.R;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomTextView;

public class FeedbackActivity extends AppCompatActivity {
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.left_btn)
    ImageView backBtn;
    @InjectView(R.id.title)
    CustomTextView mTitle;
    @InjectView(R.id.feedback_info)
    TextView feedbackInfo;

    private Activity mActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Binding must follow setContentView, because the views are looked up in the layout it
        // inflates, and must come before setupUI, which uses them.
        ButterKnife.inject(this);
        mActivity = this;
        Utils.googleAnalyticsScreen(mActivity, "Feedback");
        setupUI();
    }

    private void setupUI() {
        if (mActivity instanceof AppCompatActivity) {
            ((AppCompatActivity) mActivity).setSupportActionBar(mToolbar);
        }
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.this.finish();
            }
        });
        mTitle.setText(getResources().getString(R.string.personal_center_feedback));
        // The email string is wrapped in font, underline and bold tags and turned into styled text
        // by Html.fromHtml.
        feedbackInfo.setText(Html.fromHtml("<font color= \"#ff3b30\"><u><b>"+getResources().getString(R.string.feedback_email)+"</u><b></font>"));
    }
}
