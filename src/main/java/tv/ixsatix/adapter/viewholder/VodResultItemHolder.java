/*
 * Shows one replay search result: cover, duration, title, tag, view and like counts, and start
 * date. newInstance inflates item_result_replay, and the constructor finds the views.
 * onBindViewHolder formats the stream's fields into those views through Utils and forwards a click
 * anywhere on the result layout to the listener.
 */
package tv.ixsatix.adapter.viewholder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.ixsatix.R;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.model.StreamDetail;
import tv.ixsatix.utils.Utils;

public class VodResultItemHolder extends RecyclerView.ViewHolder {

	Activity mActivity;
	private LinearLayout searchResultLayout;
	private SimpleDraweeView vodCover;
	private TextView duration;
	private TextView title;
	private TextView tagView;
	private TextView viewerView;
	private TextView likesView;
	private TextView dateView;

	public VodResultItemHolder(Activity context, View itemView) {
		super(itemView);
		mActivity = context;

		searchResultLayout = (LinearLayout) itemView.findViewById(R.id.result_vod_layout);
		vodCover = (SimpleDraweeView) itemView.findViewById(R.id.vod_cover);
		duration = (TextView) itemView.findViewById(R.id.vod_duration);
		title = (TextView) itemView.findViewById(R.id.title);
		tagView = (TextView) itemView.findViewById(R.id.tag);
		viewerView = (TextView) itemView.findViewById(R.id.watches);
		likesView = (TextView) itemView.findViewById(R.id.likes);
		dateView = (TextView) itemView.findViewById(R.id.date);
	}

	public static VodResultItemHolder newInstance(Activity context, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_result_replay, parent, false);
		return new VodResultItemHolder(context, view);
	}

	public void onBindViewHolder(final StreamDetail streamDetail, final int position, final OnItemClickListener<StreamDetail> listener) {
		if (streamDetail != null) {
			// Requests the 256x256 cover variant by putting the size tag before the suffix
			// returned by Utils.getSuffixName.
			Utils.showThumbView(streamDetail.getCoverImage() + "_256x256." + Utils.getSuffixName(streamDetail.getCoverImage()), vodCover, 17, null);
			duration.setText(Utils.stringForTime(streamDetail.getDuration()));
			title.setText(streamDetail.getSubject());
			tagView.setText(streamDetail.getTagName());
			// The viewer count shows the trending factor, not watchings.
			viewerView.setText(Utils.getNumberFormat(streamDetail.getTrendingFactor()));
			likesView.setText(Utils.getNumberFormat(streamDetail.getLikes()));
			// The started value is scaled by 1000 before formatting, so 1500000000 becomes
			// 1500000000000.
			dateView.setText(Utils.getFormatTime4(Long.valueOf(streamDetail.getStarted()) * 1000));

			// Replaced on every bind, so a recycled row reports its current item and position.
			searchResultLayout.setOnClickListener(new View.OnClickListener() {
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
