/*
 * Two click callbacks, each receiving the clicked view and the Millionaires entry it shows.
 */
package tv.ixsatix.adapter.listener;

import android.view.View;

import tv.ixsatix.sdk.model.Millionaires;

public interface OnContributionClickListener {
    void onClick(View view, Millionaires entity);

    void onItemClick(View view, Millionaires entity);
}
