/*
 * Shows a ranking list of users with a single row type, bound through GiftRankItemHolder together
 * with a click listener. setType fixes the two ranking types that each new row holder is built
 * with. setRankList replaces the data, addRankList appends a further page, and updateResult swaps
 * one user in place. The loadMore flag is only stored here, for callers that page through results.
 */
package tv.ixsatix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.adapter.viewholder.GiftRankItemHolder;
import tv.ixsatix.sdk.model.User;

public class GiftRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 1;

    private Activity mActivity;

    private List<User> mRankList;

    private OnItemClickListener<User> onItemClickListener;

    private int billboardType;

    private int periodType;

    private boolean loadMore = false;

    public GiftRankAdapter(Activity context) {
        this.mActivity = context;
        mRankList = new ArrayList<User>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holders read the types when they are created. Call setType before the list first lays
        // out; holders that already exist keep the old types.
        return GiftRankItemHolder.newInstance(mActivity, parent, billboardType, periodType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GiftRankItemHolder) {
            GiftRankItemHolder item = (GiftRankItemHolder) holder;

            if (position < mRankList.size()) {
                item.onBindViewHolder(mRankList.get(position), position, onItemClickListener);
            }
        }
    }

    public void setType(int bType, int pType) {
        billboardType = bType;
        periodType = pType;
    }

    public void setOnItemClickListener(OnItemClickListener<User> listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Unlike the append path, null or empty input clears the list and still notifies, so the
     * ranking becomes empty.
     */
    public void setRankList(List<User> users) {
        mRankList.clear();
        if (users != null && users.size() > 0) {
            mRankList.addAll(users);
        }
        notifyDataSetChanged();
    }

    /**
     * Null or empty pages are ignored, with no refresh.
     */
    public void addRankList(List<User> users) {
        if (users != null && users.size() > 0) {
            mRankList.addAll(users);
            notifyDataSetChanged();
        }
    }

    /**
     * An out-of-range position leaves the list unchanged but still sends a change notice for that
     * position.
     */
    public void updateResult(User user, int position) {
        if (position < mRankList.size()) {
            mRankList.set(position, user);
        }
        notifyItemChanged(position);
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mRankList.size();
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
}
