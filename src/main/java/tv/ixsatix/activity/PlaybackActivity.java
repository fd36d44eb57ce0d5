/*
 * Plays a recorded stream in a texture player. onCreate wires the player callbacks, then plays
 * either a detail passed in the intent or one first fetched by id. startPlay fills in the host
 * avatar and name, picks the URL and prepares it asynchronously. The prepared callback starts
 * playback, and completion or an error brings back the play button, which reloads the same URL.
 * The avatar opens the host's mini homepage and the share button a share window, both anchored to
 * the bottom bar and both only once a detail is present. onDestroy cancels a pending fetch and
 * releases the player.
 */
package tv.ixsatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.model.ChatContact;
import tv.ixsatix.sdk.model.StreamDetail;
import tv.ixsatix.sdk.model.User;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.MiniHomePageWindow;
import tv.ixsatix.view.ShareWindow;

/**
 * Replay player. It takes the StreamDetail under "live_content" (Utils.playVod), or only a
 * "stream_id" (deep link), in which case the detail is fetched from v2/stream/watch_vod first.
 */
public class PlaybackActivity extends AppCompatActivity {
    private static final String LOG_TAG = "PlaybackActivity";

    @InjectView(R.id.texture_view)
    KSYTextureView mVideoView;
    @InjectView(R.id.bottom_controller_layout)
    LinearLayout bottomControllerLayout;
    @InjectView(R.id.avatar)
    SimpleDraweeView avatar;
    @InjectView(R.id.name)
    TextView name;
    @InjectView(R.id.play_btn)
    ImageView playBtn;
    @InjectView(R.id.share_btn)
    ImageView shareBtn;
    @InjectView(R.id.close_btn)
    ImageView closeBtn;

    private Activity mActivity;
    private String mToken;
    /**
     * Null until the intent supplies it or the fetch succeeds, so the avatar and share handlers
     * check it before use.
     */
    private StreamDetail mStreamDetail;
    /**
     * Kept so the play button can reload the same address after completion or an error.
     */
    private String mPlayUrl;
    private MiniHomePageWindow miniHomePageWindow;
    /**
     * Held only so onDestroy can cancel the fetch.
     */
    private Call<StreamDetail> mStreamDetailCall;
    private ShareWindow shareWindow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback);
        ButterKnife.inject(this);
        mActivity = this;
        mToken = Utils.getToken(mActivity);
        Utils.googleAnalyticsScreen(mActivity, "Replay");

        avatar.setOnClickListener(clickListener);
        playBtn.setOnClickListener(clickListener);
        shareBtn.setOnClickListener(clickListener);
        closeBtn.setOnClickListener(clickListener);

        mVideoView.setKeepScreenOn(true);
        // Playback starts here rather than in startPlay, because prepareAsync returns before the
        // stream is ready.
        mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mVideoView.setVideoScalingMode(2);
                mVideoView.start();
            }
        });
        // Once the recording ends, the play button is the only way to restart it.
        mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                playBtn.setVisibility(View.VISIBLE);
            }
        });
        // Returning true reports the error as handled; the play button then offers a retry of the
        // same URL.
        mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                L.e(LOG_TAG + " onError what:" + what + ", extra:" + extra);
                playBtn.setVisibility(View.VISIBLE);
                return true;
            }
        });

        mStreamDetail = (StreamDetail) getIntent().getSerializableExtra("live_content");
        if (mStreamDetail != null) {
            startPlay();
        } else {
            // With no detail and no id, the id defaults to 0, and that is still sent to the
            // server.
            loadStreamDetail(getIntent().getLongExtra("stream_id", 0));
        }
    }

    private void loadStreamDetail(long streamId) {
        ClientManager cm = ClientManager.getInstance();
        if (cm == null || !Utils.checkNetwork(mActivity)) {
            return;
        }
        Call<StreamDetail> call = cm.getStreamPlayClient().playVod(mToken, Utils.getUserAgent(mActivity),
                String.valueOf(streamId), Utils.getNetwork(mActivity), 1024, Utils.getDeviceId(mActivity), "Android");
        // Stored before enqueueing so onDestroy can cancel the call while it is still in flight.
        mStreamDetailCall = call;
        call.enqueue(new Callback<StreamDetail>() {
            @Override
            public void onResponse(Call<StreamDetail> call, Response<StreamDetail> response) {
                L.i(LOG_TAG + " playVod onResponse.code:" + response.code());
                // A 200 with an empty body is handled like any other error code.
                if (response.code() == 200 && response.body() != null) {
                    mStreamDetail = response.body();
                    startPlay();
                    return;
                }
                Utils.showErrorMessage(mActivity, response);
            }

            @Override
            public void onFailure(Call<StreamDetail> call, Throwable t) {
                // A fetch cancelled by onDestroy ends up here; returning early avoids a toast on a
                // closing screen.
                if (call.isCanceled()) {
                    return;
                }
                L.e(LOG_TAG + " playVod onFailure:" + t.getMessage());
                Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Plays the recording (dvr_url), falling back to play_url.
     */
    private void startPlay() {
        User host = mStreamDetail.getHost();
        if (host != null) {
            avatar.setController(Utils.getDraweeController(host.getAvatar(), avatar));
            name.setText(host.getNickname());
        }
        // Example: a dvrUrl that is "" or null selects play_url; a non-empty dvrUrl is used as is.
        mPlayUrl = TextUtils.isEmpty(mStreamDetail.getDvrUrl()) ? mStreamDetail.getPlayUrl() : mStreamDetail.getDvrUrl();
        L.i(LOG_TAG + " playUrl:" + mPlayUrl);
        try {
            // If setting the source fails, the toast shows and prepareAsync is skipped, leaving
            // the screen without video.
            mVideoView.setDataSource(mPlayUrl);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        mVideoView.prepareAsync();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close_btn:
                    finish();
                    break;
                case R.id.play_btn:
                    playBtn.setVisibility(View.GONE);
                    // Restarts from the kept mPlayUrl in accurate reload mode instead of setting a
                    // new data source.
                    mVideoView.reload(mPlayUrl, true, KSYMediaPlayer.KSYReloadMode.KSY_RELOAD_MODE_ACCURATE);
                    break;
                case R.id.avatar:
                    // The avatar can be tapped before the fetch completes, so both the detail and
                    // its host are checked first.
                    if (mStreamDetail != null && mStreamDetail.getHost() != null) {
                        showMiniHomePageWindow(mStreamDetail.getHost());
                    }
                    break;
                case R.id.share_btn:
                    if (mStreamDetail != null) {
                        shareWindow = ShareWindow.newInstance(mActivity, mStreamDetail.getId(), 2);
                        shareWindow.showAtLocation(bottomControllerLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                    break;
            }
        }
    };

    private void showMiniHomePageWindow(User host) {
        // The window takes a ChatContact, so the host's id, name, IM id, level and avatar are
        // copied into a new one.
        ChatContact contact = new ChatContact();
        contact.setId(host.getId());
        contact.setName(host.getNickname());
        contact.setImUserId(host.getImUserId());
        contact.setLevel(host.getLevel());
        contact.setAvatar(host.getAvatar());
        miniHomePageWindow = MiniHomePageWindow.newInstance(mActivity, contact, mStreamDetail.getViewer());
        miniHomePageWindow.setFromPage(2);
        miniHomePageWindow.showAtLocation(bottomControllerLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The mini homepage opens the homepage with MiniHomePageWindow.REQUEST_CODE.
        if (requestCode == MiniHomePageWindow.REQUEST_CODE && miniHomePageWindow != null && miniHomePageWindow.isShowing()) {
            // A RESULT_OK result is passed as followed = true; any other result as false.
            miniHomePageWindow.updateFollowed(resultCode == RESULT_OK);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, which moves the player to the background; this brings it back.
        mVideoView.runInForeground();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.runInBackground(true);
    }

    @Override
    protected void onDestroy() {
        // Cancelled before the player is released, so a late reply cannot call startPlay on a
        // released view.
        if (mStreamDetailCall != null) {
            mStreamDetailCall.cancel();
        }
        mVideoView.release();
        super.onDestroy();
    }
}
