/*
 * Lays out a chat conversation in a RecyclerView using four row kinds. Messages whose name matches
 * the host name go on the right and all others on the left. A message starts a new group when its
 * formatted timestamp differs from the one before it. getItemViewType picks the kind from a
 * message and its predecessor, onCreateViewHolder builds the matching holder, and onBindViewHolder
 * passes the message to that holder. Messages arrive in bulk through setChatMessageList or one at
 * a time through addChatMessage.
 */
package tv.ixsatix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.adapter.viewholder.ChatMessageLeftGroupItemHolder;
import tv.ixsatix.adapter.viewholder.ChatMessageLeftItemHolder;
import tv.ixsatix.adapter.viewholder.ChatMessageRightGroupItemHolder;
import tv.ixsatix.adapter.viewholder.ChatMessageRightItemHolder;
import tv.ixsatix.sdk.model.ChatMessage;
import tv.ixsatix.utils.Utils;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM_LEFT = 1;
    private static final int TYPE_ITEM_RIGHT = 2;
    private static final int TYPE_GROUP_LEFT = 3;
    private static final int TYPE_GROUP_RIGHT = 4;

    private Activity mActivity;

    private OnItemClickListener<ChatMessage> onItemClickListener;

    /**
     * Compared with each message's name to decide whether its row goes on the right.
     */
    private String mHostName;

    private List<ChatMessage> messageList;

    public ChatAdapter(Activity activity, String hostName) {
        mActivity = activity;
        mHostName = hostName;
        messageList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps each of the four type constants to its holder class; any other value yields null,
        // which getItemViewType never returns.
        return viewType == TYPE_ITEM_LEFT ? ChatMessageLeftItemHolder.newInstance(mActivity, parent) :
                (viewType == TYPE_ITEM_RIGHT ? ChatMessageRightItemHolder.newInstance(mActivity, parent) :
                        (viewType == TYPE_GROUP_LEFT ? ChatMessageLeftGroupItemHolder.newInstance(mActivity, parent) :
                                (viewType == TYPE_GROUP_RIGHT ? ChatMessageRightGroupItemHolder.newInstance(mActivity, parent) : null)));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Group holders are tested before plain ones, and with instanceof the first matching
        // branch wins, so this order decides the binding if a holder passes more than one check.
        if (holder instanceof ChatMessageLeftGroupItemHolder) {
            ChatMessageLeftGroupItemHolder leftGroupItemHolder = (ChatMessageLeftGroupItemHolder) holder;
            if (position < messageList.size()) {
                leftGroupItemHolder.onBindViewHolder(messageList.get(position), position, onItemClickListener);
            }
        } else if (holder instanceof ChatMessageRightGroupItemHolder) {
            ChatMessageRightGroupItemHolder rightGroupItemHolder = (ChatMessageRightGroupItemHolder) holder;
            if (position < messageList.size()) {
                rightGroupItemHolder.onBindViewHolder(messageList.get(position), position, onItemClickListener);
            }
        } else if (holder instanceof ChatMessageLeftItemHolder) {
            ChatMessageLeftItemHolder leftItemHolder = (ChatMessageLeftItemHolder) holder;
            if (position < messageList.size()) {
                leftItemHolder.onBindViewHolder(messageList.get(position), position, onItemClickListener);
            }
        } else if (holder instanceof ChatMessageRightItemHolder) {
            ChatMessageRightItemHolder rightItemHolder = (ChatMessageRightItemHolder) holder;
            if (position < messageList.size()) {
                rightItemHolder.onBindViewHolder(messageList.get(position), position, onItemClickListener);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener<ChatMessage> listener) {
        onItemClickListener = listener;
    }

    /**
     * Null or empty input leaves the current messages untouched instead of clearing them.
     */
    public void setChatMessageList(List<ChatMessage> messages) {
        if (messages != null && messages.size() > 0) {
            messageList.clear();
            messageList.addAll(messages);
            notifyDataSetChanged();
        }
    }

    public void addChatMessage(ChatMessage message) {
        if (message != null) {
            messageList.add(message);
            // Notifying only the new last row is enough, because a row's type depends only on its
            // own message and the one before it, so earlier rows keep their types.
            notifyItemInserted(messageList.size() - 1);
        }
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The first message has nothing before it, so it always opens a group; for example, a
        // first message sent under the host name becomes TYPE_GROUP_RIGHT.
        if (position == 0) {
            ChatMessage currentMessage = messageList.get(position);
            String currentName = currentMessage.getName();
            if (currentName.equals(mHostName)) {
                return TYPE_GROUP_RIGHT;
            } else {
                return TYPE_GROUP_LEFT;
            }
        } else {
            ChatMessage currentMessage = messageList.get(position);
            ChatMessage prevMessage = messageList.get(position - 1);

            String formatCurrentMessageTime = Utils.getFormatTime(currentMessage.getTimestamp());
            String formatPrevMessageTime = Utils.getFormatTime(prevMessage.getTimestamp());

            String currentName = currentMessage.getName();
            // Equal formatted times continue the previous group as a plain item. The comparison
            // uses Utils.getFormatTime strings, so two timestamps that format the same count as
            // equal even when their raw values differ.
            if (formatCurrentMessageTime.equals(formatPrevMessageTime)) {
                if (currentName.equals(mHostName)) {
                    return TYPE_ITEM_RIGHT;
                } else {
                    return TYPE_ITEM_LEFT;
                }
            } else {
                // Example: if the previous message's time formats differently and currentName
                // equals mHostName, the row is TYPE_GROUP_RIGHT; from any other sender it is
                // TYPE_GROUP_LEFT.
                if (currentName.equals(mHostName)) {
                    return TYPE_GROUP_RIGHT;
                } else {
                    return TYPE_GROUP_LEFT;
                }
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
