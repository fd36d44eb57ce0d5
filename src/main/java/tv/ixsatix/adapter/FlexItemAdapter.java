/*
 * Shows topics as rows of one type, each built by FlexItemHolder.newInstance from the parent alone
 * and bound with its topic, position and the shared click listener. setFlexItems replaces the
 * whole list and skips only null input.
 */
package tv.ixsatix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.adapter.viewholder.FlexItemHolder;
import tv.ixsatix.sdk.model.Topic;

/**
 * The raw adapter type means the overrides work with the base ViewHolder class rather than
 * FlexItemHolder.
 */
public class FlexItemAdapter extends RecyclerView.Adapter {
    private List<Topic> mTopics;
    private static final int TYPE_ITEM = 1;

    private OnItemClickListener<Topic> onItemClickListener;

    public FlexItemAdapter() {
        mTopics = new ArrayList<Topic>();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FlexItemHolder) {
            FlexItemHolder itemHolder = (FlexItemHolder) holder;
            itemHolder.onBindViewHolder(mTopics.get(position), position, onItemClickListener);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the topic list is replaced with a different
        // order.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType always returns TYPE_ITEM, so the null fallback below is not reached for
        // this adapter's own types.
        if (viewType == TYPE_ITEM) {
            return FlexItemHolder.newInstance(parent);
        }

        return null;
    }

    @Override
    public int getItemCount() {
        return mTopics.size();
    }

    @SuppressWarnings("unchecked")
    public void setFlexItems(List<Topic> topics) {
        // An empty list clears every topic; null leaves the current topics unchanged.
        if (topics != null) {
            mTopics.clear();
            mTopics.addAll(topics);
            notifyDataSetChanged();
        }
    }

    @SuppressWarnings("unchecked")
    public void setOnItemClickListener(OnItemClickListener<Topic> listener) {
        onItemClickListener = listener;
    }
}
