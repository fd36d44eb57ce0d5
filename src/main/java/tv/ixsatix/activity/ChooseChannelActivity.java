/*
 * Lets the user pick at most two channels from four toggle buttons and returns them to the caller.
 * selectedChannels holds the label of each selected button, and updateUI keeps it in step with
 * each button's selected state. The check button appears once a channel is picked and finishes
 * with RESULT_OK and the list under "choose_channels". The back button finishes without setting a
 * result.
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
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;

import tv.ixsatix.R;
import tv.ixsatix.fragment.StartLiveFragment;
import tv.ixsatix.view.CustomTextView;

public class ChooseChannelActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String LOG_TAG = "ChooseChannelActivity";
    public static final int CHOOSE_CHANNEL_REQUEST_CODE = 20016;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.left_btn)
    ImageView backBtn;
    @InjectView(R.id.title)
    CustomTextView mTitleView;
    @InjectView(R.id.right_btn)
    ImageView confirmBtn;
    @InjectView(R.id.sports_btn)
    TextView sportsBtn;
    @InjectView(R.id.news_btn)
    TextView newsBtn;
    @InjectView(R.id.lifestyle_btn)
    TextView lifestyleBtn;
    @InjectView(R.id.learn_btn)
    TextView learnBtn;

    /**
     * Holds the labels of the selected buttons, in the order they were picked, with at most two
     * entries.
     */
    private ArrayList<String> selectedChannels;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_channel);
        ButterKnife.inject(this);
        selectedChannels = new ArrayList<>();
        setupUI();
    }

    private void setupUI() {
        // Setup toolbar
        setSupportActionBar(mToolbar);
        backBtn.setOnClickListener(this);

        mTitleView.setText(getResources().getString(R.string.choose_channel_title));
        confirmBtn.setImageResource(R.mipmap.ic_checked);

        sportsBtn.setOnClickListener(this);
        newsBtn.setOnClickListener(this);
        lifestyleBtn.setOnClickListener(this);
        learnBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sports_btn: {
                updateUI(sportsBtn);
                break;
            }
            case R.id.news_btn: {
                updateUI(newsBtn);
                break;
            }
            case R.id.lifestyle_btn: {
                updateUI(lifestyleBtn);
                break;
            }
            case R.id.learn_btn: {
                updateUI(learnBtn);
                break;
            }
            case R.id.left_btn: {
                finish();
                break;
            }
            case R.id.right_btn: {
                // The caller reads the chosen labels from the result extras under
                // "choose_channels".
                Intent intent = new Intent(this, StartLiveFragment.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("choose_channels", selectedChannels);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            }
        }
    }

    private void updateUI(TextView btn) {
        // A selected button is deselected by removing its label, so the four labels must be
        // distinct for the right entry to go. Removing the last entry hides the check button.
        if(btn.isSelected()){
            selectedChannels.remove(btn.getText().toString());
            if (selectedChannels.size() <= 0)
                confirmBtn.setVisibility(View.INVISIBLE);
            btn.setBackgroundResource(R.drawable.channel_bg);
            btn.setSelected(false);
            btn.setTextColor(getResources().getColor(R.color.colorBlack));
        } else {
            // At the limit, a new pick only shows a toast. For example, with sports and news
            // chosen, tapping learn changes nothing, while tapping news first frees a slot.
            if (selectedChannels.size() >= 2) {
                Toast.makeText(this, getResources().getString(R.string.choose_channel_max_prompt), Toast.LENGTH_SHORT).show();
            } else {
                selectedChannels.add(btn.getText().toString());
                confirmBtn.setVisibility(View.VISIBLE);
                btn.setBackgroundResource(R.drawable.channel_bg_pressed);
                btn.setSelected(true);
                btn.setTextColor(getResources().getColor(R.color.colorWhite));
            }
        }
    }
}
