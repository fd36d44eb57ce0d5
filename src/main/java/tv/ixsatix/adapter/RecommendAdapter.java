/*
 * Shows recommended users in a RecyclerView with one row type. onCreateViewHolder builds a
 * RecommendItemHolder for TYPE_ITEM. onBindViewHolder passes the user at each position, with the
 * click listener, to that holder; RecommendListItemHolder has a bind path of the same shape.
 * setStreamList replaces the rows, and getStreamList exposes the backing list.
 */
package tv.ixsatix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.adapter.viewholder.RecommendItemHolder;
import tv.ixsatix.adapter.viewholder.RecommendListItemHolder;
import tv.ixsatix.sdk.model.User;
import tv.ixsatix.utils.L;

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final String LOG_TAG = "RecommendAdapter";

        // VIEW TYPE
        private static final int TYPE_ITEM = 1;

        private OnItemClickListener<User> onItemClickListener;

        private List<User> mRecommends;

        /**
         * Only stored and returned, for callers that page the list.
         */
        private boolean loadMore = false;

        public RecommendAdapter() {
            mRecommends = new ArrayList<>();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            L.i(LOG_TAG + " onCreateViewHolder, viewType: " + viewType);
            // getItemViewType always returns TYPE_ITEM, so this case is the one taken; any other
            // view type returns null.
            switch (viewType) {
                case TYPE_ITEM:
                    return RecommendItemHolder.newInstance(parent);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            L.i(LOG_TAG + " onBindViewHolder");
            if (holder instanceof RecommendItemHolder) {
                RecommendItemHolder recommendItemHolder = (RecommendItemHolder) holder;
                // The bounds check keeps a stale position from throwing on get, in both holder
                // branches.
                if (position < mRecommends.size()) {
                    recommendItemHolder.onBindViewHolder(mRecommends.get(position), position, onItemClickListener);
                }
            } else if (holder instanceof RecommendListItemHolder) {
                RecommendListItemHolder recommendItemHolder = (RecommendListItemHolder) holder;
                if (position < mRecommends.size()) {
                    recommendItemHolder.onBindViewHolder(mRecommends.get(position), position, onItemClickListener);
                }
            }
        }

        public void setOnItemClickListener(OnItemClickListener<User> onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        /**
         * Both branches clear and notify, so null or empty input leaves zero rows. For example,
         * three users followed by an empty list gives an empty view.
         */
        public void setStreamList(List<User> userList) {
            if(userList != null && userList.size() > 0){
                mRecommends.clear();
                mRecommends.addAll(userList);
                notifyDataSetChanged();
            }else {
                mRecommends.clear();
                notifyDataSetChanged();
            }
        }

        /**
         * Returns the adapter's own list, not a copy. Editing it changes the rows without a
         * notify, so call notifyDataSetChanged after any change.
         */
        public List<User> getStreamList(){
            return mRecommends;
        }

        public boolean isLoadMore() {
            return loadMore;
        }

        public void setLoadMore(boolean loadMore) {
            this.loadMore = loadMore;
        }

        @Override
        public int getItemCount() {
            return mRecommends.size();
        }

        @Override
        public int getItemViewType(int position) {
            return TYPE_ITEM;
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so it changes whenever the list is replaced.
            return position;
        }
    }
