// Stands in for the device camera and its preview surface: no camera is opened; the view shows a
// plain solid colour and keeps the state (previewing, front/back, beauty) a real preview would have.
package stub.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class CameraPreviewView extends View {

    private boolean mPreviewing;
    private boolean mFrontCamera = true;
    private boolean mBeautyEnabled;

    public CameraPreviewView(Context context) {
        super(context);
    }

    public CameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startPreview() {
        mPreviewing = true;
        invalidate();
    }

    public void stopPreview() {
        mPreviewing = false;
        invalidate();
    }

    public boolean isPreviewing() {
        return mPreviewing;
    }

    public void switchCamera() {
        mFrontCamera = !mFrontCamera;
    }

    public boolean isFrontCamera() {
        return mFrontCamera;
    }

    public void setBeautyEnabled(boolean enabled) {
        mBeautyEnabled = enabled;
    }

    public boolean isBeautyEnabled() {
        return mBeautyEnabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mPreviewing ? Color.DKGRAY : Color.BLACK);
    }
}
