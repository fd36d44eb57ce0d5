/*
 * Builds and owns one page of the gift grid: a RecyclerView with a GridLayoutManager and a
 * GiftAdapter over a fixed list of gifts. Create it with getInstant. A pager then calls
 * onCreateView, which inflates the layout once, caches it and returns the same view on every later
 * call. Taps go first to the listener set by setOnItemClickListener, then toggle the selection in
 * the adapter. updateUI and initData do nothing until onViewCreated has built an adapter.
 */
package tv.ixsatix.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.ixsatix.R;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.model.GiftEntity;
import tv.ixsatix.utils.L;

public class GiftGridViewHandler {
    private static final String LOG_TAG = "GiftGridViewHandler";

    /**
     * Stays null when the page has no gifts, because onViewCreated returns early.
     */
    private RecyclerView recyclerView;

    private GiftAdapter mGiftAdapter;

    private List<GiftEntity> mGiftEntities;

    private int index;

    /**
     * Span count for the grid layout.
     */
    private int numColumns;

    /**
     * Only stored and returned here; callers use it to tag the page.
     */
    private int mPageIndex = 0;

    private int mSelectedGiftIndex = 0;

    private Activity mActivity;

    private View mView;

    private OnItemClickListener<GiftEntity> onItemClickListener;

    /**
     * The gift list is kept by reference, so it is not copied.
     */
    public static GiftGridViewHandler getInstant(Activity context, int index, int numColumns, List<GiftEntity> giftEntities) {
        GiftGridViewHandler giftListViewHandler = new GiftGridViewHandler();
        giftListViewHandler.mActivity = context;
        giftListViewHandler.index = index;
        giftListViewHandler.numColumns = numColumns;
        giftListViewHandler.mGiftEntities = giftEntities;
        return giftListViewHandler;
    }

    public View onCreateView(ViewGroup parent) {
        L.i("GiftGridViewHandler onCreateView");
        // Inflating only once lets a pager destroy and recreate this page without rebuilding the
        // grid or losing selection state. The view is inflated unattached, and the caller adds it
        // to its container.
        if(mView == null) {
            mView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_layout_gift_grid, parent, false);
            onViewCreated(mView);
        }
        return mView;
    }

    public void onViewCreated(View view) {
        L.i("GiftGridViewHandler onViewCreated");
        // With no gifts the inflated layout is left empty and no adapter is created.
        if(mGiftEntities == null || mGiftEntities.size() == 0) {
            return;
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), numColumns));

        recyclerView.setHasFixedSize(true);

        // Reuses an existing adapter, so a second call keeps the same adapter and its state.
        if (mGiftAdapter == null) {
            mGiftAdapter = new GiftAdapter(mActivity);
        }

        recyclerView.setAdapter(mGiftAdapter);

        mGiftAdapter.setGiftEntityList(mGiftEntities);

        mGiftAdapter.setOnItemClickListener(new OnItemClickListener<GiftEntity>() {
            @Override
            public void onItemClick(GiftEntity itemValue, int resId, int position) {
                // The outer listener is read at tap time, so it may be set before or after the
                // view is built. It sees the selection as it was before this tap's toggle.
                if(onItemClickListener != null) {
                    onItemClickListener.onItemClick(itemValue, resId, position);
                }
                mGiftAdapter.updateSelected(position);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener<GiftEntity> listener) {
        onItemClickListener = listener;
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    public void setPageIndex(int mPageIndex) {
        this.mPageIndex = mPageIndex;
    }

    public void updateUI() {
        L.i("GiftGridViewHandler updateUI");
        if(mGiftAdapter != null) {
            mGiftAdapter.notifyDataSetChanged();
        }
    }

    public void initData() {
        L.i("GiftGridViewHandler initData");
        if(mGiftAdapter != null) {
            mGiftAdapter.initStatus();
        }
    }

    public List<GiftEntity> getGiftEntities() {
        return mGiftEntities;
    }
}
