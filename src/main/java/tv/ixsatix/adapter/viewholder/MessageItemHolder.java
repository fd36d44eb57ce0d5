/*
 * Binds one chat contact into a row of a message list, showing the contact's name, an 80x80 avatar
 * thumbnail, the last message, the formatted time of that message, a level badge and a gender
 * icon. The whole row is the only tap target, and a tap is passed to the listener with the row
 * view's id and the bound position. newInstance inflates item_main_message for the holder.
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

public class MessageItemHolder extends RecyclerView.ViewHolder {

    Activity mActivity;
    LinearLayout messageLayout;
    SimpleDraweeView avatar;
    TextView name;
    ImageView sex;
    ImageView levelBgView;
    TextView level;
    TextView time;
    TextView message;

    public MessageItemHolder(Activity context, View itemView) {
        super(itemView);

        mActivity = context;
        // The row's root view is cast to LinearLayout, so item_main_message must have a
        // LinearLayout as its root or this cast throws.
        messageLayout = (LinearLayout) itemView;
        avatar = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
        name = (TextView) itemView.findViewById(R.id.name);
        sex = (ImageView) itemView.findViewById(R.id.sex);
        levelBgView = (ImageView) itemView.findViewById(R.id.level);
        level = (TextView) itemView.findViewById(R.id.level_n);
        time = (TextView) itemView.findViewById(R.id.time_message);
        message = (TextView) itemView.findViewById(R.id.message);

    }

    public static MessageItemHolder newInstance(Activity context, ViewGroup viewGroup) {
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.item_main_message, viewGroup, false);
        return new MessageItemHolder(context, view);
    }

    /**
     * A null contact returns without touching the views, which keep the previous binding.
     */
    public void onBindViewHolder(final ChatContact chatContact, final int position, final OnItemClickListener<ChatContact> listener) {
        if (chatContact == null)
            return;
        name.setText(chatContact.getName());
        // Same thumbnail URL scheme as elsewhere, at 80x80: "a.png" with suffix "png" becomes
        // "a.png_80x80.png".
        Utils.showThumbView(
                chatContact.getAvatar() + "_" + 80 + "x" + 80 + "." + Utils.getSuffixName(chatContact.getAvatar()),
                avatar,
                10, null);
        message.setText(chatContact.getLastMessage());
        time.setText(Utils.getFormatTime(chatContact.getLastTimestamp()));
        Utils.setLevelIcon(chatContact.getLevel(), levelBgView);
        level.setText(String.valueOf(chatContact.getLevel()));
        Utils.setLevelTextColor(mActivity, chatContact.getLevel(), level);
        Utils.setGenderIcon(chatContact.getGender(), sex);
        // view.getId() is the root layout's id, because the listener is attached to the whole row.
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onItemClick(chatContact, view.getId(), position);
            }
        });
    }
}
