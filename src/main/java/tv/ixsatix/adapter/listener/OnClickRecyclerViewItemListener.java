/*
 * Two click callbacks, each receiving the clicked view and the AttentionFans item it belongs to.
 */
package tv.ixsatix.adapter.listener;

import android.view.View;

import tv.ixsatix.sdk.model.AttentionFans;

public interface OnClickRecyclerViewItemListener {
    void onClick(View view, AttentionFans attentionFans);

    void onItemClick(View view, AttentionFans attentionFans);
}
