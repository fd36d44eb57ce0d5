/*
 * Lists moderator users in a RecyclerView with one row type; each row is bound through a
 * ModeratorItemHolder with the user, its position and the click listener. setModeratorList
 * replaces the rows, addModeratorList extends them, and cancelModerator removes them one at a
 * time.
 */
package tv.ixsatix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.adapter.viewholder.ModeratorItemHolder;
import tv.ixsatix.sdk.model.User;

public class ModeratorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 1;

    private Activity mActivity;
    private OnItemClickListener<User> onItemClickListener;
    private List<User> moderators;
    private boolean loadMore = false;

    public ModeratorAdapter(Activity context) {
        this.mActivity = context;
        moderators = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        viewHolder = ModeratorItemHolder.newInstance(mActivity, parent);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ModeratorItemHolder){
            ModeratorItemHolder itemHolder = (ModeratorItemHolder) holder;
            // Rows past the end of the list are left unbound.
            if (position < moderators.size()){
                itemHolder.onBindViewHolder(moderators.get(position), position, onItemClickListener);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener<User> onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Null or empty input clears the list and refreshes, so the view shows no rows.
     */
    public void setModeratorList(List<User> moderators){
        if (moderators != null && moderators.size() > 0){
            this.moderators.clear();
            this.moderators.addAll(moderators);
            notifyDataSetChanged();
        } else {
            this.moderators.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Appends after the current rows; null or empty input changes nothing.
     */
    public void addModeratorList(List<User> moderators){
        if (moderators != null && moderators.size() > 0){
            this.moderators.addAll(moderators);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the row at position, then rebinds the rows after it so their holders get their new
     * positions. A negative position throws.
     */
    public void cancelModerator(int position){
        if (position < moderators.size()){
            moderators.remove(position);
            notifyItemRemoved(position);
            // For example, with 5 moderators, removing position 2 leaves 4 and rebinds positions 2
            // and 3. Removing the last position gives a range of count 0.
            notifyItemRangeChanged(position, moderators.size() - position);
        }
    }

    public boolean isLoadMore(){
        return loadMore;
    }

    /**
     * Only stored and returned; nothing else in this adapter uses it.
     */
    public void setLoadMore(boolean loadMore){
        this.loadMore = loadMore;
    }

    @Override
    public int getItemCount() {
        return moderators.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
