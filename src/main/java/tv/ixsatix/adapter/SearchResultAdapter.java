/*
 * Shows a flat list of user search results with a single holder type, handing each holder the
 * click listener and a caller-supplied type code. setSearchResultList replaces the list,
 * addSearchResultList appends a page, and updateResult and updateUser change single rows in place.
 */
package tv.ixsatix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.adapter.viewholder.SearchResultItemHolder;
import tv.ixsatix.sdk.model.User;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 1;

    private Activity mActivity;
    private boolean loadMore = false;
    /**
     * Read only in onCreateViewHolder, so setFromType must be called before rows are created;
     * holders made earlier were built with the earlier value.
     */
    private int mFromType = 0;
    private OnItemClickListener<User> onItemClickListener;
    private List<User> searchUserResults;

    public SearchResultAdapter(Activity context) {
        mActivity = context;
        searchUserResults = new ArrayList<>();
    }

    public void setFromType(int type) {
        this.mFromType = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return SearchResultItemHolder.newInstance(mActivity, parent, mFromType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SearchResultItemHolder) {
            SearchResultItemHolder itemHolder = (SearchResultItemHolder) holder;
            // Positions past the list are skipped; the listener is passed even while it is still
            // null.
            if (position < searchUserResults.size()) {
                itemHolder.onBindViewHolder(searchUserResults.get(position), position, onItemClickListener);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener<User> listener) {
        this.onItemClickListener = listener;
    }

    public void setSearchResultList(List<User> search) {
        // Null or empty input empties the list, whereas addSearchResultList ignores such input.
        if (search != null && search.size() > 0) {
            searchUserResults.clear();
            searchUserResults.addAll(search);
            notifyDataSetChanged();
        } else {
            searchUserResults.clear();
            notifyDataSetChanged();
        }
    }

    public void addSearchResultList(List<User> search) {
        if (search != null && search.size() > 0) {
            // The whole list is redrawn rather than only the appended range.
            searchUserResults.addAll(search);
            notifyDataSetChanged();
        }
    }

    public void updateResult(User item, int position) {
        // Out-of-range positions leave the list unchanged, but that position is still asked to
        // redraw.
        if (position < searchUserResults.size()) {
            searchUserResults.set(position, item);
        }
        notifyItemChanged(position);
    }

    public void updateUser(int position, boolean followed) {
        if (position < searchUserResults.size()) {
            searchUserResults.get(position).setFollowed(followed);
            notifyItemChanged(position);
        }
    }

    public User getItem(int position) {
        // Returns null for a position at or past the list's end.
        return position < searchUserResults.size() ? searchUserResults.get(position) : null;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    @Override
    public int getItemCount() {
        return searchUserResults.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }
}
