/*
 * Binds one chat-contact row: name, avatar, last message, time, level badge and gender icon, plus
 * a row click that reports the contact. One slot shows either the time or a start-chat button,
 * chosen from isFromMyLive, the position and whether the last message matches the default DJ
 * message resource. Visibility is settled before the null check on contact, so a null contact
 * still resets the slot.
 */
package tv.ixsatix.adapter.viewholder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.ixsatix.R;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.model.ChatContact;
import tv.ixsatix.utils.Utils;

public class PrivateMessageItemHolder extends RecyclerView.ViewHolder {
    Activity mActivity;
    LinearLayout messageLayout;

    SimpleDraweeView avatar;
    TextView name, time, message, level, initiateChatBtn;
    ImageView sex, levelBgView;

    public PrivateMessageItemHolder(Activity context, View itemView) {
        super(itemView);
        mActivity = context;
        messageLayout = (LinearLayout) itemView;
        avatar = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
        name = (TextView) itemView.findViewById(R.id.name);
        sex = (ImageView) itemView.findViewById(R.id.sex);
        levelBgView = (ImageView) itemView.findViewById(R.id.level);
        level = (TextView) itemView.findViewById(R.id.level_n);
        time = (TextView) itemView.findViewById(R.id.time_message);
        initiateChatBtn = (TextView) itemView.findViewById(R.id.initiate_chat_btn);
        message = (TextView) itemView.findViewById(R.id.message);
    }

    public static PrivateMessageItemHolder newInstance(Activity context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_private_message, parent, false);
        return new PrivateMessageItemHolder(context, view);
    }

    public void onBindViewHolder(final ChatContact contact, final int position, final OnItemClickListener<ChatContact> listener, boolean isFromMyLive) {
        /**
         * 从我的Live页面过来时不显示'start new chat'，只显示时间
         */
        if (isFromMyLive) {
            // Each branch sets both views, because a recycled holder would otherwise keep the
            // visibility left by the row it showed before.
            initiateChatBtn.setVisibility(View.GONE);
            time.setVisibility(View.VISIBLE);
        } else {
            /**
             * 第一项是DJ的默认消息时显示'start new chat'，否则显示时间
             */
            if (position == 0) {
                // The match is an exact string comparison with the resource text, and it calls
                // equals on getLastMessage, so a contact reaching this line with a null last
                // message throws NullPointerException.
                if (contact != null && contact.getLastMessage().equals(mActivity.getResources().getString(R.string.default_private_dj_message_content))) {
                    initiateChatBtn.setVisibility(View.VISIBLE);
                    time.setVisibility(View.GONE);
                } else {
                    initiateChatBtn.setVisibility(View.GONE);
                    time.setVisibility(View.VISIBLE);
                }
            } else {
                initiateChatBtn.setVisibility(View.GONE);
                time.setVisibility(View.VISIBLE);
            }
        }

        if (contact != null) {
            name.setText(contact.getName());
            // The avatar address is the avatar string followed by "_80x80." and the extension that
            // Utils.getSuffixName returns for it.
            Utils.showThumbView(contact.getAvatar() + "_80x80." + Utils.getSuffixName(contact.getAvatar()), avatar, 9, null);

            message.setText(contact.getLastMessage());
            // The time text is filled even when the start-chat button has hidden the time view.
            time.setText(Utils.getFormatTime(contact.getLastTimestamp()));

            // The one level value drives three things through Utils helpers: the badge background,
            // the number text and that text's color.
            Utils.setLevelIcon(contact.getLevel(), levelBgView);
            level.setText(String.valueOf(contact.getLevel()));
            Utils.setLevelTextColor(mActivity, contact.getLevel(), level);
            Utils.setGenderIcon(contact.getGender(), sex);

            messageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // position is fixed when the row is bound, and v.getId() is the id of the
                        // whole row.
                        listener.onItemClick(contact, v.getId(), position);
                    }
                }
            });
        }
    }
}
