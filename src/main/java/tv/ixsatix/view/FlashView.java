package tv.ixsatix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tv.ixsatix.utils.L;

/**
 * Animated-gift player. reload() loads an animation file from the assets (see FlashDataParser),
 * play() draws its frames loopTimes times and fires ONELOOPEND at the end of each loop.
 * reload/play/setEventCallback may be called from any thread: playback state lives on the UI
 * thread and events are delivered there, never inside play().
 */
public class FlashView extends View {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private volatile FlashDataParser mData;
    private volatile FlashDataParser.IFlashViewEventCallback mCallback;
    // UI thread only
    private List<FlashDataParser.Frame> mFrames = new ArrayList<FlashDataParser.Frame>();
    private boolean mOval;
    private int mDuration;
    private int mFrame = -1;
    private int mLoopsLeft;
    private int mPendingLoopEnds;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mFrame++;
            if (mFrame >= mFrames.size()) {
                fireLoopEnd();
                if (--mLoopsLeft <= 0) {
                    mFrame = -1;
                    invalidate();
                    return;
                }
                mFrame = 0;
            }
            invalidate();
            mHandler.postDelayed(this, mDuration);
        }
    };

    public FlashView(Context context) {
        super(context);
    }

    public FlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean reload(String name, String assetDir) {
        try {
            mData = new FlashDataParser(getContext(), name, assetDir);
            return true;
        } catch (Exception e) {
            L.e("FlashView reload " + assetDir + "/" + name + " failed: " + e);
            mData = null;
            return false;
        }
    }

    /**
     * Plays animName of the loaded data. Without such an animation each loop is empty, so the
     * loop-end events still come.
     */
    public void play(String animName, final int loopTimes) {
        final FlashDataParser data = mData;
        final List<FlashDataParser.Frame> frames = data == null ? null : data.getFrames(animName);
        if (frames == null) {
            L.e("FlashView has no animation " + animName);
        }
        // The caller sets this play's callback after play() returns.
        mCallback = null;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mHandler.removeCallbacks(mTick);
                mFrames = frames != null ? frames : new ArrayList<FlashDataParser.Frame>();
                mOval = data != null && data.oval;
                mDuration = data != null ? data.frameDuration : 0;
                mLoopsLeft = loopTimes;
                mPendingLoopEnds = 0;
                mFrame = 0;
                invalidate();
                mHandler.postDelayed(mTick, mDuration);
            }
        });
    }

    public void setEventCallback(FlashDataParser.IFlashViewEventCallback callback) {
        mCallback = callback;
        // Hands over loop ends that came before the callback was set.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                while (mPendingLoopEnds > 0 && mCallback != null) {
                    mPendingLoopEnds--;
                    mCallback.onEvent(FlashDataParser.FlashViewEvent.ONELOOPEND, new FlashDataParser.FlashViewEventData());
                }
            }
        });
    }

    private void fireLoopEnd() {
        FlashDataParser.IFlashViewEventCallback callback = mCallback;
        if (callback != null) {
            callback.onEvent(FlashDataParser.FlashViewEvent.ONELOOPEND, new FlashDataParser.FlashViewEventData());
        } else {
            mPendingLoopEnds++;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFrame < 0 || mFrame >= mFrames.size()) {
            return;
        }
        FlashDataParser.Frame frame = mFrames.get(mFrame);
        int w = getWidth();
        int h = getHeight();
        mRect.set(frame.x * w, frame.y * h, (frame.x + frame.w) * w, (frame.y + frame.h) * h);
        mPaint.setColor(frame.color);
        if (mOval) {
            canvas.drawOval(mRect, mPaint);
        } else {
            canvas.drawRect(mRect, mPaint);
        }
    }
}
