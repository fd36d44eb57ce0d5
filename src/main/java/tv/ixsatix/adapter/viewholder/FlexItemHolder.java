/*
 * Holds one topic tag view for a RecyclerView. newInstance inflates item_flex into a new holder,
 * and onBindViewHolder writes the topic name and sets a click listener that reports the topic with
 * the view id and bound position.
 */
package tv.ixsatix.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.ixsatix.R;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.model.Topic;

/**
 * One topic tag of a flex layout. The item_flex layout is the TextView itself.
 */
public class FlexItemHolder extends RecyclerView.ViewHolder {

    public TextView tagView;

    public FlexItemHolder(TextView itemView) {
        super(itemView);
        tagView = itemView;
    }

    public static FlexItemHolder newInstance(ViewGroup parent) {
        // The cast requires the layout's root view to be a TextView.
        TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flex, parent, false);
        return new FlexItemHolder(view);
    }

    public void onBindViewHolder(final Topic topic, final int position, final OnItemClickListener<Topic> listener) {
        // A null topic changes nothing, so a recycled holder keeps its previous text and click
        // listener.
        if (topic != null) {
            tagView.setText(topic.getName());
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is the one captured at bind time, so it can be stale if
                        // items move without a rebind.
                        listener.onItemClick(topic, v.getId(), position);
                    }
                }
            });
        }
    }
}
