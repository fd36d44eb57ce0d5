/*
 * Binds the footer row a RecyclerView shows when a stream list has no items. The static factory
 * inflates footer_empty_layout, and the constructor looks up the layout, icon and message views
 * once. onBindViewHolder then sizes the layout and fills in the icon and message for empty types 0
 * and 1. For every type it attaches a click handler that reports the tap to the adapter's
 * listener. The Activity is kept because binding needs it for screen metrics, dimensions and
 * strings.
 */
package tv.ixsatix.adapter.viewholder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.ixsatix.R;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.model.StreamDetail;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.UIUtils;

public class EmptyHolder extends RecyclerView.ViewHolder {
    private static final String LOG_TAG = EmptyHolder.class.getSimpleName();

    Activity mActivity;
    LinearLayout mEmptyLayout;
    ImageView mEmptyIcon;
    TextView mEmptyMessage;

    public EmptyHolder(Activity context, View itemView) {
        super(itemView);
        mActivity = context;
        mEmptyLayout = (LinearLayout) itemView.findViewById(R.id.empty_layout);
        mEmptyIcon = (ImageView) itemView.findViewById(R.id.empty_icon_view);
        mEmptyMessage = (TextView) itemView.findViewById(R.id.empty_message_view);
    }

    public static EmptyHolder newInstance(Activity context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.footer_empty_layout, parent, false);
        return new EmptyHolder(context, view);
    }

    /**
     * emptyType 0 and 1 share one branch. Any other value skips sizing and text, so the views keep
     * whatever the layout file or an earlier bind gave them, but the click handler is still
     * attached.
     */
    public void onBindViewHolder(int emptyType, final int position, final OnItemClickListener<StreamDetail> listener) {
        switch (emptyType) {
            case 0:
            case 1:
                // Stretch the empty view over the space left below the bars and the carousel
                int screenHeight = UIUtils.getScreenHeight(mActivity);
                int statusBarHeight = UIUtils.getStatusHeight(mActivity);
                int titleBarHeight = UIUtils.getActionBarHeight(mActivity);
                int carouselHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.poster_live_height);

                // The action bar height is subtracted twice. Example: a 1920 px screen with a 72
                // px status bar, a 168 px action bar and a 600 px carousel gives 1920 - 72 - 336 -
                // 600 = 912 px.
                int emptyLayoutHeight = screenHeight - statusBarHeight - titleBarHeight * 2 - carouselHeight;
                L.i("EmptyHolder screenHeight:" + screenHeight +
                        ", statusBarHeight:" + statusBarHeight +
                        ", titleBarHeight:" + titleBarHeight +
                        ", carouselHeight:" + carouselHeight +
                        ", emptyLayoutHeight:" + emptyLayoutHeight);

                LinearLayout.LayoutParams emptyLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, emptyLayoutHeight);
                mEmptyLayout.setLayoutParams(emptyLayoutParams);

                int iconSize = mActivity.getResources().getDimensionPixelSize(R.dimen.empty_stream_list_size);
                // A new LayoutParams replaces the one from the layout file, so any margins or
                // gravity set there for the icon are dropped and only the square size remains.
                LinearLayout.LayoutParams emptyIconParams = new LinearLayout.LayoutParams(iconSize,
                        iconSize);
                mEmptyIcon.setLayoutParams(emptyIconParams);
                mEmptyIcon.setImageResource(R.mipmap.empty_stream);
                mEmptyMessage.setText(mActivity.getResources().getString(R.string.empty_hot_stream));
                break;
            default:
                break;
        }

        mEmptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // This row has no data item, so null is passed as the item. The listener tells
                    // the tap apart by the clicked view's id and the position captured at this
                    // bind.
                    listener.onItemClick(null, v.getId(), position);
                }
            }
        });
    }
}
