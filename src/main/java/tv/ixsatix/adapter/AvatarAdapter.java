/*
 * Backs a RecyclerView of User avatars with a single row type, each row bound through
 * AvatarItemHolder together with the item click listener. setWatcherList replaces the users and
 * addWatcherList appends to them, and each is followed by a full refresh.
 */
package tv.ixsatix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.adapter.viewholder.AvatarItemHolder;
import tv.ixsatix.sdk.model.User;
import tv.ixsatix.utils.L;

public class AvatarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String LOG_TAG = "AvatarAdapter";

    private static final int TYPE_ITEM = 1;

    private boolean loadMore = false;

    private OnItemClickListener<User> onItemClickListener;

    private List<User> watcherList;

    public AvatarAdapter() {
        watcherList = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        L.i(LOG_TAG + " onCreateViewHolder, viewType: " + viewType);
        // getItemViewType always returns TYPE_ITEM, so this adapter's own types never reach the
        // null branch.
        return viewType == TYPE_ITEM ? AvatarItemHolder.newInstance(parent) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        L.i(LOG_TAG + " onBindViewHolder");
        if (holder instanceof AvatarItemHolder) {
            AvatarItemHolder avatarItemHolder = (AvatarItemHolder) holder;
            // A position past the end of the list leaves the row unbound instead of throwing.
            if (position < watcherList.size()) {
                avatarItemHolder.onBindViewHolder(watcherList.get(position), position, onItemClickListener);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener<User> listener) {
        onItemClickListener = listener;
    }

    /**
     * Null or empty input empties the list, and non-empty input replaces its contents; both paths
     * redraw every row.
     */
    public void setWatcherList(List<User> watchers) {
        if (watchers != null && watchers.size() > 0) {
            watcherList.clear();
            watcherList.addAll(watchers);
            notifyDataSetChanged();
        } else {
            watcherList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the backing list itself, not a copy, so changes made through it reach the adapter
     * without any notify call.
     */
    public List<User> getWatcherList() {
        return watcherList;
    }

    /**
     * Does nothing for null or empty input; otherwise the users are appended after the current
     * ones.
     */
    public void addWatcherList(List<User> watchers) {
        if (watchers != null && watchers.size() > 0) {
            watcherList.addAll(watchers);
            notifyDataSetChanged();
        }
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    /**
     * Only stored for callers; neither getItemCount nor binding reads it.
     */
    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    @Override
    public int getItemCount() {
        return watcherList.size();
    }
}
