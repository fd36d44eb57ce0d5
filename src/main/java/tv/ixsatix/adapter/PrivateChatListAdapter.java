/*
 * Lists chat contacts in a RecyclerView with one row type. Each row is bound by
 * PrivateMessageItemHolder, which also gets the click listener and the isFromMyLive flag.
 * setChatList replaces the whole list and sets the flag in one step. It then calls
 * notifyDataSetChanged, so every row rebinds with the new flag.
 */
package tv.ixsatix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.adapter.viewholder.PrivateMessageItemHolder;
import tv.ixsatix.sdk.model.ChatContact;

public class PrivateChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Activity mActivity;

        private static final int TYPE_ITEM = 1;

        private List<ChatContact> chatContactList;
        private OnItemClickListener<ChatContact> onItemClickListener;
        /**
         * This flag goes to every row bind. Changing it through setFrom alone only reaches rows
         * bound after the change.
         */
        private boolean isFromMyLive = false;

        public PrivateChatListAdapter(Activity activity) {
            this.mActivity = activity;
            chatContactList = new ArrayList<>();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return PrivateMessageItemHolder.newInstance(mActivity, parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if(holder instanceof PrivateMessageItemHolder){
                PrivateMessageItemHolder itemHolder = (PrivateMessageItemHolder) holder;
                // The bounds check keeps a stale position from throwing on get.
                if(position < chatContactList.size()) {
                    itemHolder.onBindViewHolder(chatContactList.get(position), position, onItemClickListener, isFromMyLive);
                }
            }
        }

        public void setOnItemClickListener(OnItemClickListener<ChatContact> onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        public void setFrom(boolean isFromMyLive){
            this.isFromMyLive = isFromMyLive;
        }

        /**
         * A null or empty list still clears the rows. For example, three contacts followed by null
         * leaves zero rows. The flag is set before the notify so the rebinds use it.
         */
        public void setChatList(List<ChatContact> contactList, boolean isFromMyLive){
            setFrom(isFromMyLive);
            chatContactList.clear();
            if(contactList != null && contactList.size() > 0){
                chatContactList.addAll(contactList);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return chatContactList.size();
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
