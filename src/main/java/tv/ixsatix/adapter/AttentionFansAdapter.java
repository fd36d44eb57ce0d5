/*
 * Shows a list of AttentionFans records in a RecyclerView, with one AttentionFansItemHolder row
 * per record. Callers replace the list with setAttentionFans or append to it with
 * addAttentionFans, and each change redraws every row. When a row is bound it receives its record,
 * its position, the click listener and the user id that the constructor reads once from the
 * default SharedPreferences.
 */
package tv.ixsatix.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.ixsatix.adapter.listener.OnClickRecyclerViewItemListener;
import tv.ixsatix.adapter.viewholder.AttentionFansItemHolder;
import tv.ixsatix.sdk.model.AttentionFans;

public class AttentionFansAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Paging flag that callers read and write through isLoadMore and setLoadMore; it changes
     * neither the row count nor binding.
     */
    private boolean loadMore = false;

    private Activity mActivity;

    private OnClickRecyclerViewItemListener clickListener;

    private List<AttentionFans> attentionFansList;

    private SharedPreferences sharedPreferences;
    /**
     * Read once in the constructor from the "user_id" preference, defaulting to 0 when it is
     * absent; later changes to that preference do not reach this adapter.
     */
    private long myUserId;

    public boolean isLoadMore() {
        return loadMore;
    }

    public AttentionFansAdapter(Activity activity) {
        mActivity = activity;
        attentionFansList = new ArrayList<>();

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        myUserId = sharedPreferences.getLong("user_id", 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return AttentionFansItemHolder.newInstance(mActivity, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AttentionFansItemHolder) {
            AttentionFansItemHolder attentionFansItemHolder = (AttentionFansItemHolder) holder;
            // Passes the listener held at bind time, so a listener set later only reaches rows
            // bound after that.
            attentionFansItemHolder.onBindViewHolder(attentionFansList.get(position), position, clickListener, myUserId);
        }
    }

    @Override
    public int getItemCount() {
        return attentionFansList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it shifts whenever rows are inserted or removed.
        return position;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void clearAttentionFans() {
        attentionFansList.clear();
        notifyDataSetChanged();
    }

    /**
     * Null or empty input clears the list rather than being ignored, and both paths redraw every
     * row.
     */
    public void setAttentionFans(List<AttentionFans> attentinFans) {
        if (attentinFans != null && attentinFans.size() > 0) {
            attentionFansList.clear();
            attentionFansList.addAll(attentinFans);
            notifyDataSetChanged();
        } else {
            attentionFansList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Null or empty input is ignored and sends no refresh.
     */
    public void addAttentionFans(List<AttentionFans> attentinFans) {
        if (attentinFans != null && attentinFans.size() > 0) {
            attentionFansList.addAll(attentinFans);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnClickRecyclerViewItemListener listener) {
        clickListener = listener;
    }
}
