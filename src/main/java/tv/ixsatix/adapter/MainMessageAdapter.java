/*
 * Shows chat contacts as a single-type RecyclerView list, each row a MessageItemHolder bound with
 * its contact, its position and the shared click listener. setChatContactList replaces the rows,
 * and addChatContactList puts new contacts in front of the existing ones.
 */
package tv.ixsatix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.adapter.viewholder.MessageItemHolder;
import tv.ixsatix.sdk.model.ChatContact;

public class MainMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 1;

    private OnItemClickListener<ChatContact> onItemClickListener;

    private Activity mActivity;
    private List<ChatContact> chatContactList;

    public MainMessageAdapter(Activity context) {
        this.mActivity = context;
        this.chatContactList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        viewHolder = MessageItemHolder.newInstance(mActivity, parent);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MessageItemHolder){
            MessageItemHolder itemHolder = (MessageItemHolder) holder;
            // Guards against a position past the end of the list; such a holder is left unbound.
            if (position < chatContactList.size()){
                itemHolder.onBindViewHolder(chatContactList.get(position), position, onItemClickListener);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener<ChatContact> onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * A null or empty list is ignored, so the previous contacts stay on screen rather than being
     * cleared.
     */
    public void setChatContactList(List<ChatContact> chatContactList){
        if (chatContactList != null && chatContactList.size() > 0){
            this.chatContactList.clear();
            this.chatContactList.addAll(chatContactList);
            notifyDataSetChanged();
        }
    }

    public void addChatContactList(List<ChatContact> chatContactList){
        if (chatContactList != null && chatContactList.size() > 0){
            // The new contacts are inserted at index 0 in the given order, so every existing row
            // moves down by the new list's size. For example, 2 new contacts on top of 5 give 7
            // rows, and the old first row is now at position 2.
            this.chatContactList.addAll(0, chatContactList);
            notifyDataSetChanged();
        }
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
