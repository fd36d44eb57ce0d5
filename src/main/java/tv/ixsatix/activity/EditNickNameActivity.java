/*
 * Lets the user edit the nickname of a profile passed in by intent, then sends the whole profile
 * to the server. onCreate reads the stored token and the profile, then setupUI fills the screen
 * and addEvents wires the ok button and the length watcher. Tapping ok copies the edited text into
 * the profile, hides the keyboard and calls uploadProfile. Its Retrofit callback posts
 * UPLOAD_SUCCESS or UPLOAD_FAILED to the handler, which refreshes the client on both outcomes and
 * closes the screen only on success.
 */
package tv.ixsatix.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.client.UserClient;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.ProfileRequestBody;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomTextView;

/**
 * 编辑昵称页面
 */
public class EditNickNameActivity extends AppCompatActivity {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.title)
    CustomTextView title;
    @InjectView(R.id.left_btn)
    ImageView backBtn;
    @InjectView(R.id.right_btn)
    ImageView okBtn;
    @InjectView(R.id.nickname)
    EditText nickName;

    // 上传成功
    private static final int UPLOAD_SUCCESS = 0;
    // 上传失败
    private static final int UPLOAD_FAILED = 1;

    /**
     * Kept so the anonymous listeners and callbacks can reach the activity; it is set in onCreate.
     */
    private EditNickNameActivity activity;
    /**
     * Profile received from the launching intent; nickname edits are written into it, and the
     * whole object is sent as the upload body.
     */
    private ProfileRequestBody myProfile;

    private SharedPreferences sharedPreferences;
    /**
     * Auth token from default shared preferences, or an empty string when none is stored; it is
     * passed as-is to the upload call.
     */
    private String token;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_nickname);
        ButterKnife.inject(this);

        activity = this;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        token = sharedPreferences.getString("token", "");
        // This extra must be present, because setupUI reads its nickname at once and the ok button
        // writes into it.
        myProfile = (ProfileRequestBody) getIntent().getSerializableExtra("myProfile");
        setupUI();
        addEvents();
    }

    private void addEvents() {
        okBtn.setOnClickListener(clickListener);
        nickName.addTextChangedListener(mTextWatcher);
    }

    /**
     * Does nothing, and shows no message, when the network check fails or the client manager or
     * user client is null. Otherwise it serializes myProfile to JSON as the request body and
     * enqueues the upload with the token.
     */
    private void uploadProfile() {
        if (Utils.checkNetwork(activity)) {
            ClientManager cm = ClientManager.getInstance();
            if (cm != null) {
                UserClient userClient = cm.getUserClient();
                if (userClient != null) {
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonUtils.toJson(myProfile));
                    Call<Void> call = userClient.uploadProfile(token, body);
                    call.enqueue(new retrofit2.Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            // Only status 200 counts as success; any other code first tries to
                            // show the server's error message.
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
                                // Sent whether or not the error body could be parsed, so the
                                // handler sees every non-200 reply as a failure.
                                handler.sendEmptyMessage(UPLOAD_FAILED);
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            t.printStackTrace();
                            Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                            handler.sendEmptyMessage(UPLOAD_FAILED);
                        }
                    });
                }
            }
        }
    }

    private void setupUI() {
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).setSupportActionBar(mToolbar);
        }
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager input = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                input.hideSoftInputFromWindow(nickName.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                activity.finish();
            }
        });
        okBtn.setVisibility(View.VISIBLE);
        okBtn.setImageResource(R.mipmap.ic_ok);
        title.setText(getResources().getString(R.string.edit_nickname));

        nickName.setText(myProfile.getNickname());
        // Puts the cursor after the prefilled nickname, so typing adds to its end.
        nickName.setSelection(nickName.getText().length());
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.right_btn: {
                    // Newlines become spaces, so a pasted multi-line text is sent as one line; for
                    // example "ab" newline "cd" becomes "ab cd".
                    String mNickname = nickName.getText().toString().replaceAll("\n", " ");
                    myProfile.setNickname(mNickname);

                    //实现软键盘消失后，焦点消失
                    InputMethodManager in = (InputMethodManager)
                            getSystemService(INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(nickName.getApplicationWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    uploadProfile();
                    break;
                }
                default:
                    break;
            }
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;// 监听前的文本
        private int selectionStart;
        private int selectionEnd;
        // Maximum nickname length in characters.
        private int sum = 16;//设置最多字符

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // When the recorded text is longer than sum, the character before the cursor is
            // removed. For example, with 17 characters and the cursor at 17, delete(16, 17) drops
            // the one just typed. setText then fires this watcher again, but the length is now 16,
            // so the check does not repeat.
            selectionStart = nickName.getSelectionStart();
            selectionEnd = nickName.getSelectionEnd();
            // 限制最多输入16个字符
            if (temp.length() > sum) {
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionEnd;
                nickName.setText(s);
                nickName.setSelection(tempSelection);
            }
        }
    };

    /** 消息处理的handler */
    private Handler handler = new Handler() {
		// The handler is built with the no-argument constructor in a field initializer, so it runs
		// messages on the thread that created the activity. refreshClient runs for both outcomes,
		// and only success closes the screen.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
                case UPLOAD_SUCCESS:
                    ClientManager.getInstance().refreshClient();
                    activity.finish();
                    break;
                case UPLOAD_FAILED:
                    ClientManager.getInstance().refreshClient();
                    break;
			}
		};
	};
}
