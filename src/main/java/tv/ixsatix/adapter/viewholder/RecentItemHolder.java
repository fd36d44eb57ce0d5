/*
 * Builds square grid tiles for recent streams, two tiles across the screen, each showing a cover
 * image, the host nickname and live-status indicators. All sizing happens once in the constructor
 * from the display width, so onBindViewHolder only loads content. imgWidth and imgHeight carry the
 * thumbnail size computed there into each bind, so the cover request matches the view. Taps on the
 * name or the thumbnail go to the same listener along with the tapped view's id.
 */
package tv.ixsatix.adapter.viewholder;

import android.app.Activity;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.ixsatix.R;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.model.StreamDetail;
import tv.ixsatix.sdk.model.User;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomTextView;

public class RecentItemHolder extends RecyclerView.ViewHolder {
    CustomTextView name;
    private CustomTextView liveStatusView;
    private SimpleDraweeView thumbnail;
    private View circleView;

    /**
     * Computed in the constructor and reused unchanged on every bind of this holder.
     */
    private int imgWidth = 0;
    private int imgHeight = 0;

    private RecentItemHolder(View itemView, Activity context) {
        super(itemView);
        name = (CustomTextView) itemView.findViewById(R.id.name);
        thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.thumbnail);
        circleView = itemView.findViewById(R.id.live_status_circle);
        liveStatusView = (CustomTextView) itemView.findViewById(R.id.live_status_tv);

        WindowManager wm = context.getWindowManager();
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);

        // Each tile is half the screen wide and as tall as it is wide: a 1080 px display gives 540
        // × 540 tiles.
        int itemLayoutWidth = outSize.x / 2;
        int itemLayoutHeight = itemLayoutWidth;
        RecyclerView.LayoutParams paramsItem = new RecyclerView.LayoutParams(itemLayoutWidth, itemLayoutHeight);

        int margin = context.getResources().getDimensionPixelSize(R.dimen.item_recent_topic_margin);
        itemView.setLayoutParams(paramsItem);

        // The thumbnail loses one margin on each side of both tiles: with 1080 px and a 10 px
        // margin, (1080 - 40) / 2 = 520, and 520 + 2 × 10 = 540 fills the tile exactly.
        imgWidth = (outSize.x - margin * 2 * 2) / 2;
        imgHeight = imgWidth;
        FrameLayout.LayoutParams paramsThumb = new FrameLayout.LayoutParams(imgWidth, imgHeight);
        paramsThumb.setMargins(margin, margin, margin, margin);
        thumbnail.setLayoutParams(paramsThumb);
    }

    public static RecentItemHolder newInstance(Activity context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recent, parent, false);
        return new RecentItemHolder(view, context);
    }


    public void onBindViewHolder(final StreamDetail streamDetail, final int position, final OnItemClickListener<StreamDetail> listener) {
        if (streamDetail != null) {
            // The cover address is the cover image string followed by "_256x256." and its
            // extension, requested at the thumbnail size worked out in the constructor.
            Utils.showThumb(imgWidth, imgHeight, streamDetail.getCoverImage() + "_256x256." + Utils.getSuffixName(streamDetail.getCoverImage()), thumbnail, null);

            User host = streamDetail.getHost();
            // With no host, the name view keeps the text from the previous bind of this holder.
            if (host != null) {
                name.setText(host.getNickname());
            }

            int liveStatus = streamDetail.getStatus();
            Utils.setLiveStatus(liveStatus, liveStatusView);
            Utils.setLiveStatusCircle(liveStatus, circleView);

            // Both the name and the thumbnail report the same stream and position, and the
            // listener can tell them apart only by v.getId().
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(streamDetail, v.getId(), position);
                    }
                }
            });

            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(streamDetail, v.getId(), position);
                    }
                }
            });
        }
    }

}
