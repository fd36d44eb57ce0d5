/*
 * Creates and binds a square-cover stream card for the homepage list, switching between a live
 * layout and a replay layout by stream status. The constructor reads the signed-in user's id from
 * default SharedPreferences and sizes the card and its cover to the screen width once, so each
 * onBindViewHolder call only fills text, images and visibility. Taps on the cover, share and more
 * views all go to one OnItemClickListener with the StreamDetail and the tapped view's id, so the
 * caller tells the actions apart by id.
 */
package tv.ixsatix.adapter.viewholder;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.ixsatix.R;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.model.StreamDetail;
import tv.ixsatix.sdk.model.User;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomTextView;

public class HomepageStreamItemHolder extends RecyclerView.ViewHolder {

    private Activity mActivity;
    private String mAuthToken;
    /**
     * Read from the "user_id" preference once at construction, defaulting to 0; a later change to
     * the stored id is not seen by an existing holder.
     */
    private long myUserId;

    private SharedPreferences sf;
    private FrameLayout coverLayout;//视频封面图
    private SimpleDraweeView thumbnail;//视频封面图
    private SimpleDraweeView liveIconView;//视频正在直播标识图标
    private CustomTextView liveStatusView;//视频状态标识
    private CustomTextView vodDateView;//视频开始日期
    private TextView streamTag;//视频所属标签
    private TextView streamTitle;//视频标题
    private RelativeLayout streamOperationLayout;
    private TextView watches;//视频观看次数
    private TextView likes;//视频点赞次数
    private TextView share;
    private TextView more;

    /**
     * Set in the constructor to the screen width and reused at bind as the requested thumbnail
     * size.
     */
    private int imgWidth = 0;
    private int imgHeight = 0;

    private HomepageStreamItemHolder(Activity context, View itemView) {
        super(itemView);
        mActivity = context;
        sf = PreferenceManager.getDefaultSharedPreferences(context);
        mAuthToken = sf.getString("token", "");
        myUserId = sf.getLong("user_id", 0);

        coverLayout = (FrameLayout) itemView.findViewById(R.id.cover_layout);
        thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.thumbnail);
        liveIconView = (SimpleDraweeView) itemView.findViewById(R.id.live_status);
        liveStatusView = (CustomTextView) itemView.findViewById(R.id.live_status_tv);
        vodDateView = (CustomTextView) itemView.findViewById(R.id.vod_date);
        streamTag = (TextView) itemView.findViewById(R.id.stream_tag);
        streamTitle = (TextView) itemView.findViewById(R.id.stream_title);
        streamOperationLayout = (RelativeLayout) itemView.findViewById(R.id.stream_operation_layout);
        watches = (TextView) itemView.findViewById(R.id.watches);
        likes = (TextView) itemView.findViewById(R.id.likes);
        share = (TextView) itemView.findViewById(R.id.share);
        more = (TextView) itemView.findViewById(R.id.more);

        //获取设备的屏幕宽度，封面为正方形
        WindowManager wm = context.getWindowManager();
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        // Height equals width to make the cover square: on a 1080 px wide display the item is 1080
        // wide and the cover and thumbnail are 1080x1080.
        int width = outSize.x;
        int height = width;
        int margin = context.getResources().getDimensionPixelSize(R.dimen.item_recent_topic_margin);
        imgWidth = width;
        imgHeight = imgWidth;
        // Width is the full screen and height wraps content so the tag, title and operation rows
        // below the cover fit; the margin is applied only above and below.
        RecyclerView.LayoutParams paramsItem = new RecyclerView.LayoutParams(width, RecyclerView.LayoutParams.WRAP_CONTENT);
        paramsItem.setMargins(0, margin, 0, margin);
        itemView.setLayoutParams(paramsItem);

        LinearLayout.LayoutParams paramsCover = new LinearLayout.LayoutParams(width, height);
        coverLayout.setLayoutParams(paramsCover);
        FrameLayout.LayoutParams paramsThumb = new FrameLayout.LayoutParams(imgWidth, imgHeight);
        thumbnail.setLayoutParams(paramsThumb);
    }

    public static HomepageStreamItemHolder newInstance(Activity context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_homepage_stream_list, parent, false);
        return new HomepageStreamItemHolder(context, view);
    }

    public void onBindViewHolder(final StreamDetail streamDetail, final int position, final OnItemClickListener<StreamDetail> listener) {
        if (streamDetail == null) {
            return;
        }

        // The cover URL carries a 256x256 size tag while imgWidth and imgHeight, the on-screen
        // size, are passed separately to Utils.showThumb.
        Utils.showThumb(imgWidth, imgHeight, streamDetail.getCoverImage() + "_" + "256x256." + Utils.getSuffixName(streamDetail.getCoverImage()), thumbnail, null);
        int liveStatus = streamDetail.getStatus();
        Utils.setLiveStatus(liveStatus, liveStatusView);
        // The live GIF controller is set on every bind, even when the status branch below hides
        // the icon.
        liveIconView.setController(Utils.getDraweeController(R.mipmap.ic_live_green_gif));
        //状态 1 表示正在直播
        if (liveStatus != 1) {
            liveIconView.setVisibility(View.GONE);
            vodDateView.setVisibility(View.VISIBLE);
            // started is multiplied by 1000 before formatting, e.g. 1500000000 becomes
            // 1500000000000, and getFormatTime9 and getFormatTime10 supply the two values for the
            // stream_date_format string.
            vodDateView.setText(String.format(mActivity.getResources().getString(R.string.stream_date_format), Utils.getFormatTime9(Long.valueOf(streamDetail.getStarted()) * 1000), Utils.getFormatTime10(Long.valueOf(streamDetail.getStarted()) * 1000)));
            streamOperationLayout.setVisibility(View.VISIBLE);
            // The watch counter shows the trending factor, not a separate view count.
            watches.setText(Utils.getNumberFormat(streamDetail.getTrendingFactor()));
            likes.setText(Utils.getNumberFormat(streamDetail.getLikes()));

            User host = streamDetail.getHost();
            // The more button appears only on the user's own streams; a null host hides it, and
            // INVISIBLE rather than GONE keeps its layout space.
            if (host != null && host.getId() == myUserId) {
                more.setVisibility(View.VISIBLE);
            } else {
                more.setVisibility(View.INVISIBLE);
            }
        } else {
            liveIconView.setVisibility(View.VISIBLE);
            vodDateView.setVisibility(View.VISIBLE);
            vodDateView.setText(String.format(mActivity.getResources().getString(R.string.stream_date_format), Utils.getFormatTime9(Long.valueOf(streamDetail.getStarted()) * 1000), Utils.getFormatTime10(Long.valueOf(streamDetail.getStarted()) * 1000)));
            // Hiding the whole operation row means watches, likes and more are not updated for
            // live streams; their old values stay hidden.
            streamOperationLayout.setVisibility(View.GONE);
        }

        streamTag.setText(streamDetail.getTagName());
        streamTitle.setText(streamDetail.getSubject());

        // Listeners are recreated on each bind so they capture the current streamDetail and the
        // position at bind time.
        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(streamDetail, v.getId(), position);
                }
            }
        });

        // Share reports through the same listener; only v.getId() separates it from a cover tap.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(streamDetail, v.getId(), position);
                }
            }
        });

        // More uses the same callback too, and is only reachable when the branch above made it
        // visible.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(streamDetail, v.getId(), position);
                }
            }
        });
    }
}
