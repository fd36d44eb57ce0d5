/*
 * Shows a popup listing private chat contacts, with an empty-state message when there are none.
 * The factory inflates the popup layout and passes it to the constructor. The constructor finds
 * the list and empty-state views, sizes the empty icon, and attaches a vertical list with
 * dividers. That list is backed by a PrivateChatListAdapter that forwards taps to the caller's
 * listener. Callers then push data through setPrivateChatList, which refills the adapter and turns
 * the empty-state layout on or off from the adapter's item count.
 */
package tv.ixsatix.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tv.ixsatix.R;
import tv.ixsatix.adapter.PrivateChatListAdapter;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.model.ChatContact;

public class PrivateChatListWindow extends BasePopupWindow {

    private Context mContext;
    private RecyclerView mRecyclerView;
    private LinearLayout mEmptyLayout;
    private ImageView mEmptyIconView;
    private TextView mEmptyMessageView;
    private PrivateChatListAdapter privateChatListAdapter;

    public PrivateChatListWindow(Activity context, View view, OnItemClickListener<ChatContact> clickListener) {
        super(context, view);
        mContext = context;
        mRecyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
        mEmptyLayout = (LinearLayout)view.findViewById(R.id.empty_layout);
        mEmptyIconView =(ImageView)view.findViewById(R.id.empty_icon_view);
        mEmptyMessageView = (TextView)view.findViewById(R.id.empty_message_view);
        // The empty icon's width and height are both set to this one dimension in code, replacing
        // the inflated layout params, so the icon is always a square of that size.
        int iconSize = mContext.getResources().getDimensionPixelSize(R.dimen.empty_mini_message_list_size);
        LinearLayout.LayoutParams emptyIconParams = new LinearLayout.LayoutParams(iconSize,iconSize);
        mEmptyIconView.setLayoutParams(emptyIconParams);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(context));
        privateChatListAdapter = new PrivateChatListAdapter(context);
        privateChatListAdapter.setOnItemClickListener(clickListener);
        mRecyclerView.setAdapter(privateChatListAdapter);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static PrivateChatListWindow newInstance(Activity context, OnItemClickListener<ChatContact> clickListener) {
        View view = View.inflate(context,R.layout.popup_private_message,null);
        PrivateChatListWindow messageWindow = new PrivateChatListWindow(context,view,clickListener);
        return messageWindow;
    }

    /**
     * Emptiness is judged from the adapter's count after setChatList, not from contacts.size(), so
     * what the adapter ends up holding for the given fromMyLive decides it. Only the empty layout
     * is toggled; the list view stays visible either way.
     */
    public void setPrivateChatList(List<ChatContact> contacts, boolean fromMyLive) {
        if (privateChatListAdapter != null) {
            privateChatListAdapter.setChatList(contacts, fromMyLive);
            if (privateChatListAdapter.getItemCount() <= 0) {
                showEmptyView(true);
            } else {
                showEmptyView(false);
            }
        }
    }

    private void showEmptyView(boolean show) {
        if (show) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            // The icon and text are assigned each time the empty state is shown rather than left
            // to the layout's defaults.
            mEmptyIconView.setImageResource(R.mipmap.empty_message);
            mEmptyMessageView.setText(R.string.empty_message_list);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }
}
