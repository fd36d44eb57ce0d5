/*
 * Runs a live broadcast screen with two fragment slots: a streaming fragment in one container, and
 * a UI fragment that first fills the start container and is later replaced by the fragment for the
 * live UI container. Other code calls the public methods here, and each one forwards to the
 * fragment currently in the matching slot when it has the expected type, and otherwise does
 * nothing. Between onResume and onPause, connectivity is watched through a broadcast receiver
 * before Lollipop or a network callback from Lollipop on, and each change is reported to the live
 * UI fragment as a status code. The detail given to startLiveUI is stored so the next UI fragment
 * can receive it as its argument.
 */
package tv.ixsatix.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import tv.ixsatix.R;
import tv.ixsatix.configs.MainUIConfiguration;
import tv.ixsatix.feedback.NetworkAware;
import tv.ixsatix.feedback.NetworkUtils;
import tv.ixsatix.fragment.LiveStreamingFragment;
import tv.ixsatix.fragment.LiveUIFragment;
import tv.ixsatix.fragment.StartLiveFragment;
import tv.ixsatix.sdk.model.ChatMessage;
import tv.ixsatix.sdk.model.StreamDetail;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;

public class MyLiveActivity extends AppCompatActivity implements NetworkAware {

    private final static String LOG_TAG = "MyLiveActivity";

    private FragmentManager mFragmentManager;

    /**
     * Fragment currently in the UI slot; only showFragment assigns it, and every UI forwarding
     * method checks its type before casting.
     */
    private Fragment mLiveUIFragment;

    /**
     * Fragment currently in the streaming slot; only showStreamingFragment assigns it.
     */
    private Fragment mLiveStreamingFragment;

    private BroadcastReceiver mBroadcastReceiver;

    private ConnectivityManager.NetworkCallback mNetworkCallback;

    protected boolean mNetworkAvailable;

    /**
     * Set by startLiveUI before it calls showFragment, which copies it into a newly added
     * fragment's arguments under "stream_detail".
     */
    private StreamDetail mCurrentStreamDetail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_live);

        Utils.googleAnalyticsScreen(this, "Live streaming");

        // Keeps the display awake for the whole broadcast; onDestroy clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mNetworkAvailable = NetworkUtils.isConnected(this);

        // Must be set before the show calls below, because getFragment looks fragments up through
        // it.
        mFragmentManager = getSupportFragmentManager();

        // The streaming slot is filled before the UI slot; both fields are still null here, so
        // each fragment gets the intent extras as its arguments.
        showStreamingFragment(R.id.live_streaming_container);
        showFragment(R.id.live_start_container);
    }

    /**
     * Puts the fragment for the given container into the UI slot. The first call adds it with the
     * intent extras. Later calls hide the current fragment, then either add the new one with a
     * bundle holding mCurrentStreamDetail or just show it if it is already added. Asking for the
     * instance already in the slot does nothing. Exceptions are printed and swallowed; in the
     * first branch the field is assigned before the transaction, so it stays set even if that
     * transaction throws.
     */
    private void showFragment(int fragmentContainerId) {
        L.i(LOG_TAG + " showLiveUIFragment");
        Fragment fragment = getFragment(fragmentContainerId);
        // The tag is the same name getFragment searched by, so a later call for this container
        // finds this instance instead of creating another.
        String tag = MainUIConfiguration.getFragmentName(fragmentContainerId);

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mLiveUIFragment == null) {
            try {
                mLiveUIFragment = fragment;
                mLiveUIFragment.setArguments(getIntent().getExtras());
                transaction.replace(fragmentContainerId, mLiveUIFragment, tag);
                // Commits even after the activity state has been saved, so the change can be lost
                // if the activity is later restored.
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mLiveUIFragment != fragment){
            try {
                if (!fragment.isAdded()) {
                    Bundle bundle = new Bundle();
                    // For example, startLiveUI(detail) stores detail and then calls
                    // showFragment(R.id.live_ui_container); no fragment carries that tag yet, so a
                    // new one is built and receives detail here.
                    bundle.putSerializable("stream_detail", mCurrentStreamDetail);
                    fragment.setArguments(bundle);
                    // The replace only removes fragments in the target container, so the previous
                    // fragment in its own container stays attached but hidden.
                    transaction.hide(mLiveUIFragment).replace(fragmentContainerId, fragment, tag).commitAllowingStateLoss();
                } else {
                    transaction.hide(mLiveUIFragment).show(fragment).commitAllowingStateLoss();
                }
                mLiveUIFragment = fragment;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as showFragment for the streaming slot, except that a later fragment added here
     * gets no arguments of its own.
     */
    private void showStreamingFragment(int fragmentContainerId) {
        L.i(LOG_TAG + " showLiveUIFragment");
        Fragment fragment = getFragment(fragmentContainerId);
        String tag = MainUIConfiguration.getFragmentName(fragmentContainerId);

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mLiveStreamingFragment == null) {
            try {
                mLiveStreamingFragment = fragment;
                mLiveStreamingFragment.setArguments(getIntent().getExtras());
                transaction.replace(fragmentContainerId, mLiveStreamingFragment, tag);
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mLiveStreamingFragment != fragment) {
            try {
                if (!fragment.isAdded()) {
                    transaction.hide(mLiveStreamingFragment).replace(fragmentContainerId, fragment, tag).commitAllowingStateLoss();
                } else {
                    transaction.hide(mLiveStreamingFragment).show(fragment).commitAllowingStateLoss();
                }
                mLiveStreamingFragment = fragment;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up an existing fragment by the name MainUIConfiguration gives for the container, and
     * only builds one through Utils.getFragment when none is found. The error log therefore also
     * fires on the ordinary first show of each slot.
     */
    private Fragment getFragment(int layoutId) {
        String name = MainUIConfiguration.getFragmentName(layoutId);
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment == null) {
            L.e(LOG_TAG + " can not find fragment by tag:" + name);
            fragment = Utils.getFragment(name);
        }
        return fragment;
    }

    public void onResume() {
        super.onResume();
        L.i(LOG_TAG + " onResume");
        // Registering here and unregistering in onPause limits network events to the time the
        // activity is in the foreground.
        registerForNetworkCallbacks();
    }

    @Override
    protected void onPause() {
        super.onPause();
        L.i(LOG_TAG + " onPause");
        unregisterForNetworkCallbacks();
    }

    @Override
    public void onBackPressed() {
        L.i(LOG_TAG + " onBackPressed");
        // Once a LiveUIFragment is in the slot, back presses go only to it and the default
        // handling is skipped; with any other fragment type the activity handles them as usual.
        if (mLiveUIFragment != null && mLiveUIFragment instanceof LiveUIFragment) {
            ((LiveUIFragment) mLiveUIFragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        L.i(LOG_TAG + " onStop");
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    /**
     * This and the following UI forwarding methods drop the call when the UI slot does not hold a
     * LiveUIFragment, for instance before startLiveUI has swapped it in.
     */
    public void addMyChatMessage(ChatMessage chatMessage) {
        if(mLiveUIFragment != null && mLiveUIFragment instanceof LiveUIFragment){
            ((LiveUIFragment)mLiveUIFragment).addMyChatMessage(chatMessage);
        }
    }

    public void popupGiftMessage(ChatMessage chatMessage) {
        if(mLiveUIFragment != null && mLiveUIFragment instanceof LiveUIFragment){
            ((LiveUIFragment)mLiveUIFragment).popupGiftMessage(chatMessage);
        }
    }

    public void updatePrivateChatList() {
        if(mLiveUIFragment != null && mLiveUIFragment instanceof LiveUIFragment){
            ((LiveUIFragment)mLiveUIFragment).updatePrivateChatList();
        }
    }

    public void showMiniHomepageWindow(ChatMessage chatMessage) {
        if(mLiveUIFragment != null && mLiveUIFragment instanceof LiveUIFragment){
            ((LiveUIFragment)mLiveUIFragment).showMiniHomepageWindow(chatMessage);
        }
    }

    public void upgradeMyLevel(int code) {
        if(mLiveUIFragment != null && mLiveUIFragment instanceof LiveUIFragment){
            ((LiveUIFragment)mLiveUIFragment).upgradeMyLevel(code);
        }
    }

    public void popupDanmuMessage(ChatMessage chatMessage) {
        if(mLiveUIFragment != null && mLiveUIFragment instanceof LiveUIFragment){
            ((LiveUIFragment)mLiveUIFragment).popupDanmuMessage(chatMessage);
        }
    }

    public void popupLikes(ChatMessage chatMessage) {
        if(mLiveUIFragment != null && mLiveUIFragment instanceof LiveUIFragment){
            ((LiveUIFragment)mLiveUIFragment).popupLikes(chatMessage);
        }
    }

    public void forceExitChatRoom() {
        if(mLiveUIFragment != null && mLiveUIFragment instanceof LiveUIFragment){
            ((LiveUIFragment)mLiveUIFragment).forceExitChatRoom();
        }
    }

    /**
     * These camera and audio methods act only when the streaming slot holds a
     * LiveStreamingFragment.
     */
    public void switchCamera() {
        if(mLiveStreamingFragment != null && mLiveStreamingFragment instanceof LiveStreamingFragment){
            ((LiveStreamingFragment)mLiveStreamingFragment).switchCamera();
        }
    }

    public void switchBeauty() {
        if(mLiveStreamingFragment != null && mLiveStreamingFragment instanceof LiveStreamingFragment){
            ((LiveStreamingFragment)mLiveStreamingFragment).switchBeauty();
        }
    }

    public void setMuteAudio() {
        if(mLiveStreamingFragment != null && mLiveStreamingFragment instanceof LiveStreamingFragment){
            ((LiveStreamingFragment)mLiveStreamingFragment).setMuteAudio();
        }
    }

    /**
     * Starts the stream UI in the streaming fragment first, then stores the detail before
     * showFragment reads it. If the streaming slot has another type, nothing happens, including
     * the UI swap.
     */
    public void startLiveUI(StreamDetail detail) {
        if(mLiveStreamingFragment != null && mLiveStreamingFragment instanceof LiveStreamingFragment){
            ((LiveStreamingFragment)mLiveStreamingFragment).startLiveUI(detail);
            mCurrentStreamDetail = detail;
            showFragment(R.id.live_ui_container);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.i(LOG_TAG + " onActivityResult requestCode: " + requestCode + ", resultCode: " + resultCode);
        // Results are passed by hand to the current UI fragment, whichever of the two known types
        // it is; the streaming fragment is not given them.
        if (mLiveUIFragment instanceof StartLiveFragment) {
            ((StartLiveFragment)mLiveUIFragment).onActivityResult(requestCode, resultCode, data);
        } else if (mLiveUIFragment instanceof LiveUIFragment) {
            ((LiveUIFragment)mLiveUIFragment).onActivityResult(requestCode, resultCode, data);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void registerForNetworkCallbacks() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            L.d(LOG_TAG + " Adding pre-Lollipop network callbacks... " + "");

            // A new receiver is built on every resume, so each onPause unregisters the one from
            // the matching onResume.
            mBroadcastReceiver = new NetworkAvailabilityBroadcastReceiver();

            registerReceiver(mBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } else {
            L.d(LOG_TAG + " Adding Lollipop network callbacks... " + "");

            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            // Bound to the calling thread's looper, so the activity's network methods and the
            // fragment calls run on that thread instead of the thread that delivers the callbacks.
            final Handler handler = new Handler(Looper.myLooper());

            mNetworkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onNetworkAvailable();
                        }
                    });
                }

                @Override
                public void onLost(Network network) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Losing one network does not mean that none is left, so loss is only
                            // reported when NetworkUtils no longer sees any connection.
                            if (!NetworkUtils.isConnected(MyLiveActivity.this)) {
                                onNetworkUnavailable();
                            }
                        }
                    });
                }
            };

            connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), mNetworkCallback);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void unregisterForNetworkCallbacks() {
        // The receiver field is only set below Lollipop and the callback field only from Lollipop
        // on, so each check undoes the matching registration.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mNetworkCallback != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                connectivityManager.unregisterNetworkCallback(mNetworkCallback);
            }
        }
    }

    @Override
    public void onNetworkAvailable() {
        L.i(LOG_TAG + " onNetworkAvailable");
        // Network events reach the UI only while a LiveUIFragment is in the slot; events during
        // the start screen are dropped.
        if (mLiveUIFragment instanceof LiveUIFragment) {
            ((LiveUIFragment) mLiveUIFragment).reportStreamStatus(4);
        }
    }

    @Override
    public void onNetworkUnavailable() {
        L.i(LOG_TAG + " onNetworkUnavailable");
        if (mLiveUIFragment instanceof LiveUIFragment) {
            ((LiveUIFragment) mLiveUIFragment).reportStreamStatus(3);
        }
    }

    /**
     * Inner class, so onReceive calls this activity's own onNetworkAvailable and
     * onNetworkUnavailable directly.
     */
    class NetworkAvailabilityBroadcastReceiver extends BroadcastReceiver {

        private final String LOG_TAG = NetworkAvailabilityBroadcastReceiver.class.getSimpleName();

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                L.w(LOG_TAG + " onReceive: intent was null or getAction() was mismatched " + "");
                return;
            }

            // The extra defaults to false when absent, so a broadcast without it is treated as the
            // network being available.
            boolean noConnection = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,false);
            if (noConnection) {
                onNetworkUnavailable();
            } else {
                onNetworkAvailable();
            }
        }
    }
}
