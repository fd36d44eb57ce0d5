/*
 * Shows the splash screen, waits SPLASH_SLEEP ms, fetches splash posters through the StreamClient
 * and then routes the user onward. With no posters it routes at once. With one poster it shows the
 * image and starts the skip countdown once the image loads or fails. With several it shows a pager
 * and starts the countdown when the last page is first selected. All timing runs through
 * mMainHandler, where mCountdownRunnable and UPDATE_SECONDS alternate each second until the count
 * reaches zero; then startIntent picks login or the screen named in the launch URI, and the
 * activity finishes.
 */
package tv.ixsatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.common.logging.FLog;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.adapter.LivePosterPagerAdapter;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.Constants;
import tv.ixsatix.sdk.client.StreamClient;
import tv.ixsatix.sdk.model.Poster;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.PermissionsChecker;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CirclePageIndicator;

public class AdSplashActivity extends AppCompatActivity {
    private static final String LOG_TAG = "AdSplashActivity";

    /**
     * Action of the broadcast sent from onBackPressed.
     */
    public static final String EXIT_APP = "sg.com.conversant.broadcast.exitapp";

    /**
     * Message codes for mMainHandler: START_LOAD_IMAGE starts the poster fetch, and UPDATE_SECONDS
     * refreshes the skip label and reschedules the countdown.
     */
    private static final int START_LOAD_IMAGE = 0;
    private static final int UPDATE_SECONDS = 1;

    /**
     * Seconds shown on the skip label; mCountdownRunnable takes one off per run. Starting from 3,
     * the label reads 3, then 2, then 1, and the third run reaches 0 and routes.
     */
    private int COUNTDOWN = 3;

    /**
     * Delay in milliseconds between onCreate and the poster fetch, during which only the splash
     * layout is visible.
     */
    private long SPLASH_SLEEP = (long) 2000;

    @InjectView(R.id.ad_poster_layout)
    FrameLayout adPosterLayout;
    @InjectView(R.id.ad)
    SimpleDraweeView mAdDraweeView;

    @InjectView(R.id.view_pager)
    ViewPager mViewPager;

    @InjectView(R.id.viewpager_indicator)
    CirclePageIndicator mIndicator;

    // countdown
    @InjectView(R.id.skip)
    TextView mSkip;

    @InjectView(R.id.next_icon)
    ImageView mNextButton;

    /**
     * Filled by updateUI only when more than one poster arrives.
     */
    private LivePosterPagerAdapter posterPagerAdapter;
    /**
     * Stays null until a 200 response brings a non-null body; updateUI branches on its size and
     * onPageSelected compares against its last index.
     */
    private List<Poster> posterList;
    /**
     * Kept so onBackPressed can cancel the request while it is in flight.
     */
    private Call<List<Poster>> mPosterCall;

    // check permissions
    private static final String PACKAGE_URL_SCHEME = "package:";
    public static final int REQUEST_CODE = 0;
    public static final int PERMISSIONS_GRANTED = 0;
    public static final int PERMISSIONS_DENIED = 1;
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    private static final int PERMISSION_REQUEST_CODE = 0;
    private MaterialDialog materialDialog;
    private boolean isRequireCheck; // 是否需要系统权限检测

    static final String[] PERMISSIONS = new String[] {
            "android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.ACCESS_WIFI_STATE",
            "android.permission.CHANGE_WIFI_MULTICAST_STATE",
            "android.permission.WAKE_LOCK",
            "android.permission.VIBRATE",
            "android.permission.WAKE_LOCK",
            "android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};

    private Activity mActivity;

    private SharedPreferences sharedPreferences;

    /**
     * Background animation of mNextButton, taken in onWindowFocusChanged and started or stopped as
     * pages change.
     */
    private AnimationDrawable anim;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_splash);

        // Must follow setContentView, since the annotated views are looked up in that layout;
        // setupUI below relies on these fields being set.
        ButterKnife.inject(this);

        mActivity = this;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        Utils.googleAnalyticsScreen(mActivity, "Splash");

        setupUI();

        mPermissionsChecker = new PermissionsChecker(this);
        isRequireCheck = true;

        // Keep the splash visible for a while before loading the posters
        mMainHandler.sendEmptyMessageDelayed(START_LOAD_IMAGE, SPLASH_SLEEP);

    }

    private void setupUI() {

        WindowManager wm = getWindowManager();
        android.graphics.Point outSize = new android.graphics.Point();
        wm.getDefaultDisplay().getSize(outSize);

        // Hidden until a countdown is due: updateUI shows it for a single poster, and
        // onPageSelected shows it on the last of several.
        mSkip.setVisibility(View.INVISIBLE);
        // skip_text is a format string filled with the remaining seconds, here the starting value
        // 3.
        mSkip.setText(String.format(getResources().getString(R.string.skip_text), String.valueOf(COUNTDOWN)));
        mSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMainHandler != null) {
                    // Dropping the pending tick keeps mCountdownRunnable from calling startIntent
                    // and finish a second time after this click.
                    mMainHandler.removeCallbacks(mCountdownRunnable);
                }
                startIntent();
                finish();
            }
        });

        // Made visible only when exactly one poster arrives.
        mAdDraweeView.setVisibility(View.INVISIBLE);

        posterPagerAdapter = new LivePosterPagerAdapter(getSupportFragmentManager());
        posterPagerAdapter.setPosterFrom(0);

        mViewPager.setAdapter(posterPagerAdapter);

        mIndicator.setViewPager(mViewPager);
        mIndicator.setLoopViewPager(false);

        mViewPager.addOnPageChangeListener(onPageChangeListener);
    }

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // Runs once, the first time the last page is selected. With 3 posters, selecting
            // position 2 shows the skip label, hides and stops the next arrow, and posts the first
            // countdown tick 1 s later. isScrollLastOne stops later visits from posting another
            // tick.
            if (position == posterList.size() - 1 &&
                    !isScrollLastOne) {

                mSkip.setVisibility(View.VISIBLE);
                mNextButton.setVisibility(View.GONE);
                mMainHandler.postDelayed(mCountdownRunnable, 1000);
                isScrollLastOne = true;

                if (anim != null) {
                    anim.stop();
                }
            } else {
                // Once the skip label is showing, the next arrow stays hidden even when the user
                // swipes back to an earlier page.
                if (mSkip.getVisibility() != View.VISIBLE) {
                    mNextButton.setVisibility(View.VISIBLE);
                }
                if (anim != null) {
                    anim.start();
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Set when the pager has started the countdown, so it starts only once.
     */
    private boolean isScrollLastOne = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The cast requires the next arrow's background to be an AnimationDrawable; the animation
        // restarts on every focus change.
        anim = (AnimationDrawable) mNextButton.getBackground();
        anim.start();
    }

    Runnable mCountdownRunnable = new Runnable() {
        @Override
        public void run() {
            L.i("AdSplashActivity run");
            COUNTDOWN -= 1;
            int tmp = COUNTDOWN;
            // Above zero, the new count goes through UPDATE_SECONDS to handleMessage, which
            // updates the label and posts this runnable again 1 s later. At zero it routes and
            // finishes without rescheduling.
            if (COUNTDOWN > 0) {
                Message msg = new Message();
                msg.what = UPDATE_SECONDS;
                msg.arg1 = tmp;
                mMainHandler.sendMessage(msg);
            } else {
                mMainHandler.removeCallbacks(this);
                startIntent();
                AdSplashActivity.this.finish();
            }
        }
    };

    @Override
    public void onBackPressed() {

        // The default back handling finishes the activity; the steps below stop pending work so no
        // fetch result or countdown tick can route the user afterward.
        super.onBackPressed();

        if (mMainHandler != null) {
            // A null argument removes every pending callback and message, both the delayed fetch
            // and the countdown tick.
            mMainHandler.removeCallbacksAndMessages(null);
        }

        if (mPosterCall != null) {
            mPosterCall.cancel();
        }

        Intent exitAppIntent = new Intent(EXIT_APP);
        sendBroadcast(exitAppIntent);

        if (anim != null) {
            anim.stop();
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Clears pending messages so a delayed fetch or countdown tick cannot run against a
        // destroyed activity.
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears the shared chat room id in Constants each time this screen resumes.
        Constants.mChatRoomId = null;

    }

    private void startIntent() {

        // Token
        String token = sharedPreferences.getString("token", "");
        // An empty or absent token sends the user to the login screen; otherwise the launch URI
        // picks the destination.
        if (TextUtils.isEmpty(token)) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            getUriData();
        }
    }

    /**
     * Opens the screen named by the "action" query parameter of the launch URI,
     * or the live screen when no action is given.
     */
    private void getUriData() {
        // 收到的URI
        Uri uri = getIntent().getData();

        // When the launch intent has no data URI, no activity is started here, though callers
        // still finish this one.
        if (uri != null) {
            L.i("AdSplashActivity uri: " + uri.toString());

            String action = uri.getQueryParameter("action");

            try {
            // A missing action opens the stream named by streamId; an unknown value maps to -1,
            // matches no case and opens nothing. For example, action=5 with streamId=42 opens
            // PlaybackActivity with stream_id 42.
            if (action != null) {

                int actionCode;
                switch (action) {
                    case "1":
                        actionCode = 1;
                        break;
                    case "2":
                        actionCode = 2;
                        break;
                    case "3":
                        actionCode = 3;
                        break;
                    case "4":
                        actionCode = 4;
                        break;
                    case "5":
                        actionCode = 5;
                        break;
                    case "0":
                        actionCode = 0;
                        break;
                    default:
                        actionCode = -1;
                        break;
                }

                switch (actionCode) {
                    case 0:
                        doEventAction(uri);
                        break;
                    case 1:
                        doHomepageAction(uri);
                        break;
                    case 2:
                        doLiveAction(uri);
                        break;
                    case 3:
                        doActivityAction(uri);
                        break;
                    case 4:
                        doReferralAction(uri);
                        break;
                    case 5:
                        doVodAction(uri);
                        break;
                }
            } else {
                doLiveWithoutAction(uri);
            }
            } catch (NumberFormatException e) {
                // Long.parseLong throws NumberFormatException for a missing or non-numeric id, and
                // it runs before any startActivity, so such a URI is only logged.
                L.e("AdSplashActivity invalid uri parameter: " + e.getMessage());
            }
        }
    }

    private void doEventAction(Uri uri) {

        L.i("AdSplashActivity doEventAction." + "uri: " + uri.toString());

        Bundle bundle = new Bundle();

        String name = uri.getQueryParameter("name");
        String url = uri.getQueryParameter("url");

        String eventVersion = uri.getQueryParameter("event_version");

        // star_user_id and poster_id must be numeric or the catch in getUriData ends this action;
        // name, url and event_version may be absent and are passed on as null.
        long starUserId = Long.parseLong(uri.getQueryParameter("star_user_id"));

        long posterId = Long.parseLong(uri.getQueryParameter("poster_id"));

        bundle.putLong("star_user_id", starUserId);
        bundle.putLong("poster_id", posterId);
        bundle.putString("url", url);
        bundle.putString("name", name);
        bundle.putString("event_version", eventVersion);

        Intent intent = new Intent(mActivity, HtmlActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance of the target
        // instead of stacking a new copy; every route here sets it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    private void doHomepageAction(Uri uri) {

        L.i("AdSplashActivity doHomepageAction." + "uri: " + uri.toString());

        Bundle bundle = new Bundle();

        long userId = Long.parseLong(uri.getQueryParameter("user_id"));

        bundle.putLong("user_id", userId);

        Intent intent = new Intent(mActivity, HomepageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    private void doLiveAction(Uri uri) {

        L.i("AdSplashActivity doLiveAction." + "uri: " + uri.toString());

        Bundle bundle = new Bundle();

        // The URI names the parameter streamId, while the extra is stored under stream_id.
        long streamId = Long.parseLong(uri.getQueryParameter("streamId"));

        bundle.putLong("stream_id", streamId);

        Intent intent = new Intent(mActivity, EmptyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    private void doActivityAction(Uri uri) {

        L.i("AdSplashActivity doActivityAction." + "uri: " + uri.toString());

    }

    private void doReferralAction(Uri uri) {

        L.i("AdSplashActivity doReferralAction." + "uri: " + uri.toString());

    }

    private void doVodAction(Uri uri) {

        L.i("AdSplashActivity doVodAction." + "uri: " + uri.toString());

        Bundle bundle = new Bundle();

        long streamId = Long.parseLong(uri.getQueryParameter("streamId"));

        bundle.putLong("stream_id", streamId);

        Intent intent = new Intent(mActivity, PlaybackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    private void doLiveWithoutAction(Uri uri) {

        L.i("AdSplashActivity doLiveWithoutAction." + "uri: " + uri.toString());

        Bundle bundle = new Bundle();

        // Opens the same target with the same extra as action 2, for URIs that carry no action.
        long streamId = Long.parseLong(uri.getQueryParameter("streamId"));

        bundle.putLong("stream_id", streamId);

        Intent intent = new Intent(mActivity, EmptyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    /************************************************************************************************
     * GET DATA
     ***********************************************************************************************/

    private void fetchData() {

        L.i("AdSplashActivity fetchData");

        ClientManager cm = ClientManager.getInstance();
        // If the manager or its stream client is null, no request is made and updateUI is not
        // called from here.
        if (cm != null) {
            StreamClient streamClient = cm.getStreamClient();
            if (streamClient != null) {

                Call<List<Poster>> call = streamClient.showSplashPosters();
                mPosterCall = call;

                // Retrofit delivers these callbacks on the main thread on Android, so both may
                // call updateUI, which changes views.
                call.enqueue(new retrofit2.Callback<List<Poster>>() {

                    @Override
                    public void onResponse(Call<List<Poster>> call, Response<List<Poster>> response) {

                        L.i("AdSplashActivity onResponse");
                        L.i("AdSplashActivity code:" + response.code());

                        // refreshClient runs after every response, whatever its code, and again
                        // after every failure.
                        if (cm != null) {
                            cm.refreshClient();
                        }

                        // Only a 200 with a body replaces posterList; any other code leaves it
                        // unchanged, normally null, so updateUI routes straight on.
                        if (response.code() == 200) {
                            List<Poster> posters = response.body();

                            if (posters != null) {

                                L.i("AdSplashActivity posters size " + posters.size());

                                posterList = posters;
                            }
                        }

                        updateUI();
                    }

                    @Override
                    public void onFailure(Call<List<Poster>> call, Throwable t) {

                        L.e("AdSplashActivity onFailure");

                        t.printStackTrace();
                        // A call cancelled by onBackPressed also ends up here; skipping updateUI
                        // then keeps a back press from opening the next screen.
                        if (!call.isCanceled()) {
                            updateUI();
                        }

                        if (cm != null) {
                            cm.refreshClient();
                        }
                    }
                });
            }
        }
    }

    private void updateUI() {

        L.i("AdSplashActivity updateUI");

        // With no posters, any pending tick is cancelled so routing happens only once, then the
        // user is routed and this screen closes.
        if (posterList == null || posterList.size() == 0) {

            L.i("AdSplashActivity posterList == null || posterList.size() == 0");

            if (mMainHandler != null) {
                mMainHandler.removeCallbacks(mCountdownRunnable);
            }

            startIntent();
            finish();

        } else if (posterList.size() == 1) {

            L.i("AdSplashActivity posterList.size() == 1");

            // With one poster, it shows in mAdDraweeView instead of the pager; controllerListener
            // starts the countdown once the image is set or fails to load.
            mAdDraweeView.setVisibility(View.VISIBLE);

            mViewPager.setVisibility(View.INVISIBLE);
            mIndicator.setVisibility(View.INVISIBLE);

            Poster poster = posterList.get(0);

            if (poster != null) {

                String mRealImage = poster.getImage();

                L.i("AdSplashActivity mRealImage:" + mRealImage);

                Utils.showThumbView(mRealImage, mAdDraweeView, 12, controllerListener);
            }

            mSkip.setVisibility(View.VISIBLE);

        } else if (posterList.size() > 1) {

            L.i("AdSplashActivity posterList.size() > 1");

            // With several posters, the pager and indicator show, and the countdown waits until
            // onPageSelected reaches the last page.
            mAdDraweeView.setVisibility(View.INVISIBLE);

            mViewPager.setVisibility(View.VISIBLE);
            mIndicator.setVisibility(View.VISIBLE);

            mNextButton.setVisibility(View.VISIBLE);
            mNextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Advances one page unless already on the last. At position 1 of 3 pages, 2 <
                    // 3, so page 2 is selected; that page is the last, so the countdown starts.
                    int currentPosition = mViewPager.getCurrentItem();

                    if (mViewPager != null &&
                            currentPosition + 1 < mViewPager.getAdapter().getCount()) {
                        mViewPager.setCurrentItem(currentPosition + 1);
                    }
                }
            });

            // Handing the list to the adapter fills the pager.
            posterPagerAdapter.setItems(posterList);
        }
    }

    private ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {

        @Override
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {

            L.i("AdSplashActivity onFinalImageSet");

            // Only a final image with info reveals the poster layout and starts the countdown.
            // Removing before posting keeps just one tick pending if this fires more than once.
            if (imageInfo != null) {
                imageInfo.getQualityInfo();

                adPosterLayout.setVisibility(View.VISIBLE);

                if (mMainHandler != null) {
                    mMainHandler.removeCallbacks(mCountdownRunnable);
                    mMainHandler.postDelayed(mCountdownRunnable, 1000);
                }
            }
        }

        @Override
        public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

            L.i("AdSplashActivity onIntermediateImageSet");

            L.i("AdSplashActivity Intermediate image received");
        }

        @Override
        public void onFailure(String id, Throwable throwable) {

            L.i("AdSplashActivity onFailure");

            FLog.e(getClass(), throwable, "Error loading %s", id);

            // A failed load still reveals the layout and starts the countdown, so the user is
            // routed on even without an image.
            adPosterLayout.setVisibility(View.VISIBLE);

            if (mMainHandler != null) {
                mMainHandler.removeCallbacks(mCountdownRunnable);
                mMainHandler.postDelayed(mCountdownRunnable, 1000);
            }
        }
    };

    /**
     * Created while the activity is constructed on the main thread, so it uses the main looper and
     * its messages and runnables may change views.
     */
    private Handler mMainHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case START_LOAD_IMAGE:

                    fetchData();
                    break;
                case UPDATE_SECONDS:

                    L.i("AdSplashActivity Skip:" + msg.arg1);

                    // msg.arg1 carries the count set in mCountdownRunnable; the label shows it
                    // before the next tick is posted.
                    mSkip.setText(String.format(getResources().getString(R.string.skip_text), String.valueOf(msg.arg1)));

                    if (mMainHandler != null) {
                        mMainHandler.removeCallbacks(mCountdownRunnable);
                        mMainHandler.postDelayed(mCountdownRunnable, 1000);
                    }

                    break;
            }
        }
    };

    /**
     * 动态获取权限，Android 6.0 新特性，一些保护权限，除了要在AndroidManifest中声明权限，还要使用如下代码动态获取
     */
    private void requestPermissions(String... permissions) {

        // Passes PERMISSION_REQUEST_CODE so onRequestPermissionsResult can recognize the reply.
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    private void allPermissionsGranted() {

        L.i("AdSplashActivity allPermissionsGranted");

        // Sets result code PERMISSIONS_GRANTED and closes the missing-permission dialog if it is
        // still showing.
        setResult(PERMISSIONS_GRANTED);

        if (materialDialog != null && materialDialog.isShowing()) {
            materialDialog.dismiss();
        }
    }

    /**
     * 请求权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        L.i("AdSplashActivity onRequestPermissionsResult, requestCode: " + requestCode);

        // Any other request code, or any denied entry, counts as refusal and opens the dialog.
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
        // An empty result array has no denied entry, so it counts as fully granted.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {

                L.e("AdSplashActivity hasAllPermissionsGranted: false");

                return false;
            }
        }

        L.i("AdSplashActivity hasAllPermissionsGranted: true");

        return true;
    }

    /**
     * 被拒绝后，显示提示信息
     */
    private void showMissingPermissionDialog() {

        // 展示对话框
        materialDialog = new MaterialDialog.Builder(this)
                .title(R.string.help)
                .content(R.string.string_help_text)
                .positiveText(R.string.settings)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // 引导用户到设置中去进行设置
                        startAppSettings();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // Reports PERMISSIONS_DENIED and closes this screen. cancelable(false)
                        // leaves the two buttons as the only way out of the dialog.
                        setResult(PERMISSIONS_DENIED);

                        finish();
                    }
                })
                .cancelable(false)
                .show();
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a package: URI from this app's package name so the settings screen opens on this
        // app's details.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }

}
