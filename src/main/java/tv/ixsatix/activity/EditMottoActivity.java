/*
 * Lets the user edit the profile motto, capped at 200 characters, and saves it to the server. The
 * profile object comes from the launching Intent. The ok button writes the edited text into it,
 * hides the keyboard and uploads it as JSON with the stored token. Upload results go through
 * handler: on success it refreshes the client manager and closes the screen. On failure it
 * refreshes the client manager and keeps the screen open after an error toast.
 */
package tv.ixsatix.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.client.UserClient;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.ProfileRequestBody;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomTextView;

public class EditMottoActivity extends AppCompatActivity {
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.title)
    CustomTextView title;
    @InjectView(R.id.left_btn)
    ImageView backBtn;

    @InjectView(R.id.right_btn)
    ImageView okBtn;


    private EditMottoActivity activity;
    private SharedPreferences sharedPreferences;
    private String token;
    private ProfileRequestBody myProfile;
    @InjectView(R.id.motto)
    EditText motto;
    @InjectView(R.id.motto_number)
    TextView mottoNumber;

    /**
     * Counter value shown when the screen opens: setupUI sets it to 200 minus the initial motto
     * length.
     */
    private int sum = 200;
    /**
     * Length limit that the text watcher enforces.
     */
    private int NotChangedsum = 200;

    /**
     * Message codes that handler switches on.
     */
    private static final int UPLOAD_SUCCESS = 0;
    private static final int UPLOAD_FAILED = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_motto);
        ButterKnife.inject(this);
        activity = this;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        token = sharedPreferences.getString("token", "");
        // setupUI reads this profile, so it must be taken from the Intent first.
        myProfile = (ProfileRequestBody) getIntent().getSerializableExtra("myProfile");
        setupUI();
        // Listeners are attached after setupUI fills the field, so the initial text does not pass
        // through the watcher.
        addEvents();
    }


    private void addEvents() {
        okBtn.setOnClickListener(clickListener);
        motto.addTextChangedListener(mTextWatcher);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        private CharSequence temp;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Keeps the sequence seen before the edit for the length check in afterTextChanged.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Updates the remaining-character counter and drops input beyond the limit
        @Override
        public void afterTextChanged(Editable s) {
            // The counter is 200 minus the current length, so 150 characters show 50. It can go
            // below zero: 203 characters show -3.
            int number = 200;
            number -= s.length();
            mottoNumber.setText(String.valueOf(number));
            selectionStart = motto.getSelectionStart();
            selectionEnd = motto.getSelectionEnd();
            // Over the limit, the character just before the cursor is removed and the text is set
            // again with the cursor restored to its old end. Setting the text runs this watcher
            // once more.
            if (temp.length() > NotChangedsum) {
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionEnd;
                motto.setText(s);
                motto.setSelection(tempSelection);
            }
        }
    };
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.right_btn:
                    String Motto = motto.getText().toString();
                    // Writes into the profile object from the Intent, so the edit stays in it even
                    // if the upload fails.
                    myProfile.setMotto(Motto);

                    InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard before the upload starts.
                    in.hideSoftInputFromWindow(motto.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    uploadProfile();
                    break;
            }
        }
    };


    private void uploadProfile() {
        if (Utils.checkNetwork(activity)) {
            ClientManager cm = ClientManager.getInstance();
            if (cm != null) {
                UserClient userClient = cm.getUserClient();
                if (userClient != null) {
                    // Serialises the whole profile, not just the motto, into a UTF-8 JSON body.
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonUtils.toJson(myProfile));
                    Call<Void> call = userClient.uploadProfile(token, body);
                    call.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            // Any code other than 200 counts as failure. The error body is parsed
                            // as ErrorMessage and its message shown, or the exception's message is
                            // shown if reading or parsing throws.
                            if (response.code() == 200) {
                                handler.sendEmptyMessage(UPLOAD_SUCCESS);
                            } else {
                                try {
                                    ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                    if (errorMessage != null) {
                                        Toast.makeText(activity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                                handler.sendEmptyMessage(UPLOAD_FAILED);
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                            handler.sendEmptyMessage(UPLOAD_FAILED);
                        }
                    });
                }
            }
        }
    }

    /**
     * Created with no looper while the activity is being constructed, so it binds to the main
     * thread and results are handled there. Both outcomes refresh the client manager; only success
     * closes the screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_SUCCESS:
                    ClientManager.getInstance().refreshClient();
                    activity.finish();
                    break;
                case UPLOAD_FAILED:
                    ClientManager.getInstance().refreshClient();
                    break;
            }
        }
    };

    private void setupUI() {
        if (activity instanceof AppCompatActivity) {
            activity.setSupportActionBar(mToolbar);
        }
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                input.hideSoftInputFromWindow(motto.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                activity.finish();
            }
        });
        okBtn.setVisibility(View.VISIBLE);
        okBtn.setImageResource(R.mipmap.ic_ok);
        title.setText(getResources().getString(R.string.edit_motto));
        // Multi-line text with single-line off and no horizontal scrolling makes long mottos wrap.
        motto.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        motto.setSingleLine(false);
        motto.setHorizontallyScrolling(false);
        motto.setText(myProfile.getMotto());
        // Places the cursor at the end of the existing text.
        motto.setSelection(motto.getText().length());
        // A null motto leaves the counter at 200; a 30-character one shows 170.
        if (myProfile.getMotto() != null) {
            sum -= myProfile.getMotto().length();
        }
        mottoNumber.setText(String.valueOf(sum));
    }

}
