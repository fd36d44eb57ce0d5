/*
 * Binds one topic name into a text view of a RecyclerView list. Instances come only from
 * newInstance, which inflates item_topic_list, because the constructor is private.
 */
package tv.ixsatix.adapter.viewholder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.ixsatix.R;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.model.Topic;
import tv.ixsatix.view.CustomTextView;

public class TopicItemHolder extends RecyclerView.ViewHolder {

	private Activity mContext;

	private CustomTextView mTopic;

	private TopicItemHolder(Activity context, View itemView) {
		super(itemView);
		mContext = context;
		mTopic = (CustomTextView) itemView.findViewById(R.id.topic_view);
	}

	public static TopicItemHolder newInstance(Activity context, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_topic_list, parent, false);
		return new TopicItemHolder(context, view);
	}

	/**
	 * A null topic leaves the previous text in place. The click listener is replaced on each bind,
	 * so it reports the current topic, the clicked view id and the position.
	 */
	public void onBindViewHolder(final Topic topic, final int position, final OnItemClickListener<Topic> listener) {
		if (topic != null) {
			mTopic.setText(topic.getName());
			mTopic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(topic, v.getId(), position);
					}
				}
			});
		}
	}
}
