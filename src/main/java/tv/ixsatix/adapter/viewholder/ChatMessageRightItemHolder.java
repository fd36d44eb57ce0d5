/*
 * Holds one outgoing chat message row from item_chat_right, showing the sender's avatar thumbnail
 * and the message text. The constructor finds the views by id, newInstance inflates the layout,
 * and onBindViewHolder fills the views and routes taps on the bubble layout to an
 * OnItemClickListener. ChatMessageRightGroupItemHolder subclasses it with another layout that must
 * contain the same ids.
 */
package tv.ixsatix.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.ixsatix.R;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.model.ChatMessage;
import tv.ixsatix.utils.Utils;

public class ChatMessageRightItemHolder extends RecyclerView.ViewHolder {

    LinearLayout chatMessageRightLayout;
    SimpleDraweeView avatar;
    TextView message;

    public ChatMessageRightItemHolder(Context context, View view) {
        super(view);
        chatMessageRightLayout = (LinearLayout) view.findViewById(R.id.item_chat_right_layout);
        avatar = (SimpleDraweeView) view.findViewById(R.id.avatar);
        message = (TextView) view.findViewById(R.id.message);
    }

    public static ChatMessageRightItemHolder newInstance(Activity context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_right, parent, false);
        return new ChatMessageRightItemHolder(context, view);
    }

    /**
     * A null message binds nothing. A tap reports the clicked layout's id and the position
     * captured at bind time; a null listener makes the tap do nothing.
     */
    public void onBindViewHolder(final ChatMessage chatMessage, final int position, final OnItemClickListener<ChatMessage> listener) {
        if (chatMessage != null) {
            // set thumb avatar
            String url = chatMessage.getAvatar() + "_80x80." + Utils.getSuffixName(chatMessage.getAvatar());
            Utils.showThumbView(url, avatar, 14, null);
            message.setText(chatMessage.getMessage());

            // The listener is replaced on each bind so that a recycled row reports its current
            // message rather than an earlier one.
            chatMessageRightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(chatMessage, v.getId(), position);
                    }
                }
            });
        }
    }
}
