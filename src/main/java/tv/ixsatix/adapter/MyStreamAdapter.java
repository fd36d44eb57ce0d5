/*
 * Shows a list of StreamDetail rows through HomepageStreamItemHolder, each bound with its stream,
 * its position and the shared click listener. The list can be replaced, extended, cleared or
 * shrunk one row at a time, and getCurrentDetail looks up the stream at a position. The stored
 * user id is taken from the default SharedPreferences when the adapter is built.
 */
package tv.ixsatix.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.adapter.viewholder.HomepageStreamItemHolder;
import tv.ixsatix.sdk.model.StreamDetail;

public class MyStreamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener<StreamDetail> onItemClickListener;

    private boolean loadMore = false;

    private Activity mActivity;

    private SharedPreferences sharedPreferences;
    private long myUserId;
    private List<StreamDetail> streamDetailList;

    public MyStreamAdapter(Activity activity){
        mActivity = activity;
        streamDetailList = new ArrayList<>();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        // Read once under user_id, with 0 as the default when the key is absent; later changes to
        // the stored value are not seen by this instance.
        myUserId = sharedPreferences.getLong("user_id", 0L);
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        holder = HomepageStreamItemHolder.newInstance(mActivity, parent);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HomepageStreamItemHolder){
            HomepageStreamItemHolder itemHolder = (HomepageStreamItemHolder) holder;
            // The position is used directly as the list index.
            itemHolder.onBindViewHolder(streamDetailList.get(position), position, onItemClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return streamDetailList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void clearStreamDetailList(){
        streamDetailList.clear();
        notifyDataSetChanged();
    }

    /**
     * Null or empty input clears the list instead of keeping the old rows.
     */
    public void setStreamDetailList(List<StreamDetail> streamDetails){
        if (streamDetails != null && streamDetails.size() > 0) {
            streamDetailList.clear();
            streamDetailList.addAll(streamDetails);
            notifyDataSetChanged();
        } else {
            streamDetailList.clear();
            notifyDataSetChanged();
        }
    }

    public void addStreamDetailList(List<StreamDetail> streamDetails) {
        if (streamDetails != null && streamDetails.size() > 0) {
            streamDetailList.addAll(streamDetails);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes one row, and when rows follow it they are rebound with their new positions. With 3
     * rows, deleting position 0 rebinds positions 0 and 1. Deleting position 2 leaves a size of 2,
     * equal to the position, so there is no range update. A negative position throws.
     */
    public void deleteItem(int position){
        if (position < getItemCount()) {
            streamDetailList.remove(position);
            notifyItemRemoved(position);
            if (position != streamDetailList.size()) {
                notifyItemRangeChanged(position, streamDetailList.size() - position);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener<StreamDetail> onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }


    public StreamDetail getCurrentDetail(int position){
        StreamDetail detail = null;
        // Returns null past the end; a negative position throws.
        if (streamDetailList != null && position < streamDetailList.size()){
            detail = streamDetailList.get(position);
        }
        return detail;
    }
}
