// Stands in for the KSY live player view: takes the play URL and reports the player's events
// (prepared, first frame, buffering, reload) on the main thread. It decodes nothing, and its surface
// stays clear (not opaque), so the dark screen behind it shows as a video screen would.
package com.ksyun.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.TextureView;

import java.io.IOException;

public class KSYTextureView extends TextureView implements IMediaPlayer {

    private static final int INFO_VIDEO_RENDERING_START = 3;
    private static final int INFO_BUFFERING_START = 701;
    private static final int INFO_BUFFERING_END = 702;
    private static final int INFO_RELOADED = 50001;
    private static final int ERROR_IO = -1004;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnPreparedListener mOnPreparedListener;
    private OnInfoListener mOnInfoListener;
    private OnErrorListener mOnErrorListener;
    private String mDataSource;
    private boolean mPrepared;
    private boolean mStarted;
    private boolean mInBackground;

    public KSYTextureView(Context context) {
        super(context);
        setOpaque(false);
    }

    public KSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOpaque(false);
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        mOnErrorListener = l;
    }

    // A live stream that is never decoded neither ends nor changes its frame size.
    public void setOnCompletionListener(OnCompletionListener l) {
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
    }

    public void setDataSource(String path) throws IOException {
        mDataSource = path;
    }

    // A URL without a host cannot be opened: that is an I/O error, as for a real player.
    public void prepareAsync() {
        final boolean openable = mDataSource != null && Uri.parse(mDataSource).getHost() != null;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!openable) {
                    if (mOnErrorListener != null) {
                        mOnErrorListener.onError(KSYTextureView.this, ERROR_IO, 0);
                    }
                    return;
                }
                mPrepared = true;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(KSYTextureView.this);
                }
            }
        });
    }

    // Before prepared there is nothing to start; the app starts again from onPrepared.
    public void start() {
        if (mPrepared && !mStarted) {
            mStarted = true;
            postInfo(INFO_VIDEO_RENDERING_START);
        }
    }

    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
        mPrepared = false;
        mStarted = false;
    }

    public void softReset() {
        stop();
        mDataSource = null;
    }

    public void release() {
        softReset();
        mOnPreparedListener = null;
        mOnInfoListener = null;
        mOnErrorListener = null;
    }

    public void reload(String path, boolean flushBuffer, KSYMediaPlayer.KSYReloadMode mode) {
        mDataSource = path;
        if (mStarted) {
            postInfo(INFO_RELOADED);
        }
    }

    public void runInBackground(boolean keepAudio) {
        mInBackground = true;
    }

    // Back in the foreground a live player refills its buffer before it plays on.
    public void runInForeground() {
        if (mInBackground && mStarted) {
            postInfo(INFO_BUFFERING_START);
            postInfo(INFO_BUFFERING_END);
        }
        mInBackground = false;
    }

    // Nothing is decoded, so no frame size is known.
    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    // Decoder, buffer and display options: nothing is decoded or drawn, so they change nothing.
    public void setVideoScalingMode(int mode) {
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void setBufferTimeMax(float seconds) {
    }

    public void setBufferSize(int size) {
    }

    public void setTimeout(int prepareTimeout, int readTimeout) {
    }

    public void setRotateDegree(int degree) {
    }

    public void setDecodeMode(KSYMediaPlayer.KSYDecodeMode mode) {
    }

    private void postInfo(final int what) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnInfoListener != null) {
                    mOnInfoListener.onInfo(KSYTextureView.this, what, 0);
                }
            }
        });
    }
}
