/*
 * Lists stream details with a single row type bound by RecentItemHolder, which receives the stream
 * at each position and the item click listener. setStreams replaces the list and addStreams
 * appends to it. getCurrentDetail lets callers look up the stream behind a position without going
 * through a holder.
 */
package tv.ixsatix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.adapter.listener.OnPlayStreamListener;
import tv.ixsatix.adapter.viewholder.RecentItemHolder;
import tv.ixsatix.sdk.model.StreamDetail;

public class FinishedHomepageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    private Activity mActivity;
    private OnItemClickListener<StreamDetail> onItemClickListener;
    private OnPlayStreamListener onPlayStreamListener;
    private List<StreamDetail> streamList;
    public FinishedHomepageAdapter(Activity context) {
        mActivity = context;
        streamList = new ArrayList<StreamDetail>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RecentItemHolder.newInstance(mActivity, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecentItemHolder) {
            RecentItemHolder itemHolder = (RecentItemHolder) holder;
            // No range check here; position comes from the adapter, whose count equals the list
            // size.
            itemHolder.onBindViewHolder(streamList.get(position), position, onItemClickListener);
        }
    }

    public void setOnItemClickListener(OnItemClickListener<StreamDetail> listener) {
        onItemClickListener = listener;
    }

    public void setOnPlayStreamListener(OnPlayStreamListener listener) {
        onPlayStreamListener = listener;
    }

    public void addStreams(List<StreamDetail> streams) {
        // Only null is skipped; an empty list appends nothing but still triggers a full refresh.
        if (streams != null) {
            streamList.addAll(streams);
            notifyDataSetChanged();
        }
    }

    public void setStreams(List<StreamDetail> streams) {
        // An empty list does clear the rows here, since only null is skipped, unlike the setters
        // of the exchange adapters.
        if (streams != null) {
            streamList.clear();
            streamList.addAll(streams);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return streamList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    public StreamDetail getCurrentDetail(int position) {
        // Returns null for a position at or past the list size, so callers must check the result
        // before use.
        if ((streamList != null) && (position < streamList.size())) {
            return streamList.get(position);
        }
        return null;
    }
}
