/*
 * Shows a form for changing the signed-in user's password and sends the change to the server.
 * onCreate reads the saved token, binds the views and wires the listeners, and a text watcher
 * keeps the save button disabled until all three fields have text. Tapping save runs doCorrect,
 * which checks the new password on the device and then posts the old and new passwords as JSON
 * with the token. The request callback reports the outcome to mMainHandler, which dismisses the
 * progress dialog and then either closes the screen or asks ClientManager to refresh its client.
 */
package tv.ixsatix.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import tv.ixsatix.sdk.model.CorrectPwdRequestBody;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomTextView;

public class CorrectPasswordActivity extends AppCompatActivity {

    @InjectView(R.id.toolbar) Toolbar mToolbar;
    @InjectView(R.id.title) CustomTextView title;
    @InjectView(R.id.left_btn) ImageView backBtn;
    @InjectView(R.id.old_pwd) EditText oldPwd;
    @InjectView(R.id.new_pwd) EditText newPwd;
    @InjectView(R.id.confirm_pwd) EditText confirmPwd;
    @InjectView(R.id.correct_password) Button correctPwd;

    /**
     * Trimmed copies of the three inputs, refreshed on each doCorrect call; only oldPassword and
     * newPassword go into the request body.
     */
    private String newPassword;
    private String oldPassword;
    private String confirmPassword;
    /**
     * Read from default preferences in onCreate; it is the empty string when nothing is stored,
     * and it is passed to correctPwd unchanged.
     */
    private String token;
    /**
     * The same object as this, set in onCreate and used as the context inside listeners and
     * callbacks.
     */
    private CorrectPasswordActivity mActivity;
    /**
     * Created in setupUI, shown just before the request is built and dismissed once the result
     * arrives.
     */
    private ProgressDialog pDialog;
    private SharedPreferences sharedPreferences;

    /**
     * Values of msg.what that mMainHandler switches on.
     */
    private final static int CORRECT_SUCCESS = 0;
    private final static int CORRECT_FAILED = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_correct_password);
        mActivity=CorrectPasswordActivity.this;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        // Read only once here, so a token saved while this screen stays open is not picked up.
        token = sharedPreferences.getString("token", "");
        Utils.googleAnalyticsScreen(mActivity, "Change password");
        // Must follow setContentView, because the views are looked up in the layout just set;
        // setupUI then relies on the injected fields.
        ButterKnife.inject(this);
        setupUI();
    }

    private void setupUI() {
        correctPwd.setOnClickListener(clickListener);
        title.setText(getResources().getString(R.string.correct_pwd));
       if(mActivity instanceof AppCompatActivity){
           ((AppCompatActivity)mActivity).setSupportActionBar(mToolbar);
       }
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard for each of the three fields before going back, so it is not
                // left open over the previous screen.
                InputMethodManager input = (InputMethodManager) CorrectPasswordActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                input.hideSoftInputFromWindow(oldPwd.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                input.hideSoftInputFromWindow(newPwd.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                input.hideSoftInputFromWindow(confirmPwd.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                onBackPressed();
            }
        });
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getResources().getString(R.string.loading_text));
        // Starts disabled; only mTextWatcher enables it, and only once every field has text.
        correctPwd.setEnabled(false);
        checkEdit();
    }

    //correct password
    View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the save button is given this listener, so any other id falls through and does
            // nothing.
            switch (v.getId()) {
                case R.id.correct_password:
                    Utils.googleAnalyticsEvents(mActivity, "Change password/Save");
                    doCorrect();
                    break;
            }
        }
    };

    private void checkEdit() {
        oldPwd.addTextChangedListener(mTextWatcher);
        newPwd.addTextChangedListener(mTextWatcher);
        confirmPwd.addTextChangedListener(mTextWatcher);
    }

    /**
     * Shared by all three fields. After any edit it re-reads every field, so the button state
     * reflects the whole form and not just the field that changed. Whitespace counts as text here:
     * a new password of three spaces enables the button, and doCorrect then trims it to length 0.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            // Fields are checked in the order old, new, confirm, and the first empty one disables
            // the button.
            String oldPwdText = oldPwd.getText().toString();
            if (TextUtils.isEmpty(oldPwdText)) {
                correctPwd.setEnabled(false);
            } else {
                String newPwdText = newPwd.getText().toString();
                if (TextUtils.isEmpty(newPwdText)) {
                    correctPwd.setEnabled(false);
                } else {
                    String confirmPwdText = confirmPwd.getText().toString();
                    if (TextUtils.isEmpty(confirmPwdText)) {
                        correctPwd.setEnabled(false);
                    } else {
                        correctPwd.setEnabled(true);
                    }
                }
            }

        }
    };

    /**
     * Does nothing when Utils.checkNetwork reports no network. The length check runs before the
     * match check, so a new password "abc" with confirmation "xyz" only shows the length message.
     */
    void doCorrect() {
        if (Utils.checkNetwork(this)) {
            // Trimming comes before the checks: " secret1 " becomes "secret1", which has length 7
            // and passes the six-character minimum.
            oldPassword = oldPwd.getText().toString().trim();
            newPassword = newPwd.getText().toString().trim();
            confirmPassword = confirmPwd.getText().toString().trim();
            if (newPassword.length() < 6) {
                Toast toast = Toast.makeText(this, R.string.password_less_than_six, Toast.LENGTH_SHORT);
                toast.show();
            } else if (!newPassword.equals(confirmPassword)) {
                Toast toast = Toast.makeText(this, R.string.must_same, Toast.LENGTH_SHORT);
                toast.show();
            } else {

                pDialog.show();
                ClientManager cm = ClientManager.getInstance();
                if (cm != null) {
                    UserClient userClient = cm.getUserClient();
                    if (userClient != null) {

                        Utils.getLocaleLanguage();
                        Utils.getUserAgent(this);

                        // Only the old and new passwords are sent; the confirmation is compared
                        // only on the device.
                        CorrectPwdRequestBody userInfo = new CorrectPwdRequestBody();
                        userInfo.setPassword(oldPassword);
                        userInfo.setNew_password(newPassword);

                        // The request object is serialized to a JSON string and sent as a UTF-8
                        // JSON body.
                        RequestBody body = RequestBody.create(
                                MediaType.parse("application/json; charset=utf-8"), JsonUtils.toJson(userInfo));

                        Call<Void> call = userClient.correctPwd(token, body);
                        call.enqueue(new Callback<Void>() {

                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {

                                // Only status 200 counts as success; every other status, including
                                // other 2xx codes, takes the error path.
                                if (response.code() == 200) {
                                    Toast.makeText(CorrectPasswordActivity.this, R.string.correct_success, Toast.LENGTH_SHORT).show();
                                    mMainHandler.sendEmptyMessage(CORRECT_SUCCESS);
                                } else {
                                    try {
                                        // The error body is parsed as an ErrorMessage. A null
                                        // result reports failure at once without a toast. A read
                                        // or parse exception shows its own message instead, and
                                        // both that case and a parsed error then reach the
                                        // CORRECT_FAILED message below.
                                        ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                        if (errorMessage == null) {
                                            mMainHandler.sendEmptyMessage(CORRECT_FAILED);
                                            return;
                                        }
                                        // these error codes mean the session is no longer valid
                                        if (errorMessage.getErrorCode() == 100017L
                                                ||errorMessage.getErrorCode() == 100056L
                                                ||errorMessage.getErrorCode() == 100057L) {
                                            // Re-login is triggered for these codes, and the
                                            // server's message is still toasted afterwards.
                                            Utils.reLogin(mActivity);
                                        }
                                        Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                    mMainHandler.sendEmptyMessage(CORRECT_FAILED);
                                }
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                // Covers a transport or conversion failure; no message is shown to
                                // the user in this case, only the dialog is closed.
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        pDialog.dismiss();
                                    }
                                });
                                mMainHandler.sendEmptyMessage(CORRECT_FAILED);
                            }

                        });
                    }
                }
            }
        }
    }

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * messages run on that thread's looper. Success closes the screen, while failure keeps the
     * form with the entered text so the user can try again.
     */
    private Handler mMainHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case CORRECT_SUCCESS:
                    pDialog.dismiss();
                    finish();
                    break;
                case CORRECT_FAILED:
                    pDialog.dismiss();
                    // On failure ClientManager is asked to rebuild its client before any retry.
                    ClientManager.getInstance().refreshClient();
                    break;
                default:
                    break;
            }

        }
    };
}
