/*
 * Shows a camera preview and, once given stream details, starts pushing it to the first push URL.
 * Camera and microphone permissions are requested on creation if missing, and the preview starts
 * only after every requested permission is granted. startLiveUI stores the host and stream ids in
 * default shared preferences and appends timestamped publisher events to a per-stream text file;
 * onDestroy stops the pusher and preview. The switch and mute methods toggle state on mPreview or
 * mPusher and need onCreateView to have run.
 */
package tv.ixsatix.fragment;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import stub.camera.CameraPreviewView;
import stub.camera.StreamPusher;

import tv.ixsatix.sdk.model.StreamDetail;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.PermissionsChecker;

/**
 * Camera/publisher slot of MyLiveActivity: shows the camera preview from creation and pushes it
 * to the stream's first push URL once startLiveUI is called. What the publisher reports is written to
 * the live's log, which MainActivity uploads on its next start.
 */
public class LiveStreamingFragment extends Fragment {
    private static final String LOG_TAG = "LiveStreamingFragment";
    /**
     * Used only with this fragment's requestPermissions call; onRequestPermissionsResult ignores
     * any other code.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 1;
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private CameraPreviewView mPreview;
    private StreamPusher mPusher;
    private File mLogFile;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mPreview = new CameraPreviewView(getActivity());
        // The pusher is built on the preview view, so both exist before any permission answer
        // arrives.
        mPusher = new StreamPusher(mPreview);
        if (new PermissionsChecker(getActivity()).lacksPermissions(PERMISSIONS)) {
            requestPermissions(PERMISSIONS, REQUEST_CODE_PERMISSIONS);
        } else {
            mPreview.startPreview();
        }
        // The preview view itself is the fragment's whole layout.
        return mPreview;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_PERMISSIONS) {
            return;
        }
        // An empty result means the request was interrupted, so the preview stays off.
        if (grantResults.length == 0) {
            L.e(LOG_TAG + " camera or microphone permission request cancelled");
            return;
        }
        // Camera and microphone must both be granted; a single denial leaves the preview off.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                L.e(LOG_TAG + " camera or microphone permission denied");
                return;
            }
        }
        mPreview.startPreview();
    }

    public void startLiveUI(StreamDetail detail) {
        // Without a push URL nothing starts and no log file is opened.
        if (detail == null || detail.getPushUrl() == null || detail.getPushUrl().isEmpty()) {
            L.e(LOG_TAG + " startLiveUI: no push url");
            return;
        }
        // Only the first push URL is used; any later ones are ignored.
        mPusher.setUrl(detail.getPushUrl().get(0));
        // The log is set up before the first log call, since log does nothing while mLogFile is
        // null.
        startLog(detail.getId());
        log("push url " + mPusher.getUrl());
        boolean started = mPusher.startStream();
        log("start " + started);
        L.i(LOG_TAG + " startStream " + mPusher.getUrl() + ": " + started);
    }

    /** The log file and prefs that MainActivity.getLogFile looks for. */
    private void startLog(long streamId) {
        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The host id is the stored user_id, or 0 when none is stored; e.g. user 42 and stream 7
        // give the file 42_7.txt.
        String hostId = String.valueOf(sf.getLong("user_id", 0));
        sf.edit().putString("host_id", hostId).putLong("stream_id", streamId).apply();
        // Uses app-specific external storage when it is mounted, otherwise a Log folder under the
        // internal files dir.
        File dir = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? getActivity().getExternalFilesDir("Log") : new File(getActivity().getFilesDir(), "Log");
        dir.mkdirs();
        mLogFile = new File(dir, hostId + "_" + streamId + ".txt");
    }

    private void log(String event) {
        if (mLogFile == null) {
            return;
        }
        try (FileWriter out = new FileWriter(mLogFile, true)) {
            // Each event is one line with a US-locale timestamp; append mode keeps the stream's
            // earlier events.
            out.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + event + "\n");
        } catch (IOException e) {
            // Write failures are only logged, so streaming carries on.
            L.e(LOG_TAG + " log: " + e.getMessage());
        }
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
        // mPusher is null if the view was never created, and then there is nothing to stop.
        if (mPusher != null) {
            // The stop event is written only when a stream was running.
            if (mPusher.isStreaming()) {
                log("stop");
            }
            mPusher.stopStream();
            mPreview.stopPreview();
        }
        super.onDestroy();
    }
}
