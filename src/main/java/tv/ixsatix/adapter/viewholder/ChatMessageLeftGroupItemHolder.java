/*
 * Left-side chat bubble that also shows a formatted time. It reuses ChatMessageLeftItemHolder's
 * view lookup and binding, inflates item_chat_left_group instead, and adds only the time text
 * view.
 */
package tv.ixsatix.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.ixsatix.R;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.model.ChatMessage;
import tv.ixsatix.utils.Utils;

public class ChatMessageLeftGroupItemHolder extends ChatMessageLeftItemHolder {

    TextView time;

    public ChatMessageLeftGroupItemHolder(Context context, View view) {
        super(context, view);
        time = (TextView) view.findViewById(R.id.time);
    }

    public static ChatMessageLeftGroupItemHolder newInstance(Activity context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_left_group, parent, false);
        return new ChatMessageLeftGroupItemHolder(context, view);
    }

    /**
     * The parent binds the avatar, the text and the click first; the time is then set from the
     * message timestamp, and a null message leaves both untouched.
     */
    @Override
    public void onBindViewHolder(ChatMessage chatMessage, int position, OnItemClickListener<ChatMessage> listener) {
        super.onBindViewHolder(chatMessage, position, listener);

        if (chatMessage != null) {
            time.setText(Utils.getFormatTime(chatMessage.getTimestamp()));
        }
    }
}
