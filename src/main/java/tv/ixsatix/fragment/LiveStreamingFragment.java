package tv.ixsatix.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import stub.camera.CameraPreviewView;
import stub.camera.StreamPusher;

import tv.ixsatix.sdk.model.StreamDetail;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.PermissionsChecker;

/**
 * Camera/publisher slot of MyLiveActivity: shows the camera preview from creation and pushes it
 * to the stream's first push URL once startLiveUI is called.
 */
public class LiveStreamingFragment extends Fragment {
    private static final String LOG_TAG = "LiveStreamingFragment";
    private static final int REQUEST_CODE_PERMISSIONS = 1;
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private CameraPreviewView mPreview;
    private StreamPusher mPusher;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mPreview = new CameraPreviewView(getActivity());
        mPusher = new StreamPusher(mPreview);
        if (new PermissionsChecker(getActivity()).lacksPermissions(PERMISSIONS)) {
            requestPermissions(PERMISSIONS, REQUEST_CODE_PERMISSIONS);
        } else {
            mPreview.startPreview();
        }
        return mPreview;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_PERMISSIONS) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                L.e(LOG_TAG + " camera or microphone permission denied");
                return;
            }
        }
        mPreview.startPreview();
    }

    public void startLiveUI(StreamDetail detail) {
        if (detail == null || detail.getPushUrl() == null || detail.getPushUrl().isEmpty()) {
            L.e(LOG_TAG + " startLiveUI: no push url");
            return;
        }
        mPusher.setUrl(detail.getPushUrl().get(0));
        L.i(LOG_TAG + " startStream " + mPusher.getUrl() + ": " + mPusher.startStream());
    }

    public void switchCamera() {
        mPreview.switchCamera();
    }

    public void switchBeauty() {
        mPreview.setBeautyEnabled(!mPreview.isBeautyEnabled());
    }

    public void setMuteAudio() {
        mPusher.setMuteAudio(!mPusher.isAudioMuted());
    }

    @Override
    public void onDestroy() {
        if (mPusher != null) {
            mPusher.stopStream();
            mPreview.stopPreview();
        }
        super.onDestroy();
    }
}
