/*
 * Shows the screen for a live stream that has ended: a blurred background, the host's avatar, name
 * and level, and viewer, gift, follower and duration figures. onCreate reads the auth token from
 * the default shared preferences and a serialized StreamDetail from the intent. updateUI then
 * fills the views, or falls back to showEmptyView when there is no stream. Both paths call
 * setBackground, which fetches a reduced cover through Fresco and passes it via mMainHandler to a
 * worker thread that blurs it before the UI thread shows it; a missing or failed cover uses a
 * bundled default. streamClose can also refresh the screen from a server call.
 */
package tv.ixsatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.client.StreamClient;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.StreamDetail;
import tv.ixsatix.sdk.model.User;
import tv.ixsatix.utils.FastBlurUtil;
import tv.ixsatix.utils.JsonUtils;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomTextView;

public class LiveFinishedActivity extends AppCompatActivity {
    private static final String LOG_TAG = "LiveFinishedActivity";

    /**
     * Message codes for mMainHandler: 0 asks for the bundled default blur, and 1 carries a cover
     * bitmap in msg.obj.
     */
    private final static int UPDATE_BACKGROUND_DEFAULT = 0;
    private final static int UPDATE_BACKGROUND = 1;

    /**
     * Read from the live_finished_from extra. 1 also shows hostExtrasLayout in updateUI, and any
     * other value, including 0 when the extra is absent, hides it.
     */
    private int mFinishedFrom = 0;

    @InjectView(R.id.live_detail_empty)
    CustomTextView emptyView;
    @InjectView(R.id.bg_image)
    ImageView bgImage;
    @InjectView(R.id.close_btn)
    ImageView closeBtn;
    @InjectView(R.id.live_finished_title)
    CustomTextView liveFinishedTitle;
    @InjectView(R.id.avatar)
    SimpleDraweeView avatar;
    @InjectView(R.id.name_parent)
    LinearLayout nameParent;
    @InjectView(R.id.name)
    CustomTextView name;
    @InjectView(R.id.level)
    ImageView levelBg;
    @InjectView(R.id.level_n)
    TextView levelN;
    @InjectView(R.id.watcher_count)
    CustomTextView watcherCount;
    @InjectView(R.id.host_extras_layout)
    LinearLayout hostExtrasLayout;
    @InjectView(R.id.live_gold)
    CustomTextView liveGoldView;
    @InjectView(R.id.live_followee)
    CustomTextView liveFollowee;
    @InjectView(R.id.live_duration)
    CustomTextView liveDuration;

    /**
     * Written by the blur worker threads and read on the UI thread when the result is shown.
     */
    private Bitmap blurBitmap;

    private Activity mActivity;

    private SharedPreferences sharedPreferences;

    /**
     * Empty when no token is stored, in which case streamClose skips the server call.
     */
    private String mAuthToken = "";

    private long mStreamId = 0;
    private StreamDetail mStreamDetail;
    /**
     * Set by updateUI from a non-null stream; when non-null, the close button also reopens
     * MainActivity.
     */
    private User mHost;
    /**
     * Empty means no cover, so setBackground uses the default blurred image.
     */
    private String  mCoverImageUrl = "";

    /**
     * Created during field initialization on the main thread, so it is bound to the main looper.
     * The Fresco subscriber posts here to get off the callback's thread before blurring starts.
     */
    private Handler mMainHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_BACKGROUND_DEFAULT:
                    showDefaultBlurBg(R.mipmap.default_blur);
                    break;
                case UPDATE_BACKGROUND: {
                    Bitmap bitmap = (Bitmap) msg.obj;
                    showBlurBg(bitmap);
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_finished);
        // Must follow setContentView, since injection looks up views in the inflated layout, and
        // every later step uses the injected fields.
        ButterKnife.inject(this);
        mActivity = this;

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mAuthToken = sharedPreferences.getString("token", "");

        // Extras are read before updateUI so that mFinishedFrom and mStreamDetail are set; with no
        // stream_detail extra the empty view is shown.
        getIntentExtras();
        setupUI();

        if(mStreamDetail == null) {
            updateUI(null);
        } else {
            updateUI(mStreamDetail);
        }
    }

    private void getIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        // Requires the intent to carry extras; getInt returns 0 when live_finished_from is absent.
        mFinishedFrom = bundle.getInt("live_finished_from");
        L.i(LOG_TAG + " mStreamId: " + mStreamId + ", mFinishedFrom: " + mFinishedFrom);

        // The stream id is taken from the detail only when one was passed. Otherwise mStreamId
        // stays 0, which streamClose treats as no stream.
        StreamDetail streamDetail = (StreamDetail)bundle.getSerializable("stream_detail");
        if(streamDetail != null) {
            mStreamDetail = streamDetail;
            mStreamId = mStreamDetail.getId();
        }

    }

    private void setupUI() {
        // Only the close button gets a listener; clickListener dispatches on the view id.
        closeBtn.setOnClickListener(clickListener);

    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.close_btn:
                    L.i(LOG_TAG + " click go_homepage_btn");
                    // mHost is set only after updateUI had a stream with a host. In that case
                    // MainActivity is started with CLEAR_TOP and start_splash 1, so activities
                    // above an existing MainActivity are removed. In every case this screen
                    // finishes.
                    if (mHost != null) {
                        Intent mainIntent = new Intent(LiveFinishedActivity.this, MainActivity.class);
                        mainIntent.putExtra("start_splash", 1);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mainIntent);
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Asks the server to close the stream and shows the returned detail. No network or a
     * non-positive mStreamId shows the empty view at once, while a missing ClientManager,
     * StreamClient or auth token does nothing. Retrofit delivers these callbacks on the main
     * thread on Android, so they update views directly.
     */
    private void streamClose() {
        L.i(LOG_TAG + " streamClose");
        if (!Utils.checkNetwork(this)){
            updateUI(null);
        } else {
            ClientManager cm = ClientManager.getInstance();
            if (cm != null) {
                StreamClient streamClient = cm.getStreamClient();
                if (streamClient != null) {
                    if (mStreamId <= 0) {
                        updateUI(null);
                    } else if (!TextUtils.isEmpty(mAuthToken)){
                        Call<StreamDetail> call = streamClient.streamClose(mAuthToken, String.valueOf(mStreamId));
                        call.enqueue(new Callback<StreamDetail>() {
                            @Override
                            public void onResponse(Call<StreamDetail> call, Response<StreamDetail> response) {
                                L.i(LOG_TAG + " streamClose onResponse");
                                // Only 200 counts as success; a 200 with no body passes null and
                                // so shows the empty view.
                                if (response.code() == 200) {
                                    L.i(LOG_TAG + " streamClose success");
                                    StreamDetail streamDetail = response.body();
                                    updateUI(streamDetail);
                                } else {
                                    L.e(LOG_TAG + " streamClose failed code:" + response.code());
                                    // The empty view is shown before the error body is parsed, so
                                    // a parse failure still leaves the screen in its empty state.
                                    // The toast then shows either the server message or the
                                    // exception message.
                                    updateUI(null);
                                    try {
                                        ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
                                        if (errorMessage != null) {
                                            L.e(LOG_TAG + " loadWatcherList onResponse:" + errorMessage.getMessage());
                                            // These three server error codes send the user to log
                                            // in again, and the message is still shown.
                                            if (errorMessage.getErrorCode() == 100017 ||
                                                    errorMessage.getErrorCode() == 100056 ||
                                                    errorMessage.getErrorCode() == 100057   ) {
                                                Utils.reLogin(mActivity);
                                            }
                                            Toast.makeText(mActivity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        L.e(LOG_TAG + " loadWatcherList onResponse:" + e.getMessage());
                                        Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<StreamDetail> call, Throwable t) {
                                L.e(LOG_TAG + " streamClose onFailure:\n" + t.getMessage());
                                Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                                t.printStackTrace();
                                updateUI(null);
                            }
                        });
                    }

                }
            }
        }
    }

    private void showEmptyView() {
        // The background is still drawn: the cover if an earlier updateUI stored one, otherwise
        // the default blur.
        setBackground();
        avatar.setVisibility(View.GONE);
        nameParent.setVisibility(View.GONE);
        watcherCount.setVisibility(View.GONE);
        hostExtrasLayout.setVisibility(View.GONE);
        liveFinishedTitle.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Null shows the empty state. Otherwise the cover URL is stored before setBackground, which
     * reads it. The two mFinishedFrom branches differ only in hostExtrasLayout, which is visible
     * for 1 and gone otherwise.
     */
    private void updateUI(StreamDetail stream){
        if(stream == null) {
            showEmptyView();
        } else {
            mCoverImageUrl = stream.getCoverImage();
            L.i("LiveFinishedActivity mCoverImageUrl:" + mCoverImageUrl);
            setBackground();
            closeBtn.setVisibility(View.VISIBLE);
            if(mFinishedFrom == 1) {
                avatar.setVisibility(View.VISIBLE);
                nameParent.setVisibility(View.VISIBLE);
                watcherCount.setVisibility(View.VISIBLE);
                hostExtrasLayout.setVisibility(View.VISIBLE);
                liveFinishedTitle.setVisibility(View.VISIBLE);
            } else {
                hostExtrasLayout.setVisibility(View.GONE);
                liveFinishedTitle.setVisibility(View.VISIBLE);
                avatar.setVisibility(View.VISIBLE);
                nameParent.setVisibility(View.VISIBLE);
                watcherCount.setVisibility(View.VISIBLE);
            }

            mHost = stream.getHost();
            // Without a host, the name, level and figures stay as the layout left them, and the
            // close button only finishes.
            if(mHost != null) {
                name.setText(mHost.getNickname());
                Utils.setLevelIcon(mHost.getLevel(), levelBg);
                Utils.setLevelTextColor(mActivity, mHost.getLevel(), levelN);
                levelN.setText(String.valueOf(mHost.getLevel()));
                // The avatar is requested at its 256x256 variant: for an avatar URL U with suffix
                // S, the request is U_256x256.S.
                avatar.setController(Utils.getDraweeController(mHost.getAvatar() + "_256x256." +
                        Utils.getSuffixName(mHost.getAvatar()), avatar));
                Utils.setLiveFinishedTextView(mActivity, watcherCount, Utils.getNumberFormat(stream.getTotalViewers()),
                        R.string.live_finished_viewers);

                Utils.setLiveFinishedTextView(mActivity, liveGoldView, Utils.getNumberFormat(mHost.getGiftReceived()),
                         R.string.live_finished_diamonds);
                Utils.setLiveFinishedTextView(mActivity, liveFollowee, Utils.getNumberFormat(mHost.getTotal_follower()),
                        R.string.live_finished_fans);
                // Duration is formatted by Utils.stringForTime and the other figures by
                // Utils.getNumberFormat. Gifts and followers come from the host, while viewers and
                // duration come from the stream.
                Utils.setLiveFinishedTextView(mActivity, liveDuration, Utils.stringForTime(stream.getDuration()),
                        R.string.live_finished_time);
            }
        }
    }

    /**
     * Decodes and blurs the bundled resource on a new thread, then sets it on the UI thread, since
     * views may only be touched there.
     */
    private void showDefaultBlurBg(final int resId){
        new Thread(){
            @Override
            public void run() {
                blurBitmap = getBlurBitmap(Utils.getLocalBitmap(mActivity, resId));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bgImage.setImageBitmap(blurBitmap);
                        bgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                });
            }
        }.start();
    }

    /**
     * Works like showDefaultBlurBg but starts from an already loaded bitmap; oriBmp must be
     * non-null.
     */
    private void showBlurBg(final Bitmap oriBmp){
        new Thread(){
            @Override
            public void run() {
                blurBitmap = getBlurBitmap(oriBmp);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bgImage.setImageBitmap(blurBitmap);
                        bgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                });
            }
        }.start();
    }

    private void setBackground(){
        if (TextUtils.isEmpty(mCoverImageUrl)) {
            showDefaultBlurBg(R.mipmap.default_blur);
        } else {
            // Requests the 256x256 variant of the cover, built the same way as the avatar URL, so
            // the blur works on that variant rather than the full cover.
            ImageRequest imageRequest =
                    ImageRequestBuilder.newBuilderWithSource(
                            Uri.parse(mCoverImageUrl + "_256x256." + Utils.getSuffixName(mCoverImageUrl)))
                            .setProgressiveRenderingEnabled(true)
                            .build();

            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest,getApplicationContext());

            // CallerThreadExecutor runs these callbacks on whichever thread delivers the result.
            // That is why they only build a message and leave view work to mMainHandler.
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                //onNewResultImpl代表下载成功，这里响应中获得bitmap
                @Override
                public void onNewResultImpl(@Nullable Bitmap bitmap) {
                    Message message = new Message();
                    // The callback's bitmap belongs to the pipeline's reference and may be
                    // released once this method returns, so only the value from Utils.copyOf is
                    // posted. A null result falls back to the default blur.
                    Bitmap copy = Utils.copyOf(bitmap);
                    if (copy == null) {
                        message.what = UPDATE_BACKGROUND_DEFAULT;
                    } else {
                        message.what = UPDATE_BACKGROUND;
                        message.obj = copy;
                    }
                    mMainHandler.sendMessage(message);
                }

                //下载失败
                @Override
                public void onFailureImpl(DataSource dataSource) {
                    // A failed download shows the bundled default instead of leaving the
                    // background empty.
                    Message message = new Message();
                    message.what = UPDATE_BACKGROUND_DEFAULT;
                    mMainHandler.sendMessage(message);
                }
            }, CallerThreadExecutor.getInstance());
        }
    }

    private Bitmap getBlurBitmap(Bitmap loadedBitmap){
        // Copies into a mutable bitmap of the same config, so the blur works on the copy and the
        // input bitmap is left unchanged. loadedBitmap must not be null.
        Bitmap blurBitmap = loadedBitmap.copy(loadedBitmap.getConfig(), true);
        blurBitmap = FastBlurUtil.blur(blurBitmap);
        return blurBitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
