// Stands in for an RTMP stream pusher: nothing is encoded or sent; it records the target URL and
// the push/mute state that a real pusher would hold.
package stub.camera;

public class StreamPusher {

    private final CameraPreviewView mPreview;
    private String mUrl;
    private boolean mStreaming;
    private boolean mAudioMuted;

    public StreamPusher(CameraPreviewView preview) {
        mPreview = preview;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    // Like a real pusher, it needs a target and a running preview to stream.
    public boolean startStream() {
        mStreaming = mUrl != null && mPreview.isPreviewing();
        return mStreaming;
    }

    public void stopStream() {
        mStreaming = false;
    }

    public boolean isStreaming() {
        return mStreaming;
    }

    public void setMuteAudio(boolean mute) {
        mAudioMuted = mute;
    }

    public boolean isAudioMuted() {
        return mAudioMuted;
    }
}
