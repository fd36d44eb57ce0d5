/*
 * Runs the identity check form. On start it fetches the current auth record, which sets the status
 * text, the submit button and, after a rejection, a dialog. Tapping either card image opens a
 * picker; the chosen picture is previewed and uploaded at once, and its flag in uploaded turns
 * true only when the server answers 200. Submitting needs both flags plus a non-empty name and
 * card number, then posts them as JSON and closes on success. Every network step first goes
 * through getUserClient and stops silently when that returns null.
 */
package tv.ixsatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.BufferedSource;
import okio.Okio;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.client.UserClient;
import tv.ixsatix.sdk.model.UserHostAuthInfo;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomDialog;
import tv.ixsatix.view.CustomTextView;

/**
 * Host identity verification, the gate for withdrawals: shows the auth status (0 none,
 * 1 reviewing, 2 approved, 3 rejected), uploads both sides of the ID card and submits the name
 * and card number.
 */
public class MyIdentificationActivity extends AppCompatActivity {
    private static final String LOG_TAG = "MyIdentificationActivity";
    /**
     * Request codes that double as the id_card_image "type": 1 front, 2 back.
     */
    private static final int ID_CARD_FRONT = 1;
    private static final int ID_CARD_BACK = 2;

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.left_btn)
    ImageView backBtn;
    @InjectView(R.id.title)
    CustomTextView mTitle;
    @InjectView(R.id.auth_status)
    TextView authStatus;
    @InjectView(R.id.real_name)
    EditText realName;
    @InjectView(R.id.id_card_number)
    EditText idCardNumber;
    @InjectView(R.id.id_card_front)
    SimpleDraweeView idCardFront;
    @InjectView(R.id.id_card_back)
    SimpleDraweeView idCardBack;
    @InjectView(R.id.auth_submit)
    Button submitBtn;

    /**
     * Kept so the anonymous listeners and callbacks can reach the activity as a Context.
     */
    private Activity mActivity;
    /**
     * Read once in onCreate and sent with every call, so a token change while the screen is open
     * is not seen.
     */
    private String token;
    /**
     * Indexed by side: slot 1 for the front, slot 2 for the back. A slot is cleared when a new
     * picture for that side starts uploading and is set only by a 200 reply.
     */
    private final boolean[] uploaded = new boolean[3];
    /**
     * Created only in showStatus for a rejected record; the shared clickListener dismisses it when
     * its confirm view is tapped.
     */
    private CustomDialog failDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_identification);
        ButterKnife.inject(this);
        mActivity = this;
        token = Utils.getToken(mActivity);
        setSupportActionBar(mToolbar);
        mTitle.setText(getResources().getString(R.string.my_identification_title));
        backBtn.setOnClickListener(clickListener);
        idCardFront.setOnClickListener(clickListener);
        idCardBack.setOnClickListener(clickListener);
        submitBtn.setOnClickListener(clickListener);
        loadAuthInfo();
    }

    /**
     * One listener serves both the screen and the rejection dialog, which is handed this same
     * listener, so the dialog's confirm button arrives here too.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_btn:
                    finish();
                    break;
                case R.id.id_card_front:
                    pickImage(ID_CARD_FRONT);
                    break;
                case R.id.id_card_back:
                    pickImage(ID_CARD_BACK);
                    break;
                case R.id.auth_submit:
                    submitAuth();
                    break;
                case R.id.confirm:
                    failDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Returns null when there is no ClientManager instance or no network, so each caller returns
     * without sending a request.
     */
    private UserClient getUserClient() {
        ClientManager cm = ClientManager.getInstance();
        return cm == null || !Utils.checkNetwork(mActivity) ? null : cm.getUserClient();
    }

    /**
     * Called once from onCreate. A failed or non-200 reply leaves the layout's status text and the
     * button's initial state untouched.
     */
    private void loadAuthInfo() {
        UserClient userClient = getUserClient();
        if (userClient == null) {
            return;
        }
        userClient.getUserAuthInfo(token).enqueue(new Callback<UserHostAuthInfo>() {
            @Override
            public void onResponse(Call<UserHostAuthInfo> call, Response<UserHostAuthInfo> response) {
                L.i(LOG_TAG + " getUserAuthInfo onResponse.code:" + response.code());
                if (response.code() == 200 && response.body() != null) {
                    showStatus(response.body());
                } else {
                    Utils.showErrorMessage(mActivity, response);
                }
            }

            @Override
            public void onFailure(Call<UserHostAuthInfo> call, Throwable t) {
                Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The form is open only before a first submission or after a rejection, whose reason pops up.
     */
    private void showStatus(UserHostAuthInfo info) {
        // Example: status 1 shows the "please wait" string, disables submit and shows no dialog.
        // Status 3 picks the fourth string, enables submit and opens the rejection dialog with the
        // record. A value outside 0..3 keeps the old text but still disables submit.
        int status = info.getUser_auth_status();
        int[] texts = {R.string.my_income_please_auth, R.string.my_income_please_wait,
                R.string.exam_success, R.string.exam_failed};
        if (status >= 0 && status < texts.length) {
            authStatus.setText(texts[status]);
        }
        submitBtn.setEnabled(status == 0 || status == 3);
        if (status == 3) {
            failDialog = new CustomDialog(mActivity, clickListener, 3, info);
            failDialog.show();
        }
    }

    private void pickImage(int side) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, side);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no Uri, leaves that side's preview and upload
        // flag unchanged.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        if (requestCode == ID_CARD_FRONT || requestCode == ID_CARD_BACK) {
            Uri uri = data.getData();
            (requestCode == ID_CARD_FRONT ? idCardFront : idCardBack).setController(Utils.getLocalDraweeController(uri));
            uploadIdCardImage(uri, requestCode);
        }
    }

    private void uploadIdCardImage(Uri uri, final int side) {
        UserClient userClient = getUserClient();
        if (userClient == null) {
            return;
        }
        // Cleared before reading, so a replaced picture counts only once its own upload succeeds.
        // If getUserClient returned null above, the old flag stays.
        uploaded[side] = false;
        MultipartBody.Part file;
        // The whole file is read into memory on the calling thread; try-with-resources closes the
        // source whether or not reading succeeds.
        try (BufferedSource source = Okio.buffer(Okio.source(getContentResolver().openInputStream(uri)))) {
            byte[] bytes = source.readByteArray();
            // Example: side 2 sends the part "id_card_image" with the file name "id_card_2.jpeg".
            file = MultipartBody.Part.createFormData("id_card_image", "id_card_" + side + ".jpeg",
                    RequestBody.create(MediaType.parse("image/*"), bytes));
        } catch (Exception e) {
            // Any read error shows its message and returns with the flag still false, so the user
            // has to pick again.
            e.printStackTrace();
            Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        // The side number is sent alongside the file as the image type.
        userClient.uploadUserIDCardImage(token, file, side).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                L.i(LOG_TAG + " uploadUserIDCardImage onResponse.code:" + response.code());
                // Any other code keeps the flag false and shows the server's error; a transport
                // failure only shows its message.
                if (response.code() == 200) {
                    uploaded[side] = true;
                } else {
                    Utils.showErrorMessage(mActivity, response);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void submitAuth() {
        String name = realName.getText().toString().trim();
        String number = idCardNumber.getText().toString().trim();
        // Both fields are trimmed, so whitespace-only input counts as empty. This check runs
        // before the network check, so an incomplete form is reported even when offline.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(number) || !uploaded[ID_CARD_FRONT] || !uploaded[ID_CARD_BACK]) {
            Toast.makeText(mActivity, R.string.my_identification_incomplete, Toast.LENGTH_SHORT).show();
            return;
        }
        UserClient userClient = getUserClient();
        if (userClient == null) {
            return;
        }
        Map<String, String> auth = new HashMap<>();
        auth.put("real_name", name);
        auth.put("id_card_number", number);
        // Only the name and number go in this request; the images were sent earlier through
        // uploadIdCardImage.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonUtils.toJson(auth));
        userClient.uploadAuth(token, body).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                L.i(LOG_TAG + " uploadAuth onResponse.code:" + response.code());
                // On 200 the screen closes with the "please wait" text, so the new status is shown
                // only when the screen is opened again.
                if (response.code() == 200) {
                    Toast.makeText(mActivity, R.string.my_income_please_wait, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Utils.showErrorMessage(mActivity, response);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
