/*
 * Shows one search result list that mixes up to three user rows with video-on-demand rows below
 * them, each row type drawn by its own holder. setUsers fills the user list and puts one null per
 * user into the VOD list, so the VOD list's length is the total row count and a position indexes
 * both lists directly. setVods and addVods then append real results after those placeholders.
 * getItemViewType turns the user count into the layout: a user header, user items, a user footer,
 * then a VOD header and VOD items. setUsers must run before setVods, since it clears the VOD list.
 */
package tv.ixsatix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.adapter.viewholder.UserResultItemHolder;
import tv.ixsatix.adapter.viewholder.UserResultWithFooterHolder;
import tv.ixsatix.adapter.viewholder.UserResultWithHeaderHolder;
import tv.ixsatix.adapter.viewholder.VodResultItemHolder;
import tv.ixsatix.adapter.viewholder.VodResultWithHeaderHolder;
import tv.ixsatix.sdk.model.StreamDetail;
import tv.ixsatix.sdk.model.User;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM_USER = 1;
    private static final int TYPE_HEADER_USER = 2;
    private static final int TYPE_FOOTER_USER = 3;
    private static final int TYPE_ITEM_VOD = 4;
    private static final int TYPE_HEADER_VOD = 5;

    private Activity mActivity;
    /**
     * Only stored and returned here; nothing in this adapter reads it.
     */
    private boolean loadMore = false;
    private OnItemClickListener<User> onUserItemClickListener;
    private OnItemClickListener<StreamDetail> onVodItemClickListener;
    private List<User> userResults;
    private List<StreamDetail> vodResults;

    public SearchAdapter(Activity context) {
        mActivity = context;
        userResults = new ArrayList<>();
        vodResults = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Picks the holder class for each type code from getItemViewType: 2 gives the user header
        // row, 1 a plain user row, 3 the user footer row, 5 the VOD header and 4 a plain VOD row.
        return viewType == TYPE_HEADER_USER ? UserResultWithHeaderHolder.newInstance(mActivity, parent) :
                viewType == TYPE_ITEM_USER ? UserResultItemHolder.newInstance(mActivity, parent) :
                        viewType == TYPE_FOOTER_USER ? UserResultWithFooterHolder.newInstance(mActivity, parent) :
                                viewType == TYPE_HEADER_VOD ? VodResultWithHeaderHolder.newInstance(mActivity, parent) :
                                        viewType == TYPE_ITEM_VOD ? VodResultItemHolder.newInstance(mActivity, parent) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A row is bound only when its position lies inside the matching list and the matching
        // listener has been set; otherwise the holder is left unbound.
        if (holder instanceof UserResultWithHeaderHolder) {
            UserResultWithHeaderHolder itemHolder = (UserResultWithHeaderHolder) holder;
            if (position < userResults.size() && onUserItemClickListener != null) {
                itemHolder.onBindViewHolder(userResults.get(position), position, onUserItemClickListener);
            }
        } else if (holder instanceof UserResultWithFooterHolder) {
            UserResultWithFooterHolder itemHolder = (UserResultWithFooterHolder) holder;
            if (position < userResults.size() && onUserItemClickListener != null) {
                itemHolder.onBindViewHolder(userResults.get(position), position, onUserItemClickListener);
            }
        } else if (holder instanceof UserResultItemHolder) {
            UserResultItemHolder itemHolder = (UserResultItemHolder) holder;
            if (position < userResults.size() && onUserItemClickListener != null) {
                itemHolder.onBindViewHolder(userResults.get(position), position, onUserItemClickListener);
            }
        } else if (holder instanceof VodResultWithHeaderHolder) {
            VodResultWithHeaderHolder itemHolder = (VodResultWithHeaderHolder) holder;
            // Because vodResults starts with one null per user row, the VOD header reads the first
            // real result: with two users, position 2 is vodResults.get(2), the first item added
            // by setVods.
            if (position < vodResults.size() && onVodItemClickListener != null) {
                itemHolder.onBindViewHolder(vodResults.get(position), position, onVodItemClickListener);
            }
        } else if (holder instanceof VodResultItemHolder) {
            VodResultItemHolder itemHolder = (VodResultItemHolder) holder;
            if (position < vodResults.size() && onVodItemClickListener != null) {
                itemHolder.onBindViewHolder(vodResults.get(position), position, onVodItemClickListener);
            }
        }
    }

    public void setOnUserItemClickListener(OnItemClickListener<User> listener) {
        this.onUserItemClickListener = listener;
    }

    public void setOnVodItemClickListener(OnItemClickListener<StreamDetail> listener) {
        this.onVodItemClickListener = listener;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    @Override
    public int getItemCount() {
        return vodResults.size();
    }

    public int getUserCount(){
        return userResults.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The user count, capped at 3, fixes where the VOD header falls: position 0 with no users,
        // 1 with one user, 2 with two, and 3 with three; every later row is a VOD item. A lone
        // user gets the header holder, and a third user gets the footer holder.
        if (userResults.size() <= 0) {
            if (position == 0) {
                return TYPE_HEADER_VOD;
            } else {
                return TYPE_ITEM_VOD;
            }

        } else if (userResults.size() == 1) {
            if (position == 0) {
                return TYPE_HEADER_USER;
            } else if (position == 1) {
                return TYPE_HEADER_VOD;
            } else {
                return TYPE_ITEM_VOD;
            }

        } else if (userResults.size() == 2) {
            if (position == 0) {
                return TYPE_HEADER_USER;
            } else if (position == 1) {
                return TYPE_ITEM_USER;
            } else if (position == 2) {
                return TYPE_HEADER_VOD;
            } else {
                return TYPE_ITEM_VOD;
            }

        } else if (userResults.size() >= 3) {
            if (position == 0) {
                return TYPE_HEADER_USER;
            } else if (position == 1) {
                return TYPE_ITEM_USER;
            } else if (position == 2) {
                return TYPE_FOOTER_USER;
            } else if (position == 3) {
                return TYPE_HEADER_VOD;
            } else {
                return TYPE_ITEM_VOD;
            }
        }
        return -1;
    }

    public void setUsers(List<User> userResult) {
        // Both lists are reset, so a new user search also drops any VOD results until setVods is
        // called again.
        userResults.clear();
        vodResults.clear();
        if (userResult != null && userResult.size() > 0) {
            for (int i = 0; i < userResult.size(); i++) {
                // Users past the third are skipped; each kept user adds a null at the same index
                // in vodResults, e.g. five users give three user rows and vodResults of [null,
                // null, null].
                if (i < 3) {
                    userResults.add(userResult.get(i));
                    // null placeholders keep VOD positions aligned after the user rows
                    vodResults.add(i, null);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setVods(List<StreamDetail> vodResult) {
        if (vodResult != null && vodResult.size() > 0) {
            vodResults.addAll(vodResult);
        }
        notifyDataSetChanged();
    }

    public void addVods(List<StreamDetail> vodResult) {
        if (vodResult != null && vodResult.size() > 0) {
            // The old size is the first inserted position, so with 3 placeholders and 10 VODs
            // already shown, adding 5 reports 5 rows inserted at 13.
            int index = vodResults.size();
            vodResults.addAll(vodResult);
            notifyItemRangeInserted(index, vodResult.size());
        }
    }

    public void updateResult(User item, int position) {
        // position must be below getUserCount or List.set throws IndexOutOfBoundsException.
        userResults.set(position, item);
        notifyItemChanged(position);
    }

    public void updateUser(int position, boolean followed) {
        if (position < userResults.size()) {
            // Changes the followed flag on the stored User object itself, then redraws only that
            // row; out-of-range positions are ignored.
            userResults.get(position).setFollowed(followed);
            notifyItemChanged(position);
        }
    }
}
