/*
 * Sets up the toolbar and the back and history buttons, then places the charge fragment in
 * main_content_payment. The fragment class name comes from MainUIConfiguration by container id and
 * doubles as the fragment's tag. The back button finishes the screen and the right button opens
 * HistoryActivity.
 */
package tv.ixsatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import tv.ixsatix.R;
import tv.ixsatix.configs.MainUIConfiguration;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomTextView;

/**
 * Recharge screen. It hosts ChargeFragment, which reads "myUserInfo" from this activity's intent,
 * and hands every activity result (Google Play purchases included) on to it.
 */
public class PaymentActivity extends AppCompatActivity {
    private static final String LOG_TAG = "PaymentActivity";

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.left_btn)
    ImageView backBtn;
    @InjectView(R.id.title)
    CustomTextView mTitle;
    @InjectView(R.id.right_btn)
    TextView historyBtn;

    private Activity mActivity;
    /**
     * Set in showChargeFragment, whether the fragment was found or newly made; onActivityResult
     * forwards through this reference.
     */
    private Fragment mChargeFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        ButterKnife.inject(this);
        mActivity = this;
        setSupportActionBar(mToolbar);
        mTitle.setText(getResources().getString(R.string.personal_center_account));
        backBtn.setOnClickListener(clickListener);
        historyBtn.setOnClickListener(clickListener);
        showChargeFragment(R.id.main_content_payment);
    }

    /**
     * Loads the fragment mapped to the container the way MainActivity loads its tabs.
     */
    private void showChargeFragment(int containerId) {
        String fragmentName = MainUIConfiguration.getFragmentName(containerId);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores the fragment under the same tag, so this
        // lookup finds it and no second copy is added.
        mChargeFragment = fragmentManager.findFragmentByTag(fragmentName);
        if (mChargeFragment == null) {
            // This branch runs on every first creation, so this error-level log line appears then
            // too.
            L.e(LOG_TAG + " can not find fragment by tag:" + fragmentName);
            mChargeFragment = Utils.getFragment(fragmentName);
            // commit is asynchronous, so the fragment is attached after this returns; the
            // reference is already stored, so later results still reach it.
            fragmentManager.beginTransaction().replace(containerId, mChargeFragment, fragmentName).commit();
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_btn:
                    finish();
                    break;
                case R.id.right_btn:
                    startActivity(new Intent(mActivity, HistoryActivity.class));
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.i(LOG_TAG + " requestCode: " + requestCode);
        // The fragment's own onActivityResult decides what each request code means; with no
        // fragment the result is only logged.
        if (mChargeFragment != null) {
            mChargeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
