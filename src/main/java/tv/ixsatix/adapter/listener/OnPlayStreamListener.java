/*
 * Callbacks for the start, the success (with StreamDetail) and the failure of stream playback.
 */
package tv.ixsatix.adapter.listener;

import tv.ixsatix.sdk.model.StreamDetail;

public interface OnPlayStreamListener {

    void onPlayStart();

    void onPlaySuccess(StreamDetail streamDetail);

    void onPlayFailed();
}
