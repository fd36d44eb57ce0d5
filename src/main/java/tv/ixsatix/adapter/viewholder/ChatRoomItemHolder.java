/*
 * Renders one chat room line into a single TextView, choosing an overload of
 * Utils.setChatMessageView by the message's type code. Plain messages show the level, the name and
 * the text. Gift messages are resolved through Utils.getReceiveGift and shown either with a
 * diamond count or as a combo gift. Two further types show only the name and the text, and two
 * show highlighted text. Taps on the line reach the listener only when the message has a sender
 * id.
 */
package tv.ixsatix.adapter.viewholder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.ixsatix.R;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.model.ChatMessage;
import tv.ixsatix.sdk.model.GiftEntity;
import tv.ixsatix.utils.Utils;

public class ChatRoomItemHolder extends RecyclerView.ViewHolder {

    TextView messageView;
    private Activity mActivity;

    public ChatRoomItemHolder(Activity context, View view) {
        super(view);
        mActivity = context;
        messageView = (TextView) view.findViewById(R.id.message_view);
    }

    public static ChatRoomItemHolder newInstance(Activity context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_room, parent, false);
        return new ChatRoomItemHolder(context, view);
    }

    /**
     * Types outside the listed codes write nothing, so the line keeps the text from the previous
     * bind. getType and getLevel are unboxed, so a null type throws NullPointerException, as does
     * a null level on the branches that read it.
     */
    public void onBindViewHolder(final ChatMessage chatMessage, final int position, final OnItemClickListener<ChatMessage> listener) {
        if (chatMessage != null) {
            // message types: 0 and 1 plain, 2 gift, -1 and -2 system, 12 and 13 highlighted events
            if (chatMessage.getType().intValue() == 0 || chatMessage.getType().intValue() == 1) {
                Utils.setChatMessageView(mActivity, messageView, chatMessage.getLevel().intValue(), chatMessage.getName(), chatMessage.getMessage());
            } else if (chatMessage.getType().intValue() == 2) {
                // If getReceiveGift returns null, the row's text is cleared.
                GiftEntity gift = Utils.getReceiveGift(mActivity, chatMessage.getGift());
                if (gift != null) {
                    // A positive count shows the send_host_gift text with the display image and
                    // the count formatted by Utils.getNumberFormat; otherwise the combo and the
                    // gift name fill send_gift_message, shown with the gift's image URL.
                    if (gift.getCount() > 0) {
                        Utils.setChatMessageView(mActivity, messageView, chatMessage.getLevel().intValue(), chatMessage.getName(), mActivity.getResources().getString(R.string.send_host_gift), gift.getDisplayImage(), String.format(mActivity.getResources().getString(R.string.send_host_diamonds_num), Utils.getNumberFormat(gift.getCount())));
                    } else {
                        Utils.setChatMessageView(mActivity, messageView, chatMessage.getLevel().intValue(), chatMessage.getName(), String.format(mActivity.getResources().getString(R.string.send_gift_message), String.valueOf(chatMessage.getCombo()), gift.getGiftName()), gift.getImageUrl());
                    }
                } else {
                    messageView.setText("");
                }
            } else if (chatMessage.getType().intValue() == -1) {
                Utils.setChatMessageView(mActivity, messageView, chatMessage.getName(), chatMessage.getMessage());
            } else if (chatMessage.getType().intValue() == -2) {
                Utils.setChatMessageView(mActivity, messageView, chatMessage.getName(), chatMessage.getMessage());
            } else if (chatMessage.getType().intValue() == 12 || chatMessage.getType().intValue() == 13) {
                // Highlighted types pass a light yellow colour resource to the overload.
                Utils.setChatMessageView(mActivity, messageView, chatMessage.getLevel().intValue(), chatMessage.getName(), chatMessage.getMessage(), R.color.colorYellowLight);
            }
            messageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sender id check keeps taps on messages without a sender from reaching
                    // the listener.
                    if (listener != null && chatMessage.getSender_id() != null) {
                        listener.onItemClick(chatMessage, v.getId(), position);
                    }
                }
            });
        }
    }
}
