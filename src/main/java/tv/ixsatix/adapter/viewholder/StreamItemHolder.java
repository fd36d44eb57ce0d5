/*
 * Shows one stream as a card in a RecyclerView, with its cover thumbnail, host name, a status
 * indicator with a count, its tag and its title. newInstance inflates item_stream. The constructor
 * then finds the child views, hides the tag view and calls setupUI, which sizes the row and the
 * thumbnail from the screen width according to pageFrom. The sizes setupUI computes are kept in
 * imgWidth and imgHeight and reused by every onBindViewHolder call when the cover is requested.
 * Clicks on the name and on the thumbnail are forwarded to the adapter's listener.
 */
package tv.ixsatix.adapter.viewholder;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;

import tv.ixsatix.R;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.model.StreamDetail;
import tv.ixsatix.sdk.model.User;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomTextView;

public class StreamItemHolder extends RecyclerView.ViewHolder {

	private static String LOG_TAG = "StreamItemHolder";

	private Activity mContext;

	/**
	 * Selects the sizing branch in setupUI; the default 0 keeps the sizes from the inflated
	 * layout.
	 */
	private int mPageFrom = 0;

	CustomTextView name;
	private SimpleDraweeView liveStatusImg;
	private ImageView memberStatus;
	private CustomTextView watchingCount;
	private SimpleDraweeView thumbnail;
	private View liveStatusCircle;
	private CustomTextView liveStatusView;
	private TextView tagView;
	private TextView titleView;

	/**
	 * Target size for the cover request, set only by setupUI; it stays 0 when pageFrom matches no
	 * case, and is then passed as 0 to Utils.showThumb.
	 */
	private int imgWidth = 0;
	private int imgHeight = 0;

	/**
	 * Passed to Utils.showThumb; it logs each stage of the cover load under LOG_TAG and changes no
	 * view state.
	 */
	private ControllerListener controllerListener = new ControllerListener() {
		@Override
		public void onSubmit(String id, Object callerContext) {
			L.i(LOG_TAG + " showThumb.onSubmit>> id: " + id);
		}

		@Override
		public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
			L.i(LOG_TAG + " showThumb.onFinalImageSet>> id: " + id + ", imageInfo: " + imageInfo.toString());

		}

		@Override
		public void onIntermediateImageSet(String id, Object imageInfo) {
			L.i(LOG_TAG + " showThumb.onIntermediateImageSet>> id: " + id + ", imageInfo: " + imageInfo.toString());

		}

		@Override
		public void onIntermediateImageFailed(String id, Throwable throwable) {
			L.i(LOG_TAG + " showThumb.onIntermediateImageFailed>> id: " + id + ", throwable.e: " + throwable.getMessage());
		}

		@Override
		public void onFailure(String id, Throwable throwable) {
			L.i(LOG_TAG + " showThumb.onFailure>> id: " + id + ", throwable.e: " + throwable.getMessage());
		}

		@Override
		public void onRelease(String id) {
			L.i(LOG_TAG + " showThumb.onRelease>> id: " + id);
		}
	};

	public StreamItemHolder(Activity context, View itemView, int pageFrom) {
		super(itemView);
		mContext = context;
		mPageFrom = pageFrom;
		name = (CustomTextView) itemView.findViewById(R.id.name);
		liveStatusImg = (SimpleDraweeView) itemView.findViewById(R.id.live_status);
		memberStatus = (ImageView) itemView.findViewById(R.id.member_status);
		watchingCount = (CustomTextView) itemView.findViewById(R.id.watching_count);

		thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.thumbnail);
		liveStatusCircle = itemView.findViewById(R.id.live_status_circle);
		liveStatusView = (CustomTextView) itemView.findViewById(R.id.live_status_tv);
		tagView = (TextView) itemView.findViewById(R.id.stream_tag);
		titleView = (TextView) itemView.findViewById(R.id.stream_title);

		// The tag view starts hidden; onBindViewHolder still fills its text, but nothing in this
		// class makes it visible.
		tagView.setVisibility(View.GONE);

		setupUI();
	}

	private void setupUI() {
		// Needs both an Activity, for the window manager and resources, and a non-zero pageFrom;
		// otherwise nothing is resized.
		if (mContext != null && mPageFrom != 0) {
			WindowManager wm = mContext.getWindowManager();
			Point outSize = new Point();
			wm.getDefaultDisplay().getSize(outSize);

			// Values outside 1 to 8 match no case and leave both the row and the image sizes
			// untouched.
			switch (mPageFrom) {
				case 1:
				case 2:
				case 5:
				case 6:
				case 7:
				case 8:
					// 设置 Item 外框宽度
					int width = outSize.x / 2;
					int height = width;
					RecyclerView.LayoutParams paramsItem = new RecyclerView.LayoutParams(width, height);

					// Two columns: on a 1080 px wide screen with a 16 px margin, the row is
					// 540x540 and the thumbnail is (1080 - 16*4)/2 = 508 px square, with that
					// margin on all four sides inside the cell.
					int margin = mContext.getResources().getDimensionPixelSize(R.dimen.item_recent_topic_margin);
					itemView.setLayoutParams(paramsItem);
					// 设置封面图宽度
					imgWidth = (outSize.x - margin * 4) / 2;
					imgHeight = imgWidth;
					FrameLayout.LayoutParams paramsThumb = new FrameLayout.LayoutParams(imgWidth, imgHeight);
					paramsThumb.setMargins(margin, margin, margin, margin);
					thumbnail.setLayoutParams(paramsThumb);
					break;
				case 3:
				case 4:
					// Single column: the row and the thumbnail are both squares of full screen
					// width, e.g. 1080x1080, with a top margin on the row only.
					width = outSize.x;
					height = width;
					imgWidth = width;
					imgHeight = imgWidth;
					paramsItem = new RecyclerView.LayoutParams(width, height);
					margin = mContext.getResources().getDimensionPixelSize(R.dimen.item_stream_margin_2);
					paramsItem.setMargins(0, margin, 0, 0);
					itemView.setLayoutParams(paramsItem);

					paramsThumb = new FrameLayout.LayoutParams(imgWidth, imgHeight);
					thumbnail.setLayoutParams(paramsThumb);
					break;
			}
		}
	}

	public static StreamItemHolder newInstance(Activity context, ViewGroup parent, int pageFrom) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_stream, parent, false);
		return new StreamItemHolder(context, view, pageFrom);
	}

	public void onBindViewHolder(final StreamDetail streamDetail, final int position, final OnItemClickListener<StreamDetail> listener) {
		// A null item leaves the recycled views showing whatever the previous bind set.
		if (streamDetail != null) {
			// 拼接封面缩略图地址（512x512 版本）
			String coverImage = streamDetail.getCoverImage() + "_512x512."
					+ Utils.getSuffixName(streamDetail.getCoverImage());
			L.i(LOG_TAG + " thumbnail: " + coverImage);
			Utils.showThumb(imgWidth, imgHeight, coverImage, thumbnail, controllerListener);

			// Uses the host object's nickname, and falls back to the stream's own host name when
			// no host object is attached.
			User host = streamDetail.getHost();
			if (host != null) {
				name.setText(host.getNickname());
			} else {
				name.setText(streamDetail.getHostName());
			}

			// 直播状态
			int liveStatus = streamDetail.getStatus();

			int memberStatusSize = mContext.getResources().getDimensionPixelSize(R.dimen.stream_member_size);
			int memberStatusMarginLeftLong = mContext.getResources().getDimensionPixelSize(R.dimen.stream_member_bg_height_half);
			int memberStatusMarginLeftShort = mContext.getResources().getDimensionPixelSize(R.dimen.default_padding_4);

			// New params on every bind, so a recycled row never keeps the previous item's margin.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(memberStatusSize, memberStatusSize);
			// Status 1 shows the animated status image, uses the short left margin and counts
			// watchings. Any other status hides that image, uses the long margin, switches the
			// member icon and shows the trending factor.
			if (liveStatus == 1) {
				liveStatusImg.setVisibility(View.VISIBLE);
				liveStatusImg.setController(Utils.getDraweeController(R.mipmap.ic_live_green_gif));

				layoutParams.setMargins(memberStatusMarginLeftShort, 0, 0, 0);

				memberStatus.setImageResource(R.mipmap.ic_member_white);
				watchingCount.setText(Utils.getNumberFormat(streamDetail.getWatchings()));
			} else {
				liveStatusImg.setVisibility(View.GONE);

				layoutParams.setMargins(memberStatusMarginLeftLong, 0, 0, 0);

				memberStatus.setImageResource(R.mipmap.ic_member_vod);
				watchingCount.setText(Utils.getNumberFormat(streamDetail.getTrendingFactor()));
			}
			memberStatus.setLayoutParams(layoutParams);

			Utils.setLiveStatus(liveStatus, liveStatusView);

			Utils.setLiveStatusCircle(liveStatus, liveStatusCircle);
			tagView.setText(streamDetail.getTagName());
			titleView.setText(streamDetail.getSubject());

			// Listeners are replaced on every bind, so the captured item and position match the
			// row's current data. The name and the thumbnail each report their own view id.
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

	/**
	 * Gives callers outside the holder access to the cover view.
	 */
	public View getThumbnail() {
		return thumbnail;
	}
}
