/*
 * Shows a list of gift entities in a RecyclerView with a single row type and at most one selected
 * gift after any tap. The adapter keeps its own list, filled by copying the caller's entries, so
 * later changes to the caller's list do not reach it. The gift objects themselves are shared, so
 * selection flags set here are visible to whoever else holds them. Each row is bound through
 * GiftItemHolder along with the click listener.
 */
package tv.ixsatix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.adapter.viewholder.GiftItemHolder;
import tv.ixsatix.sdk.model.GiftEntity;
import tv.ixsatix.utils.L;

public class GiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String LOG_TAG = "GiftAdapter";

    private static final int TYPE_ITEM = 1;

    private Activity mActivity;

    private List<GiftEntity> giftEntityList;

    private OnItemClickListener<GiftEntity> onItemClickListener;

    public GiftAdapter(Activity context) {
        this.mActivity = context;
        giftEntityList = new ArrayList<GiftEntity>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        L.i("GiftAdapter onCreateViewHolder");
        return GiftItemHolder.newInstance(mActivity, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        L.i("GiftAdapter onBindViewHolder");
        if (holder instanceof GiftItemHolder) {
            GiftItemHolder giftItemHolder = (GiftItemHolder) holder;
            // Guards against binding a row the list no longer has.
            if (position < giftEntityList.size()) {
                giftItemHolder.onBindViewHolder(giftEntityList.get(position), position, onItemClickListener);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener<GiftEntity> listener) {
        onItemClickListener = listener;
    }

    /**
     * Null or empty input is ignored and the previous gifts stay shown. Otherwise the contents are
     * replaced wholesale and every row is redrawn.
     */
    public void setGiftEntityList(List<GiftEntity> giftEntities) {
        L.i("GiftAdapter setGiftEntityList");
        if (giftEntities != null && giftEntities.size() > 0) {
            giftEntityList.clear();
            giftEntityList.addAll(giftEntities);
            notifyDataSetChanged();
        }
    }

    /**
     * Toggles the tapped gift, then clears every other gift. For example, with gifts 0 to 3 and
     * gift 1 selected, tapping 2 selects 2 and clears 1. Tapping 2 again clears it, leaving none
     * selected.
     */
    public void updateSelected(int position) {
        if (position < giftEntityList.size()) {
            GiftEntity currentGift = giftEntityList.get(position);
            if (currentGift.isSelected()) {
                currentGift.setSelected(false);
            } else {
                currentGift.setSelected(true);
            }
            for (int i = 0; i < giftEntityList.size(); i++) {
                GiftEntity gift = giftEntityList.get(i);
                if (i != position) {
                    gift.setSelected(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Clears every selection flag and redraws, returning the grid to its unselected state.
     */
    public void initStatus() {
        L.i("GiftAdapter initStatus");
        for (int i = 0; i < giftEntityList.size(); i++) {
            GiftEntity gift = giftEntityList.get(i);
            gift.setSelected(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public int getItemCount() {
        return giftEntityList.size();
    }
}
