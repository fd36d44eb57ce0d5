/*
 * Header row for the chat room list, inflated from item_chat_room_header. It only looks up the
 * warning text view and keeps the Activity; there is no bind method here, and the warning field is
 * package-private, so other classes in this package can reach it.
 */
package tv.ixsatix.adapter.viewholder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.ixsatix.R;

public class ChatRoomHeaderHolder extends RecyclerView.ViewHolder {

    TextView warning;
    private Activity mActivity;

    public ChatRoomHeaderHolder(Activity context, View view) {
        super(view);
        mActivity = context;
        warning = (TextView) view.findViewById(R.id.warning);
    }

    public static ChatRoomHeaderHolder newInstance(Activity context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_room_header, parent, false);
        return new ChatRoomHeaderHolder(context, view);
    }
}
