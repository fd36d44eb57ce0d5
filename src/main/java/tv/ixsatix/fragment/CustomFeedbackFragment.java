/*
 * Runs the feedback form: each picture slot opens a gallery picker whose request code is the slot
 * number, and the submit button starts a chain of asynchronous calls. The chain uploads the picked
 * pictures in slot order and records each returned URL, then sends the text fields with the four
 * URL slots, so an empty slot goes as null. mSubmitting, mNetworkAvailable and the description
 * text together decide whether submit is enabled. Each end of the chain reports to the optional
 * SubmissionListener, and connectivity changes arrive only through the NetworkAware calls once the
 * view is created.
 */
package tv.ixsatix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.BufferedSource;
import okio.Okio;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.feedback.ErrorResponse;
import tv.ixsatix.feedback.NetworkAware;
import tv.ixsatix.feedback.NetworkUtils;
import tv.ixsatix.feedback.SubmissionListener;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.client.FeedbackClient;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.UploadAttachmentResponse;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;

/**
 * Feedback form: a description, a contact and up to four pictures from the gallery. Each picture
 * is uploaded first, then the feedback is sent with the uploaded pictures' URLs. Submit is off
 * while offline, while sending and while the description is empty.
 */
public class CustomFeedbackFragment extends Fragment implements NetworkAware {
    private static final String LOG_TAG = "CustomFeedbackFragment";

    @InjectView(R.id.feedback_description)
    EditText description;
    @InjectView(R.id.feedback_contact)
    EditText contact;
    @InjectView(R.id.feedback_pic_1)
    SimpleDraweeView pic1;
    @InjectView(R.id.feedback_pic_2)
    SimpleDraweeView pic2;
    @InjectView(R.id.feedback_pic_3)
    SimpleDraweeView pic3;
    @InjectView(R.id.feedback_pic_4)
    SimpleDraweeView pic4;
    @InjectView(R.id.feedback_submit)
    Button submitBtn;

    /**
     * Taken in onCreateView and used for content access, toasts and Utils calls, including from
     * network callbacks.
     */
    private Activity mActivity;
    private SubmissionListener mFeedbackListener;
    /**
     * Seeded in onCreateView from the current connection and afterwards changed only by the
     * NetworkAware callbacks.
     */
    private boolean mNetworkAvailable;
    /**
     * True from submit until the feedback call succeeds or any step fails; while set, submit stays
     * disabled so a second chain cannot start.
     */
    private boolean mSubmitting;
    /**
     * Same order as the slots, so view i matches request code i and mPictures[i].
     */
    private SimpleDraweeView[] mPictureViews;
    /**
     * Picked pictures and, once uploaded, their URLs, by slot (the pick request code).
     */
    private final Uri[] mPictures = new Uri[4];
    /**
     * Filled only by successful upload callbacks; a slot that was never uploaded stays null and is
     * sent as null.
     */
    private final String[] mPictureUrls = new String[4];

    public static CustomFeedbackFragment newInstance() {
        return new CustomFeedbackFragment();
    }

    public void setFeedbackListener(SubmissionListener listener) {
        mFeedbackListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_custom_feedback, container, false);
        ButterKnife.inject(this, mRootView);
        mActivity = getActivity();
        mNetworkAvailable = NetworkUtils.isConnected(mActivity);
        // Built after injection, since the four fields are null before ButterKnife.inject.
        mPictureViews = new SimpleDraweeView[]{pic1, pic2, pic3, pic4};
        for (SimpleDraweeView pictureView : mPictureViews) {
            pictureView.setOnClickListener(clickListener);
        }
        // One listener serves submit and all four slots; onClick tells them apart by id and by
        // view identity.
        submitBtn.setOnClickListener(clickListener);
        description.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checks the enable rule on every edit, so clearing the description disables
                // submit at once.
                updateSubmitButton();
            }
        });
        // Sets the first enabled state, e.g. offline or an empty description keeps submit off from
        // the start.
        updateSubmitButton();
        return mRootView;
    }

    @Override
    public void onNetworkAvailable() {
        mNetworkAvailable = true;
        updateSubmitButton();
    }

    @Override
    public void onNetworkUnavailable() {
        mNetworkAvailable = false;
        updateSubmitButton();
    }

    private void updateSubmitButton() {
        // submitBtn is null before injection, so a network callback arriving then only updates the
        // flag.
        if (submitBtn != null) {
            // Example: online, not submitting and description "hi" enables the button; any one of
            // the three failing disables it.
            submitBtn.setEnabled(mNetworkAvailable && !mSubmitting && !TextUtils.isEmpty(description.getText()));
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.feedback_submit) {
                submit();
                return;
            }
            // The clicked view's index becomes the request code, so onActivityResult knows which
            // slot was picked.
            for (int i = 0; i < mPictureViews.length; i++) {
                if (v == mPictureViews[i]) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, i);
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, empty results and request codes outside 0 to 3 are ignored, so other
        // results reaching this fragment leave the slots alone.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null
                && requestCode >= 0 && requestCode < mPictures.length) {
            // Replaces any earlier pick in this slot, and the slot's preview is loaded from the
            // local URI.
            mPictures[requestCode] = data.getData();
            mPictureViews[requestCode].setController(Utils.getLocalDraweeController(data.getData()));
        }
    }

    private void submit() {
        // Set before anything else so the button is disabled before the first asynchronous call.
        mSubmitting = true;
        updateSubmitButton();
        if (mFeedbackListener != null) {
            mFeedbackListener.onSubmissionStarted();
        }
        // Starts at slot 0; with no pictures picked, uploadPicture goes straight to sendFeedback.
        uploadPicture(0);
    }

    /**
     * Uploads the picked pictures one after another from slot index, then sends the feedback.
     */
    private void uploadPicture(int index) {
        // Skips empty slots, e.g. with only slots 1 and 3 picked, index 0 advances to 1, and after
        // slot 1 uploads, 2 advances to 3.
        while (index < mPictures.length && mPictures[index] == null) {
            index++;
        }
        // Past the last slot means every picked picture is uploaded, so the feedback itself is
        // sent.
        if (index == mPictures.length) {
            sendFeedback();
            return;
        }
        FeedbackClient feedbackClient = ClientManager.getInstance().getFeedbackClient();
        MultipartBody.Part file;
        // Reads the whole picture into memory; any failure opening or reading it ends the
        // submission as a network-flagged error with status 0.
        try (BufferedSource source = Okio.buffer(Okio.source(mActivity.getContentResolver().openInputStream(mPictures[index])))) {
            byte[] bytes = source.readByteArray();
            // The form field is "file" and the file name carries the slot, e.g. slot 2 gives
            // feedback_2.jpeg.
            file = MultipartBody.Part.createFormData("file", "feedback_" + index + ".jpeg",
                    RequestBody.create(MediaType.parse("image/*"), bytes));
        } catch (Exception e) {
            e.printStackTrace();
            onSubmissionError(true, 0, e.getMessage());
            return;
        }
        // Final copy of the slot so the callback stores the URL in the right place and continues
        // from the next slot.
        final int slot = index;
        feedbackClient.uploadAttachment(Utils.getToken(mActivity), Utils.getUserAgent(mActivity), file)
                .enqueue(new Callback<UploadAttachmentResponse>() {
                    @Override
                    public void onResponse(Call<UploadAttachmentResponse> call, Response<UploadAttachmentResponse> response) {
                        L.i(LOG_TAG + " uploadAttachment onResponse.code:" + response.code());
                        // Only a 200 with a body counts; anything else goes through
                        // onErrorResponse, which ends the chain.
                        if (response.code() == 200 && response.body() != null) {
                            mPictureUrls[slot] = response.body().getUrl();
                            // Continuing from the callback keeps uploads one at a time and in slot
                            // order.
                            uploadPicture(slot + 1);
                        } else {
                            onErrorResponse(response);
                        }
                    }

                    @Override
                    public void onFailure(Call<UploadAttachmentResponse> call, Throwable t) {
                        // A transport failure has no HTTP status, so 0 is reported with the
                        // network flag set.
                        onSubmissionError(true, 0, t.getMessage());
                    }
                });
    }

    private void sendFeedback() {
        FeedbackClient feedbackClient = ClientManager.getInstance().getFeedbackClient();
        // A device with an su binary counts as rooted.
        int root = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists() ? 1 : 0;
        // Text fields are trimmed; URLs are passed by position, so slot 2's URL is always the
        // third picture argument.
        feedbackClient.sendFeedback(Utils.getToken(mActivity), Utils.getUserAgent(mActivity),
                Utils.getDevice(), Utils.getAppVersionName(mActivity), Utils.getAndroidVersionName(),
                contact.getText().toString().trim(), description.getText().toString().trim(),
                Utils.detectNetwork(mActivity), root,
                mPictureUrls[0], mPictureUrls[1], mPictureUrls[2], mPictureUrls[3])
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        L.i(LOG_TAG + " sendFeedback onResponse.code:" + response.code());
                        // Only 200 counts as sent; any other code goes through onErrorResponse.
                        if (response.code() == 200) {
                            mSubmitting = false;
                            if (mFeedbackListener != null) {
                                mFeedbackListener.onSubmissionCompleted();
                            }
                        } else {
                            onErrorResponse(response);
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        onSubmissionError(true, 0, t.getMessage());
                    }
                });
    }

    private void onErrorResponse(Response<?> response) {
        // Falls back to the HTTP reason phrase when the error body is missing or cannot be parsed.
        String reason = response.message();
        try {
            // Any exception here, such as a null errorBody or unparsable JSON, is caught and the
            // fallback reason kept.
            ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
            if (errorMessage != null) {
                // Three specific server error codes also call Utils.reLogin before the error is
                // reported.
                if (errorMessage.getErrorCode() == 100017L || errorMessage.getErrorCode() == 100056L
                        || errorMessage.getErrorCode() == 100057L) {
                    Utils.reLogin(mActivity);
                }
                // When the body parses, the server's message replaces the HTTP reason.
                reason = errorMessage.getMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reported as a server error, not a network one, with the real HTTP status.
        onSubmissionError(false, response.code(), reason);
    }

    private void onSubmissionError(boolean networkError, int status, String reason) {
        L.e(LOG_TAG + " submission failed: " + status + " " + reason);
        // Clearing the flag and refreshing lets the user retry, subject to network and
        // description.
        mSubmitting = false;
        updateSubmitButton();
        // Shows the same reason that the listener receives.
        Toast.makeText(mActivity, reason, Toast.LENGTH_SHORT).show();
        if (mFeedbackListener != null) {
            mFeedbackListener.onSubmissionError(new ErrorResponse(networkError, reason, status));
        }
    }
}
