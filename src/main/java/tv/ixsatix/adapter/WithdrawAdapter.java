/*
 * Shows withdrawal records in a single-type list, each row drawn by a withdrawal holder that also
 * gets the click listener. Records are replaced, appended or cleared through three methods, each
 * followed by a full redraw. The loadMore flag is only stored and returned here.
 */
package tv.ixsatix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.adapter.viewholder.WithdrawHolder;
import tv.ixsatix.sdk.model.WithdrawRecord;

public class WithdrawAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 1;

    private Activity mActivity;
    private boolean loadMore = false;
    private OnItemClickListener<WithdrawRecord> onItemClickListener;
    private List<WithdrawRecord> mPaymentRecordList;

    public WithdrawAdapter(Activity context) {
        mActivity = context;
        mPaymentRecordList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return WithdrawHolder.newInstance(mActivity, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof WithdrawHolder) {
            WithdrawHolder itemHolder = (WithdrawHolder) holder;
            // No bounds check here; the position comes from RecyclerView and stays below
            // getItemCount, since each change to the list in this class is followed by a redraw
            // notice.
            itemHolder.onBindViewHolder(mPaymentRecordList.get(position), position, onItemClickListener);
        }
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setOnItemClickListener(OnItemClickListener<WithdrawRecord> listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Null or empty input keeps the current records; use clearPaymentRecordList to empty the list.
     */
    public void setPaymentRecordList(List<WithdrawRecord> messages) {
        if (messages != null && messages.size() > 0) {
            mPaymentRecordList.clear();
            mPaymentRecordList.addAll(messages);
            WithdrawAdapter.this.notifyDataSetChanged();
        }
    }

    public void addPaymentRecordList(List<WithdrawRecord> messages) {
        if (messages != null && messages.size() > 0) {
            // Null or empty pages are skipped, and the whole list is redrawn rather than only the
            // new range.
            mPaymentRecordList.addAll(messages);
            WithdrawAdapter.this.notifyDataSetChanged();
        }
    }

    public void clearPaymentRecordList() {
        mPaymentRecordList.clear();
        WithdrawAdapter.this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mPaymentRecordList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal row positions, not the identity of a record.
        return position;
    }
}
