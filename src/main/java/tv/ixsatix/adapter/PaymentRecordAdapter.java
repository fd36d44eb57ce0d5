/*
 * Shows payment records in a RecyclerView that has a single row type. onCreateViewHolder builds a
 * PaymentRecordItemHolder from the stored activity, and onBindViewHolder passes it the record at
 * that position along with the click listener. Data comes in through setPaymentRecordList to
 * replace the rows, addPaymentRecordList to append a page, or clearPaymentRecordList to empty the
 * list. Each of these ends in notifyDataSetChanged, so every visible row rebinds. The loadMore
 * flag is only stored and returned, for callers that page the list.
 */
package tv.ixsatix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.adapter.viewholder.PaymentRecordItemHolder;
import tv.ixsatix.sdk.model.PaymentRecord;

public class PaymentRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // VIEW TYPE
    private static final int TYPE_ITEM = 1;

    /**
     * The adapter owns this list and fills it with addAll, so later changes to a caller's list do
     * not show in the rows.
     */
    private List<PaymentRecord> mPaymentRecordList;
    private OnItemClickListener<PaymentRecord> onItemClickListener;

    // activity reference to create view
    private Activity mActivity;

    private boolean loadMore = false;

    public PaymentRecordAdapter(Activity context) {
        mActivity = context;
        mPaymentRecordList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return PaymentRecordItemHolder.newInstance(mActivity, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PaymentRecordItemHolder) {
            PaymentRecordItemHolder itemHolder = (PaymentRecordItemHolder) holder;
            // The bounds check keeps get from throwing if a bind arrives for a position past the
            // current end of the list.
            if (position < mPaymentRecordList.size()) {
                itemHolder.onBindViewHolder(mPaymentRecordList.get(position), position, onItemClickListener);
            }
        }
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setOnItemClickListener(OnItemClickListener<PaymentRecord> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setPaymentRecordList(List<PaymentRecord> paymentRecordList) {
        // A null or empty list leaves the current rows unchanged; only clearPaymentRecordList
        // empties the view.
        if (paymentRecordList != null && paymentRecordList.size() > 0) {
            mPaymentRecordList.clear();
            mPaymentRecordList.addAll(paymentRecordList);
            notifyDataSetChanged();
        }
    }

    public void addPaymentRecordList(List<PaymentRecord> paymentRecordList) {
        if (paymentRecordList != null && paymentRecordList.size() > 0) {
            // The next page goes after the rows shown, e.g. [A, B] plus [C, D] gives [A, B, C, D].
            mPaymentRecordList.addAll(paymentRecordList);
            notifyDataSetChanged();
        }
    }

    public void clearPaymentRecordList() {
        mPaymentRecordList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mPaymentRecordList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so a row's id changes whenever the rows before it shift.
        return position;
    }
}
