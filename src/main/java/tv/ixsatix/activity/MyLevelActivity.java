/*
 * Shows the user's level screen: current level, experience progress toward the next level, the
 * thresholds of four level privileges and seven honors, and which of those the user holds.
 * onCreate inflates and binds the views, reads the saved token and the avatar path from the
 * Intent, and sets up the toolbar. Every onResume fetches a LevelInfo through UserClient. The
 * Retrofit callback stores the result in myLevel and posts GETINFO_SUCCESS or GETINFO_FAILED to
 * mHandler, which runs UpdateUI on success and calls ClientManager.refreshClient in both cases.
 * UpdateUI reads myLevel without checking it, so it runs only after a successful response has set
 * it.
 */
package tv.ixsatix.activity;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.client.UserClient;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.LevelInfo;
import tv.ixsatix.sdk.model.Privilege;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomTextView;

/**
 * 我的等级
 */
public class MyLevelActivity extends AppCompatActivity {
    /**
     * Each annotated field is filled by ButterKnife.inject in onCreate and is null until then. The
     * view injector assigns these fields by name, so renaming one means changing it there too.
     */
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;

    @InjectView(R.id.left_btn)
    ImageView backBtn;

    @InjectView(R.id.title)
    CustomTextView title;

    @InjectView(R.id.my_level_n)
    TextView myLevelN;

    @InjectView(R.id.current_level)
    TextView currentLevel;

    @InjectView(R.id.next_level)
    TextView nextLevel;

    @InjectView(R.id.level_progress_bar)
    ProgressBar levelProgressBar;

    @InjectView(R.id.level_discription)
    TextView levelDiscription;

    @InjectView(R.id.level_honor_name1)
    TextView levelHonor1;

    @InjectView(R.id.level_honor_name2)
    TextView levelHonor2;

    @InjectView(R.id.level_honor_name3)
    TextView levelHonor3;

    @InjectView(R.id.level_honor_name4)
    TextView levelHonor4;

    @InjectView(R.id.honor_open_condition1)
    TextView honorOpenCondition1;

    @InjectView(R.id.honor_open_condition2)
    TextView honorOpenCondition2;

    @InjectView(R.id.honor_open_condition3)
    TextView honorOpenCondition3;

    @InjectView(R.id.honor_open_condition4)
    TextView honorOpenCondition4;

    @InjectView(R.id.honor_open_condition5)
    TextView honorOpenCondition5;

    @InjectView(R.id.honor_open_condition6)
    TextView honorOpenCondition6;

    @InjectView(R.id.honor_open_condition7)
    TextView honorOpenCondition7;

    @InjectView(R.id.honor_image7)
    ImageView honor_image7;

    @InjectView(R.id.honor_image6)
    ImageView honor_image6;

    @InjectView(R.id.honor_image5)
    ImageView honor_image5;

    @InjectView(R.id.honor_image4)
    ImageView honor_image4;

    @InjectView(R.id.honor_image3)
    ImageView honor_image3;

    @InjectView(R.id.honor_image2)
    ImageView honor_image2;

    @InjectView(R.id.honor_image1)
    ImageView honor_image1;

    @InjectView(R.id.honor_avatar7)
    SimpleDraweeView honor_avatar7;

    @InjectView(R.id.honor_avatar6)
    SimpleDraweeView honor_avatar6;

    @InjectView(R.id.honor_avatar5)
    SimpleDraweeView honor_avatar5;

    @InjectView(R.id.honor_avatar4)
    SimpleDraweeView honor_avatar4;

    @InjectView(R.id.honor_avatar3)
    SimpleDraweeView honor_avatar3;

    @InjectView(R.id.honor_avatar2)
    SimpleDraweeView honor_avatar2;

    @InjectView(R.id.honor_avatar1)
    SimpleDraweeView honor_avatar1;

    @InjectView(R.id.honor1)
    LinearLayout honor_1;

    @InjectView(R.id.honor2)
    LinearLayout honor_2;

    @InjectView(R.id.honor3)
    LinearLayout honor_3;

    @InjectView(R.id.honor4)
    LinearLayout honor_4;

    @InjectView(R.id.honor5)
    LinearLayout honor_5;

    @InjectView(R.id.honor6)
    LinearLayout honor_6;

    @InjectView(R.id.honor7)
    LinearLayout honor_7;

    /**
     * Points to this activity and serves as the Context inside anonymous callbacks, where this
     * would refer to the callback object.
     */
    private MyLevelActivity mActivity;
    private SharedPreferences sharedPreferences;

    /**
     * Message codes handled by mHandler. Only the what value is read, and no payload travels with
     * these messages.
     */
    private static final int GETINFO_SUCCESS = 4;
    private static final int GETINFO_FAILED = 5;

    /**
     * Set from the network response before GETINFO_SUCCESS is posted. UpdateUI dereferences it
     * without a null check.
     */
    private LevelInfo myLevel;
    /**
     * Read once in onCreate. It is an empty string when no token was saved, and that empty value
     * is still sent to getMyLevel.
     */
    private String token;
    /**
     * Base image path taken from the Intent and used to build each honor avatar URL.
     */
    private String avatar;


    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the activity, the main thread. Its messages therefore touch views on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Both outcomes refresh the client, but only success redraws, so after a failure the
            // screen keeps whatever it already showed.
            switch (msg.what) {
                case GETINFO_SUCCESS:
                    UpdateUI();
                    ClientManager.getInstance().refreshClient();
                    break;
                case GETINFO_FAILED:
                    ClientManager.getInstance().refreshClient();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setContentView must come before ButterKnife.inject, because the views are looked up in
        // the inflated layout. setupUI, called below, depends on the injected fields.
        setContentView(R.layout.activity_my_level);
        ButterKnife.inject(this);
        mActivity = this;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        token = sharedPreferences.getString("token", "");
        Utils.googleAnalyticsScreen(mActivity, "Level");
        getIntentExtras();
        setupUI();
    }

    /**
     * Requires the launching Intent to carry an extras Bundle. getExtras() returns null otherwise,
     * and the chained getString then throws NullPointerException.
     */
    private void getIntentExtras() {
        avatar = getIntent().getExtras().getString("avatarPath");
    }

    private void setupUI() {
        if (mActivity instanceof AppCompatActivity) {
            mActivity.setSupportActionBar(mToolbar);
        }

        // The left button closes the screen with finish(), which returns to whatever started it.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title.setText(getResources().getString(R.string.my_level));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the data each time the screen comes back
        // to the foreground, so UpdateUI may run many times on the same views.
        getMyLevel();
    }

    private void getMyLevel() {
        // With no network the request is skipped silently, and the views keep their layout
        // defaults or the last values shown.
        if (!Utils.checkNetwork(this)) return;
        ClientManager cm = ClientManager.getInstance();
        // A missing ClientManager or UserClient also ends the fetch without any message being
        // posted.
        if (cm != null) {
            UserClient userClient = cm.getUserClient();
            if (userClient != null) {
                Call<LevelInfo> call = userClient.getMyLevel(token);
                // enqueue runs the request asynchronously. On Android, Retrofit delivers
                // onResponse and onFailure on the main thread, which lets the Toast calls below
                // run directly.
                call.enqueue(new Callback<LevelInfo>() {
                    @Override
                    public void onResponse(Call<LevelInfo> call, Response<LevelInfo> response) {
                        // Only status 200 counts as success. Any other code, including other 2xx
                        // statuses, goes to the error branch.
                        if (response.code() == 200) {
                            myLevel = response.body();
                            // A 200 response with an empty body posts nothing, so neither UpdateUI
                            // nor refreshClient runs.
                            if (myLevel != null) {
                                mHandler.sendEmptyMessage(GETINFO_SUCCESS);
                            }
                        } else {
                            try {
                                // string() consumes the OkHttp body, so the error body can be read
                                // only once. Its text is then parsed as ErrorMessage JSON.
                                ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                // Returning here skips GETINFO_FAILED, so a body that parses to
                                // null leaves refreshClient uncalled.
                                if (errorMessage == null) return;
                                // These three codes send the user through Utils.reLogin. For every
                                // code that reaches this point, the server's message is still
                                // shown afterward.
                                if (errorMessage.getErrorCode() == 100017L
                                        || errorMessage.getErrorCode() == 100056L
                                        || errorMessage.getErrorCode() == 100057L) {
                                    Utils.reLogin(mActivity);
                                }
                                Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            mHandler.sendEmptyMessage(GETINFO_FAILED);
                        }
                    }

                    @Override
                    public void onFailure(Call<LevelInfo> call, Throwable t) {
                        // Transport failures show nothing to the user; only the failure message is
                        // posted.
                        mHandler.sendEmptyMessage(GETINFO_FAILED);
                    }
                });
            }
        }

    }

    /**
     * Fills every view from myLevel: level numbers, experience bar, privilege thresholds, then the
     * level privileges and honors the user holds. It assumes getPrivilegesAll() lists at least
     * four levels and seven honors whose conditions parse as int. A shorter list or a non-numeric
     * condition throws at the first line that reaches it, and later views stay unchanged.
     */
    private void UpdateUI() {
        // A DecimalFormat in the default locale, used only to add grouping separators. Under a US
        // locale, a condition of 12000 becomes 12,000.
        DecimalFormat nf = new DecimalFormat();
        myLevelN.setText(Integer.toString(myLevel.getLevel()));
        currentLevel.setText("LV" + Integer.toString(myLevel.getLevel()));
        // The next level label is always the current level plus one, so level 7 shows LV7 and LV8.
        nextLevel.setText("LV" + Integer.toString(myLevel.getLevel() + 1));
        // Progress is measured within the current level: gained = exp_value - exp_limit, and max =
        // gained + exp_diff. With exp_value 1500, exp_limit 1000 and exp_diff 500, the bar shows
        // 500 out of 1000, half full. The long results pass through Long.toString and
        // Integer.parseInt, which throw NumberFormatException for values outside int range instead
        // of truncating.
        levelProgressBar.setMax(Integer.parseInt(Long.toString(myLevel.getExp_diff() + (myLevel.getExp_value() - myLevel.getExp_limit()))));
        levelProgressBar.setProgress(Integer.parseInt(Long.toString(myLevel.getExp_value() - myLevel.getExp_limit())));
        // Shows the same two numbers as the bar as gained/total, with the gained part in red. In
        // the example above it reads 500 over 1000, in whatever form Utils.getNumberFormat
        // produces.
        levelDiscription.setText(Html.fromHtml("<font color= \"#ff0000\">" + Utils.getNumberFormat(myLevel.getExp_value() - myLevel.getExp_limit())
                + "</font><font color= \"#2a000000\">" + "/" + Utils.getNumberFormat(myLevel.getExp_diff() + (myLevel.getExp_value() - myLevel.getExp_limit())) + "</font>"));
        // Level privilege thresholds come from positions 0 to 3 of the full level list, each
        // inserted into the level_condition format string. The list order must match the four
        // labels.
        levelHonor1.setText(String.format(getResources().getString(R.string.level_condition), String.valueOf(nf.format(Integer.parseInt(((Privilege) myLevel.getPrivilegesAll().getLevels().get(0)).getCondition())))));
        levelHonor2.setText(String.format(getResources().getString(R.string.level_condition), String.valueOf(nf.format(Integer.parseInt(((Privilege) myLevel.getPrivilegesAll().getLevels().get(1)).getCondition())))));
        levelHonor3.setText(String.format(getResources().getString(R.string.level_condition), String.valueOf(nf.format(Integer.parseInt(((Privilege) myLevel.getPrivilegesAll().getLevels().get(2)).getCondition())))));
        levelHonor4.setText(String.format(getResources().getString(R.string.level_condition), String.valueOf(nf.format(Integer.parseInt(((Privilege) myLevel.getPrivilegesAll().getLevels().get(3)).getCondition())))));
        // Honor thresholds use positions 0 to 6 of the full honor list, with the honor_condition
        // format.
        honorOpenCondition1.setText(String.format(getResources().getString(R.string.honor_condition), String.valueOf(nf.format(Integer.parseInt(((Privilege) myLevel.getPrivilegesAll().getHonors().get(0)).getCondition())))));
        honorOpenCondition2.setText(String.format(getResources().getString(R.string.honor_condition), String.valueOf(nf.format(Integer.parseInt(((Privilege) myLevel.getPrivilegesAll().getHonors().get(1)).getCondition())))));
        honorOpenCondition3.setText(String.format(getResources().getString(R.string.honor_condition), String.valueOf(nf.format(Integer.parseInt(((Privilege) myLevel.getPrivilegesAll().getHonors().get(2)).getCondition())))));
        honorOpenCondition4.setText(String.format(getResources().getString(R.string.honor_condition), String.valueOf(nf.format(Integer.parseInt(((Privilege) myLevel.getPrivilegesAll().getHonors().get(3)).getCondition())))));
        honorOpenCondition5.setText(String.format(getResources().getString(R.string.honor_condition), String.valueOf(nf.format(Integer.parseInt(((Privilege) myLevel.getPrivilegesAll().getHonors().get(4)).getCondition())))));
        honorOpenCondition6.setText(String.format(getResources().getString(R.string.honor_condition), String.valueOf(nf.format(Integer.parseInt(((Privilege) myLevel.getPrivilegesAll().getHonors().get(5)).getCondition())))));
        honorOpenCondition7.setText(String.format(getResources().getString(R.string.honor_condition), String.valueOf(nf.format(Integer.parseInt(((Privilege) myLevel.getPrivilegesAll().getHonors().get(6)).getCondition())))));

        // Held level privileges arrive as ids: 101 to 104 pick labels 1 to 4, and a match adds
        // that label's icon above its text. Other ids are ignored, and a label with no match keeps
        // its plain text.
        if (myLevel.getUserPrivileges() != null) {
            if (myLevel.getUserPrivileges().getLevels() != null) {
                for (int i = 0; i < myLevel.getUserPrivileges().getLevels().size(); i++) {
                    // Each list element must be an Integer, or this cast throws
                    // ClassCastException.
                    int levelId = (Integer) myLevel.getUserPrivileges().getLevels().get(i);
                    if (levelId == 101) {
                        Drawable mDrawable1 = getResources().getDrawable(R.mipmap.ic_level_honor_1);
                        // Bounds must be set before setCompoundDrawables, which, unlike the
                        // WithIntrinsicBounds variant, uses the bounds already on the drawable.
                        // Here they are the drawable's minimum size.
                        mDrawable1.setBounds(0, 0, mDrawable1.getMinimumWidth(), mDrawable1.getMinimumHeight());
                        levelHonor1.setCompoundDrawables(null, mDrawable1, null, null);
                    } else if (levelId == 102) {
                        Drawable mDrawable2 = getResources().getDrawable(R.mipmap.ic_level_honor_2);
                        mDrawable2.setBounds(0, 0, mDrawable2.getMinimumWidth(), mDrawable2.getMinimumHeight());
                        levelHonor2.setCompoundDrawables(null, mDrawable2, null, null);

                    } else if (levelId == 103) {
                        Drawable mDrawable3 = getResources().getDrawable(R.mipmap.ic_level_honor_3);
                        mDrawable3.setBounds(0, 0, mDrawable3.getMinimumWidth(), mDrawable3.getMinimumHeight());
                        levelHonor3.setCompoundDrawables(null, mDrawable3, null, null);
                    } else if (levelId == 104) {
                        Drawable mDrawable4 = getResources().getDrawable(R.mipmap.ic_level_honor_4);
                        mDrawable4.setBounds(0, 0, mDrawable4.getMinimumWidth(), mDrawable4.getMinimumHeight());
                        levelHonor4.setCompoundDrawables(null, mDrawable4, null, null);
                    }
                }
            }
        }


        // Held honors 201 to 207 map to slots 1 to 7. Each match sets that slot's badge image,
        // loads the avatar into it, shows it, and hides the layouts from honor_1 up to the slot
        // before it. For honors 202 and 205, slots 2 and 5 show badges and honor_1 through honor_4
        // are hidden. This loop only ever hides layouts, so anything hidden on an earlier resume
        // stays hidden.
        if (myLevel.getUserPrivileges() != null) {
            if (myLevel.getUserPrivileges().getHonors() != null) {
                for (int i = 0; i < myLevel.getUserPrivileges().getHonors().size(); i++) {
                    int honorId = (Integer) myLevel.getUserPrivileges().getHonors().get(i);
                    if (honorId == 201) {
                        honor_image1.setImageResource(R.mipmap.ic_honor_1);
                        // The avatar URL is the base path, then _80x80., then the suffix that
                        // Utils.getSuffixName takes from that same path. If it returned jpg for
                        // a.jpg, the URL would be a.jpg_80x80.jpg.
                        honor_avatar1.setController(Utils.getDraweeController(avatar + "_80x80." + Utils.getSuffixName(avatar), honor_avatar1));
                        honor_image1.setVisibility(View.VISIBLE);
                    } else if (honorId == 202) {
                        honor_image2.setImageResource(R.mipmap.ic_honor_2);
                        honor_avatar2.setController(Utils.getDraweeController(avatar + "_80x80." + Utils.getSuffixName(avatar), honor_avatar2));
                        honor_image2.setVisibility(View.VISIBLE);
                        honor_1.setVisibility(View.GONE);
                    } else if (honorId == 203) {
                        honor_image3.setImageResource(R.mipmap.ic_honor_3);
                        honor_avatar3.setController(Utils.getDraweeController(avatar + "_80x80." + Utils.getSuffixName(avatar), honor_avatar3));
                        honor_image3.setVisibility(View.VISIBLE);
                        honor_1.setVisibility(View.GONE);
                        honor_2.setVisibility(View.GONE);
                    } else if (honorId == 204) {
                        honor_image4.setImageResource(R.mipmap.ic_honor_4);
                        honor_avatar4.setController(Utils.getDraweeController(avatar + "_80x80." + Utils.getSuffixName(avatar), honor_avatar4));
                        honor_image4.setVisibility(View.VISIBLE);
                        honor_1.setVisibility(View.GONE);
                        honor_2.setVisibility(View.GONE);
                        honor_3.setVisibility(View.GONE);
                    } else if (honorId == 205) {
                        honor_image5.setImageResource(R.mipmap.ic_honor_5);
                        honor_avatar5.setController(Utils.getDraweeController(avatar + "_80x80." + Utils.getSuffixName(avatar), honor_avatar5));
                        honor_image5.setVisibility(View.VISIBLE);
                        honor_1.setVisibility(View.GONE);
                        honor_2.setVisibility(View.GONE);
                        honor_3.setVisibility(View.GONE);
                        honor_4.setVisibility(View.GONE);
                    } else if (honorId == 206) {
                        honor_image6.setImageResource(R.mipmap.ic_honor_6);
                        honor_avatar6.setController(Utils.getDraweeController(avatar + "_80x80." + Utils.getSuffixName(avatar), honor_avatar6));
                        honor_image6.setVisibility(View.VISIBLE);
                        honor_1.setVisibility(View.GONE);
                        honor_2.setVisibility(View.GONE);
                        honor_3.setVisibility(View.GONE);
                        honor_4.setVisibility(View.GONE);
                        honor_5.setVisibility(View.GONE);
                    } else if (honorId == 207) {
                        // Slot 7 hides layouts 1 to 6. honor_7 itself is never hidden by this
                        // loop.
                        honor_image7.setImageResource(R.mipmap.ic_honor_7);
                        honor_avatar7.setController(Utils.getDraweeController(avatar + "_80x80." + Utils.getSuffixName(avatar), honor_avatar7));
                        honor_image7.setVisibility(View.VISIBLE);
                        honor_1.setVisibility(View.GONE);
                        honor_2.setVisibility(View.GONE);
                        honor_3.setVisibility(View.GONE);
                        honor_4.setVisibility(View.GONE);
                        honor_5.setVisibility(View.GONE);
                        honor_6.setVisibility(View.GONE);
                    }
                }
            }
        }

    }


}
