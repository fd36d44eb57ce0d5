/*
 * Hosts the feedback form in a fragment under a custom toolbar and closes itself once a submission
 * completes. onCreate binds the views, reuses the fragment found by its tag or adds a new one, and
 * then hands it mSubmissionListener. Changes in network availability reported by the parent class
 * are passed on to that fragment.
 */
package tv.ixsatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import tv.ixsatix.R;
import tv.ixsatix.feedback.ErrorResponse;
import tv.ixsatix.feedback.SubmissionListener;
import tv.ixsatix.fragment.CustomFeedbackFragment;
import tv.ixsatix.view.CustomTextView;

/**
 * Activity handling the feedback.
 */
public class CustomFeedbackActivity extends NetworkAwareActionbarActivity {
    
    @InjectView(R.id.toolbar) Toolbar mToolbar;
    @InjectView(R.id.left_btn) ImageView backBtn;
    @InjectView(R.id.title) CustomTextView mTitle;

    private static final String LOG_TAG = CustomFeedbackActivity.class.getSimpleName();
    /**
     * Used to find the fragment again after the activity is recreated, so a second copy is not
     * added.
     */
    private static final String FRAGMENT_TAG = CustomFeedbackActivity.class.getSimpleName();
    private CustomFeedbackFragment customFeedbackFragment;
    private Activity mActivity;
    
    /**
     * Only completion is acted on: it shows a confirmation toast and closes the screen, while
     * start, error and cancel do nothing.
     */
    private final SubmissionListener mSubmissionListener = new SubmissionListener() {
        
        @Override
        public void onSubmissionStarted() {
            // unused
        }

        @Override
        public void onSubmissionError(ErrorResponse errorResponse) {
            // unused
        }

        @Override
        public void onSubmissionCompleted() {
            Toast.makeText(CustomFeedbackActivity.this, getResources().getString(R.string.feedback_completed), Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onSubmissionCancel() {
            // unused
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_feedback);
        // Placed after setContentView so that the ids resolve in the layout just set.
        ButterKnife.inject(this);
        mActivity=CustomFeedbackActivity.this;
        if(mActivity instanceof AppCompatActivity){
            ((AppCompatActivity)mActivity).setSupportActionBar(mToolbar);
        }
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.setText(getResources().getString(R.string.personal_center_feedback));

        final FragmentManager fragmentManager = getSupportFragmentManager();

        // getting the saved instance.
        final Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        // After recreation the fragment manager restores the fragment under FRAGMENT_TAG; reusing
        // it keeps the root container from holding two forms.
        if (fragment != null && fragment instanceof CustomFeedbackFragment) {
            customFeedbackFragment = (CustomFeedbackFragment) fragment;
        } else {
            customFeedbackFragment = CustomFeedbackFragment.newInstance();
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.activity_custom_feedback_root, customFeedbackFragment, FRAGMENT_TAG);
            fragmentTransaction.commit();
        }

        // Set on both paths, so a restored fragment reports to this activity instance.
        customFeedbackFragment.setFeedbackListener(mSubmissionListener);
    }

    /**
     * Copies the network flag, reason and status of an error into extras on a new Intent that has
     * no target.
     */
    private Intent getErrorIntent(final ErrorResponse errorResponse) {
        final Intent intent = new Intent();
        intent.putExtra("extra_is_nw_error",
                errorResponse.isNetworkError());
        intent.putExtra("extra_error_reason",
                errorResponse.getReason());
        intent.putExtra("extra_status_code",
                errorResponse.getStatus());
        return intent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled; returning false leaves any other item unconsumed.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return false;
    }

    @Override
    public void onNetworkAvailable() {
        super.onNetworkAvailable();
        // customFeedbackFragment is assigned in onCreate, so both forwards depend on onCreate
        // having run first.
        customFeedbackFragment.onNetworkAvailable();
    }

    @Override
    public void onNetworkUnavailable() {
        super.onNetworkUnavailable();

        customFeedbackFragment.onNetworkUnavailable();
    }

}
