/*
 * Drives the screen where a user sets up and starts a live stream: a title, chosen channels, and
 * at most one of Facebook or Twitter to share to. Tapping the start button disables it and posts a
 * JSON start request; on success the returned StreamDetail is kept, then either share content is
 * fetched and shown in the chosen platform's share flow, or the host MyLiveActivity is told to
 * show the live UI directly. Share results come back through onActivityResult, which also receives
 * the channel picker's choice, and the share paths end in enterMyLivePage. Failures of the start
 * request re-enable the button, show a toast and in most cases close the activity. A separate
 * block checks and requests camera and microphone permissions, offering the app settings screen
 * when they are refused.
 */
package tv.ixsatix.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.activity.ChooseChannelActivity;
import tv.ixsatix.activity.TopicListActivity;
import tv.ixsatix.activity.MyLiveActivity;
import tv.ixsatix.activity.WebViewActivity;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.Constants;
import tv.ixsatix.sdk.client.StreamClient;
import tv.ixsatix.sdk.client.StreamPlayClient;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.ShareResponse;
import tv.ixsatix.sdk.model.StreamDetail;
import tv.ixsatix.sdk.model.StreamStartRequestBody;
import tv.ixsatix.sdk.model.Topic;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.PermissionsChecker;
import tv.ixsatix.utils.TwitterBuilder;
import tv.ixsatix.utils.Utils;

public class StartLiveFragment extends Fragment {
    private static final String LOG_TAG = "StartLiveFragment";
    /**
     * Host activity taken from the context given to onAttach; used throughout for resources,
     * intents, toasts, finishing and the final cast in enterMyLivePage.
     */
    private Activity mActivity;

    @InjectView(R.id.close_btn)
    ImageView mCloseBtn;
    @InjectView(R.id.edit_chat_title)
    EditText mEditChatTitle;
    @InjectView(R.id.add_topic_for_live)
    TextView mAddTopicForLive;
    @InjectView(R.id.share_facebook)
    ImageView mShareFacebookBtn;
    @InjectView(R.id.share_twitter)
    ImageView mShareTwitterBtn;
    @InjectView(R.id.start_live_btn)
    TextView mStartLiveBtn;
    @InjectView(R.id.terms)
    TextView mTerms;
    @InjectView(R.id.progress_bar)
    ProgressBar mProgressBar;


    private Bundle mIntentExtras;

    /**
     * Read once in onAttach; the token is sent with both the start and the share requests.
     */
    private String mAuthToken;
    private String mImUserId;

    /**
     * Stream returned by a successful start request; it is stored before any share begins and
     * handed to MyLiveActivity by enterMyLivePage.
     */
    private StreamDetail streamDetail;
    /**
     * Channel names from the last ChooseChannelActivity result, sent with the start request only
     * when the list is non-empty.
     */
    private List<String> addChannels;
    /**
     * onActivityResult forwards every result to this manager so the Facebook share dialog can
     * dispatch its own callback.
     */
    private CallbackManager callbackManager;

    /**
     * Request codes under which the two share flows report back; onActivityResult enters the live
     * page on either, whatever the result code.
     */
    public static final int FACEBOOK_SHARE_REQUEST_CODE = 135;
    public static final int TWITTER_SHARE_REQUEST_CODE = 136;
    private ShareDialog shareDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        
        L.i( "StartLiveFragment onAttach");
        
        
        // A context that is not an Activity falls back to getActivity().
        if (context instanceof Activity) {
            this.mActivity = (Activity) context;
        } else {
            this.mActivity = getActivity();
        }

        // Both values default to an empty string, so with nothing stored the requests carry an
        // empty token.
        SharedPreferences sf= PreferenceManager.getDefaultSharedPreferences(mActivity);
        mAuthToken = sf.getString("token", "");
        mImUserId = sf.getString("im_user_id", "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View mRootView = inflater.inflate(R.layout.fragment_start_live, container, false);
        // Views must be injected before setupUI below, which touches each of them.
        ButterKnife.inject(this, mRootView);

        Utils.googleAnalyticsScreen(mActivity, "Start stream");

        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(mActivity);

        // Starts empty on each view creation; only a channel-picker result fills it.
        addChannels = new ArrayList<>();

        getIntentExtras();
        
        setupUI();
        
        // With the flag true, the next checkPermission call runs the full check.
        mPermissionsChecker = new PermissionsChecker(mActivity);
        isRequireCheck = true;
        
        return mRootView;
    }

    private void getIntentExtras() {
        mIntentExtras = mActivity.getIntent().getExtras();
    }
    
    private void setupUI() {
        // Facebook starts selected and Twitter not, which sets up the rule that at most one share
        // target is on.
        mShareFacebookBtn.setSelected(true);
        mShareTwitterBtn.setSelected(false);

        mCloseBtn.setOnClickListener(clickListener);

        mEditChatTitle.addTextChangedListener(textWatcher);

        mAddTopicForLive.setOnClickListener(clickListener);
        mShareFacebookBtn.setOnClickListener(clickListener);
        mShareTwitterBtn.setOnClickListener(clickListener);
        mStartLiveBtn.setOnClickListener(clickListener);

        // The LinkMovementMethod is what lets the ClickableSpan inside the terms text receive
        // taps.
        mTerms.setText(getClickableSpan());
        mTerms.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Builds the terms text with only the live_terms substring styled as a link: underlined,
     * accent-coloured and opening the host policy page. live_terms must occur inside
     * start_live_terms; otherwise indexOf gives -1 and setSpan rejects the negative start. For
     * example, with a full text "Agree to Terms" and link text "Terms", position is 9 and all
     * three spans cover 9 to 14.
     */
    private SpannableString getClickableSpan() {
        SpannableString spanStr = new SpannableString(mActivity.getResources().getString(R.string.start_live_terms));

        String startLiveTerms = mActivity.getResources().getString(R.string.start_live_terms);
        String liveTerms = mActivity.getResources().getString(R.string.live_terms);
        int position = startLiveTerms.indexOf(liveTerms);

        L.i( "StartLiveFragment startLiveTerms:"+startLiveTerms+"\nstartLiveTerms.length:"+startLiveTerms.length());
        L.i( "StartLiveFragment liveTerms:"+liveTerms+"\nliveTerms.length:"+liveTerms.length());
        L.i( "StartLiveFragment position:"+position);

        spanStr.setSpan(new UnderlineSpan(), position, position+liveTerms.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // The policy URL carries the current locale language and access_type=in_app;
                // WebViewActivity receives it as policy_url together with type 4.
                String urlHostPolicy =  Constants.mWebServerUrl + "/host_policy?language=" + Utils.getLocaleLanguage1() + "&access_type=in_app";
                Intent intentWeb = new Intent(mActivity, WebViewActivity.class);
                intentWeb.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intentWeb.putExtra("policy_url", urlHostPolicy);
                intentWeb.putExtra("type", 4);
                startActivity(intentWeb);
            }

        }, position, position+liveTerms.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanStr.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.colorAccent)), position, position+liveTerms.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanStr;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        L.i( "StartLiveFragment onActivityResult");

        L.i( "StartLiveFragment requestCode: "+requestCode+", resultCode: "+resultCode);

        // Every result goes to the Facebook callback manager first, so the dialog registered under
        // FACEBOOK_SHARE_REQUEST_CODE sees its own result.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // A topic result only relabels the topic view from current_selected_topic; addChannels is
        // left as it was, so the start request still sends the earlier channels. A null topic
        // leaves the label unchanged.
        if (requestCode == TopicListActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Topic topic = (Topic)data.getSerializableExtra("current_selected_topic");
            if (topic != null) {
                mAddTopicForLive.setText(topic.getName());
            }
        }

        // Both share codes move on to the live page regardless of result code, so a cancelled
        // share still enters it.
        if (requestCode == FACEBOOK_SHARE_REQUEST_CODE) {
            enterMyLivePage();
        }

        if (requestCode == TWITTER_SHARE_REQUEST_CODE) {
            enterMyLivePage();
        }

        // The picker's list is read only on RESULT_OK with a non-null bundle; a cancelled pick
        // keeps the previous channels and label.
        if (requestCode == ChooseChannelActivity.CHOOSE_CHANNEL_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            ArrayList<String> channels = null;
            if (bundle != null)
                channels = bundle.getStringArrayList("choose_channels");
            if (channels != null) {
                // The new selection replaces the previous one, matching the label below
                addChannels.clear();
                // Builds a label such as "#music, #news" from ["music", "news"]: each name gets a
                // "#" and all but the last are followed by ", ". An empty list clears addChannels
                // and sets an empty label.
                String strChannels = "";
                for (int i=0; i<channels.size(); i++) {
                    String channel = channels.get(i);
                    addChannels.add(channel);
                    strChannels += "#" + channel;
                    if (i != channels.size()-1) {
                        strChannels += ", ";
                    }
                }
                mAddTopicForLive.setText(strChannels);
            }
        }

    }

    /**
     * One listener serves all five buttons, dispatching on the view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close_btn:

                    // Exit and topic taps are logged as analytics events before acting.
                    Utils.googleAnalyticsEvents(mActivity, "Start stream/Exit");

                    if (mActivity != null)
                        mActivity.finish();
                    break;
                case R.id.add_topic_for_live:

                    Utils.googleAnalyticsEvents(mActivity, "Start stream/Select topic");

                    if (mActivity != null)
                    {
                        // The picker is opened with from_start_live_page set to true and answers
                        // under CHOOSE_CHANNEL_REQUEST_CODE.
                        Intent intent = new Intent(mActivity, ChooseChannelActivity.class);
                        intent.putExtra("from_start_live_page", true);
                        startActivityForResult(intent, ChooseChannelActivity.CHOOSE_CHANNEL_REQUEST_CODE);
                    }
                    break;
                // The two share buttons act as a radio pair that may also be empty: tapping the
                // selected one turns it off, tapping the other turns that one on and this one off,
                // so both are never selected together.
                case R.id.share_facebook:
                    if (mShareFacebookBtn.isSelected())
                        mShareFacebookBtn.setSelected(false);
                    else {
                        mShareFacebookBtn.setSelected(true);
                        mShareTwitterBtn.setSelected(false);
                    }
                    break;
                case R.id.share_twitter:
                    if (mShareTwitterBtn.isSelected())
                        mShareTwitterBtn.setSelected(false);
                    else {
                        mShareFacebookBtn.setSelected(false);
                        mShareTwitterBtn.setSelected(true);
                    }
                    break;
                case R.id.start_live_btn:

                    Utils.googleAnalyticsEvents(mActivity, "Start stream/Go live");

                    // 隐藏软键盘
                    InputMethodManager in = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(mEditChatTitle.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    L.i("StartLiveFragment click start_live_btn");
                    
                    // The button stays unclickable until a failure path in startStream re-enables
                    // it, which keeps a second tap from sending a second start request.
                    mStartLiveBtn.setClickable(false);
                    
                    startStream();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows the cursor while the title is being edited and hides it once the field is empty.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            mEditChatTitle.setCursorVisible(true);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each change moves the caret to the end of the text; an empty field hides the cursor
            // until beforeTextChanged shows it again on the next edit.
            if(mEditChatTitle.getText().length()>0){
                mEditChatTitle.setSelection(mEditChatTitle.getText().length());
            }else {
                mEditChatTitle.setCursorVisible(false);
            }
        }
    };
    
    /**
     * Sends the stream start request asynchronously and routes its outcome: success leads to a
     * share flow or straight into the live page, while errors re-enable the start button.
     */
    private void startStream() {
        L.i("StartLiveFragment startStream");

        showProgressBar(true);
        
        ClientManager cm = ClientManager.getInstance();
        
        // Without a ClientManager the button is re-enabled and nothing is sent.
        if (cm == null) {
            mStartLiveBtn.setClickable(true);
            return;
        }
        
        StreamPlayClient streamPlayClient = cm.getStreamPlayClient();

        if (streamPlayClient == null) {
            showProgressBar(false);
            mStartLiveBtn.setClickable(true);
            return;
            
        } else {
            String jsonString = "";

            StreamStartRequestBody streamStartRequestBody = new StreamStartRequestBody();

            // Subject and channels are set only when present, so empty values are left unset in
            // the request object.
            if (mEditChatTitle.getText().length() > 0) {
                streamStartRequestBody.setSubject(mEditChatTitle.getText().toString());
                
                L.i( "StartLiveFragment title:"+mEditChatTitle.getText().toString());
            }

            if (mAddTopicForLive.getText().length() > 0) {
            }

            if (addChannels.size() > 0) {
                streamStartRequestBody.setChannels(addChannels);

                L.i( "StartLiveFragment channels.size:"+addChannels.size());
            }

            // Device id and the fixed platform name are sent on every request.
            streamStartRequestBody.setDevice_id(Utils.getDeviceId(mActivity));
            streamStartRequestBody.setDevice_platform("Android");

            jsonString = JsonUtils.toJson(streamStartRequestBody);

            L.i( "StartLiveFragment " + jsonString);

            // The body goes out as UTF-8 JSON, with the auth token and user agent passed as
            // separate call arguments.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);

            Call<StreamDetail> call = streamPlayClient.streamStart(mAuthToken, Utils.getUserAgent(mActivity), body);

            // Retrofit on Android delivers these callbacks on the main thread, so they can update
            // views directly.
            call.enqueue(new Callback<StreamDetail>() {
                @Override
                public void onResponse(Call<StreamDetail> call, Response<StreamDetail> response) {
                    L.i( "StartLiveFragment startStream onResponse");
                    L.i( "StartLiveFragment startStream response.code:"+response.code());

                    showProgressBar(false);

                    // Only 200 counts as success; any other code is handled as an error below.
                    if (response.code() == 200) {

                        streamDetail = response.body();
                        if (streamDetail != null) {
                            // The share selection is read when the response arrives, so a toggle
                            // made while the request was pending still counts; Facebook sends
                            // share type 1, Twitter 2, and neither goes straight to the live page.
                            if (mShareFacebookBtn.isSelected()) {
                                shareLink(1, streamDetail.getId());
                            } else if (mShareTwitterBtn.isSelected()) {
                                shareLink(2, streamDetail.getId());
                            } else {
                                enterMyLivePage();
                            }
                        }
                    } else {

                        mStartLiveBtn.setClickable(true);
                        
                        try {
                            // A null ErrorMessage closes the activity; a thrown exception while
                            // reading or parsing the body shows its message and also closes it.
                            ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                            if (errorMessage == null) {
                                if (mActivity != null)
                                    mActivity.finish();
                            } else {
                                // These three error codes send the user through Utils.reLogin; the
                                // server's message is then shown as a toast.
                                if (errorMessage.getErrorCode() ==  100017
                                        || errorMessage.getErrorCode() ==  100056
                                        || errorMessage.getErrorCode() ==  100057) {
                                    
                                    Utils.reLogin(mActivity);
                                }

                                Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                            L.e( "StartLiveFragment onResponse:"+e.getMessage());

                            Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();

                            if (mActivity != null)
                                mActivity.finish();
                        }
                    }
                }
                @Override
                public void onFailure(Call<StreamDetail> call, Throwable t) {
                    L.e( "StartLiveFragment onFailure:"+t.getMessage());
                    
                    mStartLiveBtn.setClickable(true);

                    showProgressBar(false);

                    // An empty failure message is replaced by the net_unavailable string before
                    // the activity is closed.
                    if (TextUtils.isEmpty(t.getMessage())) {
                        Toast.makeText(mActivity, mActivity.getResources().getString(R.string.net_unavailable), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    
                    if (mActivity != null)
                        mActivity.finish();
                }
            });
        }

    }

    /**
     * GONE rather than INVISIBLE, so the hidden bar takes no layout space.
     */
    private void showProgressBar(boolean show) {
        if (show) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the stream service for share content for streamId, with shareType 1 for Facebook or 2
     * for Twitter. A 200 hands the body to doShare; any other code or a failed call enters the
     * live page first and then shows a centred toast with the error. With no ClientManager or
     * stream client it returns without entering the live page.
     */
    private void shareLink(final int shareType, long streamId) {
        L.i( "StartLiveFragment shareLink");

        ClientManager cm = ClientManager.getInstance();
        if (cm == null) {
            return;
        }
        StreamClient streamClient = cm.getStreamClient();
        if (streamClient == null) {
            return;
        } else {
            Call<ShareResponse> call = streamClient.shareStream(mAuthToken, streamId, shareType);
            call.enqueue(new Callback<ShareResponse>() {
                @Override
                public void onResponse(Call<ShareResponse> call, Response<ShareResponse> response) {
                    L.i( "StartLiveFragment shareLink onResponse.code: "+response.code());
                    if (response.code() == 200) {
                        ShareResponse shareResponse = response.body();
                        try {
                            // doShare picks the platform from the type in the response body, not
                            // from shareType; the declared MalformedURLException is only logged
                            // here.
                            doShare(shareResponse);
                        } catch (MalformedURLException e) {
                            e.printStackTrace();

                            L.e("StartLiveFragment MalformedURLException e: " + e.getMessage());
                        }
                    } else {
                        // The live page is entered before the error body is parsed, so a share
                        // error does not keep the user on this screen.
                        enterMyLivePage();
                        try {
                            ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                            if (errorMessage != null) {
                                Toast mToast = Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT);
                                mToast.setGravity(Gravity.CENTER, 0, 0);
                                mToast.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                            L.e("StartLiveFragment shareLink onResponse:" + e.getMessage());

                            Toast mToast = Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT);
                            mToast.setGravity(Gravity.CENTER, 0, 0);
                            mToast.show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ShareResponse> call, Throwable t) {
                    L.e( "StartLiveFragment shareLink onFailure:"+t.getMessage());
                    
                    enterMyLivePage();
                    
                    Toast mToast = Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                }
            });
        }
    }

    /**
     * Dispatches on the type in the server's share content: 1 opens the Facebook dialog, 2 the
     * Twitter flow. A null response or any other type does nothing, so no page change follows.
     */
    private void doShare(ShareResponse response) throws MalformedURLException {
        L.i( "StartLiveFragment doShare");

        if (response != null) {
            int type = response.getType();
            String url = response.getUrl();
            String imageUrl = response.getImageUrl();
            String description = response.getDescription();

            switch (type) {
                case 1:
                    shareWithFacebook(imageUrl, url, description);
                    break;
                case 2:
                    shareWithTwitter(imageUrl, url, description);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Registering with FACEBOOK_SHARE_REQUEST_CODE routes the dialog result back through
     * onActivityResult. The callbacks only log; after the dialog the page change happens there.
     * When the dialog cannot be shown, the live page is entered directly.
     */
    private void shareWithFacebook(String imageUrl, String linkUrl, String description) {
        L.i( "StartLiveFragment shareWithFacebook, iamgeUrl:"+imageUrl+", linkUrl: "+linkUrl+", description: "+description);

        // The image, link and description all come from the share response; canShow decides
        // whether the link dialog can open on this device.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setImageUrl(Uri.parse(imageUrl))
                    .setContentUrl(Uri.parse(linkUrl))
                    .setContentDescription(description)
                    .build();
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    L.i( "StartLiveFragment FacebookCallback.onSuccess: " + result.toString());
                }

                @Override
                public void onCancel() {
                    L.i( "StartLiveFragment FacebookCallback.onCancel");
                }

                @Override
                public void onError(FacebookException error) {
                    L.e( "StartLiveFragment FacebookCallback.onError: " + error.getMessage());
                }
            }, FACEBOOK_SHARE_REQUEST_CODE);
            shareDialog.show(linkContent);
        } else {
            enterMyLivePage();
        }
    }

    /**
     * Downloads the share image, writes it to a JPEG file on external storage and passes that
     * file's URI, the link and the description to TwitterBuilder under TWITTER_SHARE_REQUEST_CODE.
     * A false result from show() is treated as Twitter not being installed: a toast, then a direct
     * move to the live page. A malformed link is only printed, so neither the share nor
     * enterMyLivePage runs.
     */
    private void shareWithTwitter(String imageUrl, String linkUrl, String description) {
        L.i( "StartLiveFragment shareWithTwitter");

        // The download runs on the calling thread; a failed download yields null, and savebitmap
        // then catches the resulting error and still returns the file.
        Bitmap bm = getBitmapFromURL(imageUrl);
        File file = savebitmap(bm, "twitterShare.jpeg");
        Uri uri = getImageUri(file);

        try {
            TwitterBuilder builder = new TwitterBuilder(mActivity)
                    .url(new URL(linkUrl))
                    .image(uri)
                    .text(description)
                    .requestCode(TWITTER_SHARE_REQUEST_CODE);

            if (!builder.show()) {
                Utils.toastMessage(mActivity, mActivity.getResources().getString(R.string.error_not_install_twitter));

                enterMyLivePage();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes bm as a quality-100 JPEG under filename in the external storage root, replacing any
     * earlier file of that name. The stream is closed by try-with-resources; any exception,
     * including one from a null bitmap, is printed and the File is returned anyway, possibly
     * empty.
     */
    private File savebitmap(Bitmap bm, String filename) {
        String extStorageDirectory = Environment.getExternalStorageDirectory()
                .toString();
        File file = new File(extStorageDirectory, filename);
        if (file.exists()) {
            // The earlier file is removed first so nothing of a previous share image remains.
            file.delete();
            file = new File(extStorageDirectory, filename);
        }

        try (OutputStream outStream = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * Gives a file-scheme URI for the saved image.
     */
    public Uri getImageUri(File file) {
        return Uri.fromFile(file);
    }

    /**
     * Fetches src over HTTP and decodes the body into a Bitmap, returning null when the URL is
     * malformed, the connection fails or the data cannot be decoded.
     */
    public static Bitmap getBitmapFromURL(String src) {
        Bitmap bitmap = null;
        try {
            // The permit-all policy lets this network read run on the calling thread without a
            // StrictMode violation; it stays set on that thread after the method returns.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }
    
    /*-------------------- Permission --------------------*/
    
    public static final int PERMISSIONS_GRANTED = 0; // 权限授权
    /**
     * Together with PERMISSIONS_GRANTED, these match the result codes 0 and 1 that
     * allPermissionsGranted and the dialog's cancel button set on the host activity.
     */
    public static final int PERMISSIONS_DENIED = 1; // 权限拒绝

    /**
     * onRequestPermissionsResult counts a grant only when this code comes back.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;
    public static final int REQUEST_CODE = 0; // 请求码
    /**
     * checkPermission requests this whole array when the checker reports it lacking.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    private static final String PACKAGE_URL_SCHEME = "package:";

    
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    
    /**
     * Help dialog shown after a refusal; kept in a field so a later check or a full grant can
     * dismiss it.
     */
    private MaterialDialog materialDialog;

    private boolean isRequireCheck; // 是否需要系统权限检测

    /**
     * Runs the check only when isRequireCheck is true; a false flag, left by a refusal, is reset
     * to true and this one call is skipped, so the following call checks again. On API 23 and
     * above with permissions lacking, any open help dialog is closed and the system request is
     * made; below 23 or with nothing lacking, the granted path runs.
     */
    private void checkPermission() {
        L.i("StartLiveFragment checkPermission");
        
        if (isRequireCheck) {
            if (Build.VERSION.SDK_INT >= 23
                    && mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                if (materialDialog != null && materialDialog.isShowing()) {
                    materialDialog.dismiss();
                }

                requestPermissions(PERMISSIONS); // 请求权限

            } else {
                allPermissionsGranted(); // 全部权限都已获取
            }
        } else {
            isRequireCheck = true;
        }
    }

    private void requestPermissions(String... permissions) {
        L.i("StartLiveFragment requestPermissions");
        ActivityCompat.requestPermissions(mActivity, permissions, PERMISSION_REQUEST_CODE);
    }

    /**
     * 全部权限均已获取
     */
    private void allPermissionsGranted() {
        L.i("StartLiveFragment allPermissionsGranted");
        
        // Result 0, the PERMISSIONS_GRANTED value, is set on the host before any open help dialog
        // is dismissed.
        if (mActivity != null)
            mActivity.setResult(0);
        
        if (materialDialog != null && materialDialog.isShowing()) {
            materialDialog.dismiss();
        }
        
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        L.i("StartLiveFragment onRequestPermissionsResult, requestCode: " + requestCode);

        // A grant counts only with the matching request code and no denied entry; anything else
        // clears isRequireCheck, so the next checkPermission call is skipped, and shows the help
        // dialog.
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            isRequireCheck = true;

            allPermissionsGranted();
        } else {
            isRequireCheck = false;

            showMissingPermissionDialog();
        }
    }

    /**
     * 含有全部的权限
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        L.i("StartLiveFragment hasAllPermissionsGranted");
        
        // A single denial makes the result false; an empty array has no denial and so counts as
        // all granted.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                L.e("StartLiveFragment hasAllPermissionsGranted: false");
                
                return false;
            }
        }

        L.i("StartLiveFragment hasAllPermissionsGranted: true");
        
        return true;
    }


    private void showMissingPermissionDialog() {

        // The dialog cannot be cancelled, so the user must pick: settings opens this app's details
        // page, cancel sets result 1, the PERMISSIONS_DENIED value, on the host and closes it.
        materialDialog = new MaterialDialog.Builder(mActivity)
                .title(R.string.help)
                .content(R.string.string_help_text)
                .positiveText(R.string.settings)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        startAppSettings(); // 打开APP设置界面
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (mActivity != null) {
                            mActivity.setResult(1);
                            mActivity.finish();
                        }
                    }
                })
                .cancelable(false)
                .show();

    }

    /**
     * Opens the system app-details screen through a "package:" URI for this app; with no activity
     * the intent goes out without data.
     */
    private void startAppSettings() {
        L.i("StartLiveFragment startAppSettings");
        
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        
        if (mActivity != null) {
            intent.setData(Uri.parse(PACKAGE_URL_SCHEME + mActivity.getPackageName()));
        }
        
        startActivity(intent);
    }
    
    /**
     * The host must be a MyLiveActivity, or the cast throws ClassCastException; it receives
     * whatever the last successful start response stored in streamDetail.
     */
    private void enterMyLivePage() {
        L.i("StartLiveFragment enterMyLivePage");
        
        ((MyLiveActivity)mActivity).startLiveUI(streamDetail);
    }
}
