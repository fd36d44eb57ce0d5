/*
 * Builds a homepage list of three row kinds: a user-info row at position 0, a contribution row at
 * 1 and stream rows from 2. streamList holds null placeholders at 0 and 1, so every position is
 * also the index into it. The calls must come in order: setUserInfo resets the list to one
 * placeholder, setContributions inserts the second, and addStreams appends streams. The loadMore
 * flag is only stored here.
 */
package tv.ixsatix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.ixsatix.adapter.listener.OnCallback;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.adapter.viewholder.HomepageContributionHolder;
import tv.ixsatix.adapter.viewholder.HomepageStreamItemHolder;
import tv.ixsatix.adapter.viewholder.HomepageUserInfoHolder;
import tv.ixsatix.sdk.model.Millionaires;
import tv.ixsatix.sdk.model.StreamDetail;
import tv.ixsatix.sdk.model.User;

public class HomepageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_USER_INFO = 0;

    private static final int TYPE_CONTRIBUTION = 1;

    private static final int TYPE_ITEM = 2;

    private Activity mActivity;

    private User userInfo;

    private List<Millionaires> millionairesList;

    private List<StreamDetail> streamList;

    private OnItemClickListener<User> onUserInfoClickListener;

    private OnItemClickListener<Void> onContributionClickListener;

    private OnItemClickListener<StreamDetail> onItemClickListener;

    private OnCallback<Boolean> onCallback;

    private boolean loadMore = false;

    public HomepageAdapter(Activity context) {
        this.mActivity = context;
        millionairesList = new ArrayList<Millionaires>();
        streamList = new ArrayList<StreamDetail>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type alone picks the holder, by position: 0 for user info, 1 for contributions,
        // anything else for a stream.
        return viewType == TYPE_USER_INFO ? HomepageUserInfoHolder.newInstance(mActivity, parent) : viewType == TYPE_CONTRIBUTION ? HomepageContributionHolder.newInstance(mActivity, parent) : HomepageStreamItemHolder.newInstance(mActivity, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HomepageUserInfoHolder) {
            HomepageUserInfoHolder userInfoHolder = (HomepageUserInfoHolder) holder;
            userInfoHolder.onBindViewHolder(userInfo, position, onUserInfoClickListener);
            // The callback is passed on every bind of the user row, so a callback set later
            // reaches it at its next bind.
            userInfoHolder.onCallback(onCallback);
        } else if (holder instanceof HomepageContributionHolder) {
            HomepageContributionHolder contributionHolder = (HomepageContributionHolder) holder;
            // The contribution row gets the whole millionaire list, not a single entry.
            contributionHolder.onBindViewHolder(millionairesList, position, onContributionClickListener);
        } else if (holder instanceof HomepageStreamItemHolder) {
            HomepageStreamItemHolder streamItemHolder = (HomepageStreamItemHolder) holder;
            // Works only while the two placeholders sit at 0 and 1; otherwise the wrong stream, or
            // a null, is bound.
            streamItemHolder.onBindViewHolder(streamList.get(position), position, onItemClickListener);
        }
    }

    public void setOnUserInfoClickListener(OnItemClickListener<User> listener) {
        onUserInfoClickListener = listener;
    }

    public void setOnCallback(OnCallback<Boolean> callback) {
        onCallback = callback;
    }

    public void setOnContributionClickListener(OnItemClickListener<Void> listener) {
        onContributionClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener<StreamDetail> listener) {
        onItemClickListener = listener;
    }

    public boolean isHeader(int position) {
        // True for positions 0 and 1, the rows that hold no stream.
        return position <= 1 ? true : false;
    }

    /**
     * Drops all streams and leaves only the user-info placeholder, so contributions and streams
     * must be loaded again afterwards.
     */
    public void setUserInfo(User user) {
        userInfo = null;
        if (user != null) {
            userInfo = user;
        }
        streamList.clear();
        streamList.add(0, null);
        notifyDataSetChanged();
    }

    /**
     * Inserts the contribution placeholder at index 1. This needs the user placeholder at index 0
     * first; on an empty list add(1) throws IndexOutOfBoundsException. Each call inserts another
     * placeholder.
     */
    public void setContributions(List<Millionaires> millionaires) {
        millionairesList.clear();
        if (millionaires != null && millionaires.size() > 0) {
            millionairesList.addAll(millionaires);
        }
        streamList.add(1, null);
        notifyItemInserted(1);
    }

    /**
     * Null or empty input is ignored; otherwise the streams go after the existing rows.
     */
    public void addStreams(List<StreamDetail> streams) {
        if (streams != null && streams.size() > 0) {
            streamList.addAll(streams);
            notifyDataSetChanged();
        }
    }

    /**
     * After the remove, rows from that position onward move up and are told to rebind with their
     * new positions. For example, with 6 rows and position 3 removed, size becomes 5 and rows 3
     * and 4 are rebound. Removing the last row needs no range update.
     */
    public void deleteItem(int position) {
        if (position < getItemCount()) {
            streamList.remove(position);
            notifyItemRemoved(position);
            if (position != streamList.size()) {
                notifyItemRangeChanged(position, streamList.size() - position);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_USER_INFO : position == 1 ? TYPE_CONTRIBUTION : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return streamList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public StreamDetail getCurrentDetail(int position) {
        // Returns null for the two placeholder positions and for out-of-range positions.
        return streamList != null && position < streamList.size() ? streamList.get(position) : null;
    }
}
