/*
 * Keeps a rolling window of at most 30 chat entries for a RecyclerView, with an optional header
 * row held as a null entry at index 0. addChatMessage and addChatMessages append, trim the oldest
 * entries beyond 30 and redraw every row. addHeader and deleteHeader insert or drop the null
 * entry, and the header flag tells getItemViewType whether index 0 is that entry.
 */
package tv.ixsatix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.adapter.viewholder.ChatRoomHeaderHolder;
import tv.ixsatix.adapter.viewholder.ChatRoomItemHolder;
import tv.ixsatix.sdk.model.ChatMessage;
import tv.ixsatix.utils.L;

public class ChatRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String LOG_TAG = "ChatRoomAdapter";

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private Activity mActivity;

    private OnItemClickListener<ChatMessage> onItemClickListener;

    /**
     * True while index 0 of chatMessageList is the null header entry; getItemViewType reads it.
     */
    private boolean header = false;

    private List<ChatMessage> chatMessageList;

    public ChatRoomAdapter(Activity activity) {
        mActivity = activity;

        chatMessageList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? ChatRoomHeaderHolder.newInstance(mActivity, parent) : ChatRoomItemHolder.newInstance(mActivity, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChatRoomHeaderHolder) {
            // The header row is created but receives no data here, since its list entry is null.
            ChatRoomHeaderHolder headerHolder = (ChatRoomHeaderHolder) holder;
        } else if (holder instanceof ChatRoomItemHolder) {
            ChatRoomItemHolder chatRoomItemHolder = (ChatRoomItemHolder) holder;
            if (position < chatMessageList.size()) {
                chatRoomItemHolder.onBindViewHolder(chatMessageList.get(position), position, onItemClickListener);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener<ChatMessage> listener) {
        onItemClickListener = listener;
    }

    public void addChatMessage(ChatMessage message) {
        L.i(LOG_TAG + " addChatMessage");
        if (message != null) {
            chatMessageList.add(message);
            L.i(LOG_TAG + " chatMessageList.size:" + chatMessageList.size());
            // Example: with 30 entries, adding one makes 31, so deleteRedundant drops the oldest
            // entry to return to 30.
            if (chatMessageList.size() > 30) {
                deleteRedundant();
            }
            notifyDataSetChanged();
        }
    }

    public void addChatMessages(List<ChatMessage> chatMessages) {
        L.i(LOG_TAG + " addChatMessages");
        if (chatMessages != null) {
            // A null list is ignored, but an empty one still triggers a full redraw.
            chatMessageList.addAll(chatMessages);
            L.i(LOG_TAG + " chatMessageList.size:" + chatMessageList.size());
            if (chatMessageList.size() > 30) {
                deleteRedundant();
            }
            notifyDataSetChanged();
        }
    }

    public void addHeader() {
        if (chatMessageList != null) {
            // Inserts null as the header so that row positions stay equal to list indices; the
            // list is created in the constructor and never reassigned, so this branch always runs.
            chatMessageList.add(0, null);
            header = true;
            notifyItemInserted(0);
        }
    }

    public void deleteHeader() {
        if (header) {
            // Removes whatever sits at index 0, which requires a non-empty list, or
            // ArrayList.remove throws.
            chatMessageList.remove(0);
            header = false;
            notifyItemRemoved(0);
        } else {
            chatMessageList.remove(0);
            notifyItemRemoved(0);
        }
    }

    private void deleteRedundant() {
        L.i(LOG_TAG + " delete redundant items");
        // Trimming always starts at index 0, so a header there is the first entry dropped, and the
        // flag is cleared to match.
        if (header) {
            header = false;
        }
        while(chatMessageList.size()  > 30) {
            chatMessageList.remove(0);
        }
        L.i(LOG_TAG + " chatMessageList items size: " + chatMessageList.size());
    }

    @Override
    public int getItemCount() {
        return chatMessageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be a header, and only while the flag is set.
        return position == 0 ? (header ? TYPE_HEADER : TYPE_ITEM) : TYPE_ITEM;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
