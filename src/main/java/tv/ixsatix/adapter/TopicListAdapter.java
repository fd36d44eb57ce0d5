/*
 * Shows topics in a single-type list, each row drawn by a topic holder that also receives the
 * click listener. setTopics replaces the contents and addTopics appends a page, and both redraw
 * the whole list.
 */
package tv.ixsatix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.adapter.viewholder.TopicItemHolder;
import tv.ixsatix.sdk.model.Topic;

public class TopicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 1;

    private Activity mActivity;
    private OnItemClickListener<Topic> onItemClickListener;
    private List<Topic> topicList;

    public TopicListAdapter(Activity context) {
        mActivity = context;
        topicList = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same type, so any holder can be recycled for any row.
        return TYPE_ITEM;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return TopicItemHolder.newInstance(mActivity, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TopicItemHolder) {
            TopicItemHolder topicItemHolder = (TopicItemHolder) holder;
            // Positions past the list are skipped; the listener may still be null when passed.
            if (position < topicList.size()) {
                topicItemHolder.onBindViewHolder(topicList.get(position), position, onItemClickListener);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener<Topic> listener) {
        this.onItemClickListener = listener;
    }

    public void addTopics(List<Topic> topicList) {
        // Null or empty pages are ignored and trigger no redraw.
        if (topicList != null && topicList.size() > 0) {
            this.topicList.addAll(topicList);
            TopicListAdapter.this.notifyDataSetChanged();
        }
    }

    public void setTopics(List<Topic> topicList) {
        // Clears first, so null or empty input leaves an empty list and the redraw shows no rows.
        this.topicList.clear();
        if (topicList != null && topicList.size() > 0) {
            this.topicList.addAll(topicList);
        }
        TopicListAdapter.this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return topicList.size();
    }
}
