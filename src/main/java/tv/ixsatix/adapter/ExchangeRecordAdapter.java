/*
 * Lists exchange records with one row type, each bound by ExchangeRecordItemHolder with the record
 * at its position and the click listener. setExchangeRecordList replaces the records and
 * addExchangeRecordList appends them, which fits page-by-page loading, while loadMore holds the
 * caller's paging state.
 */
package tv.ixsatix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.adapter.viewholder.ExchangeRecordItemHolder;
import tv.ixsatix.sdk.model.ExchangeRecord;

public class ExchangeRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    private Activity mActivity;
    private OnItemClickListener<ExchangeRecord> onItemClickListener;
    private List<ExchangeRecord> mExchangeRecordList;

    /**
     * Only set and read through its accessors; changing it refreshes no rows.
     */
    private boolean loadMore = false;

    public ExchangeRecordAdapter(Activity context) {
        mActivity = context;
        mExchangeRecordList = new ArrayList<ExchangeRecord>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ExchangeRecordItemHolder.newInstance(mActivity, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ExchangeRecordItemHolder) {
            ExchangeRecordItemHolder itemHolder = (ExchangeRecordItemHolder) holder;
            // Positions past the end of the list are left unbound instead of throwing.
            if (position < mExchangeRecordList.size()) {
                itemHolder.onBindViewHolder(mExchangeRecordList.get(position), position, onItemClickListener);
            }
        }
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setOnItemClickListener(OnItemClickListener<ExchangeRecord> listener) {
        onItemClickListener = listener;
    }

    public void setExchangeRecordList(List<ExchangeRecord> messages) {
        // Null or empty input keeps the current records instead of clearing them.
        if ((messages != null) && (messages.size() > 0)) {
            mExchangeRecordList.clear();
            mExchangeRecordList.addAll(messages);
            notifyDataSetChanged();
        }
    }

    public void addExchangeRecordList(List<ExchangeRecord> messages) {
        if ((messages != null) && (messages.size() > 0)) {
            // Appends, so a second page [C, D] after [A, B] gives [A, B, C, D]; the full refresh
            // rebinds every row.
            mExchangeRecordList.addAll(messages);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mExchangeRecordList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they describe a row's place and not the record in it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }
}
