/*
 * Lists sent-gift records, with an optional header row that shows a formatted total. The header
 * row is stored as a null entry at index 0 of the record list, so a position is also the list
 * index. After addHeader sets the header flag, index 0 binds as the header and full replacements
 * keep that placeholder. Record rows are bound through GiftSendRecordItemHolder, which is given
 * the click listener so that taps reach the caller. Appended pages are added after the existing
 * records.
 */
package tv.ixsatix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import tv.ixsatix.R;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.adapter.viewholder.GiftSendRecordItemHolder;
import tv.ixsatix.sdk.model.GiftSendRecord;

public class GiftSendRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;

    private static final int TYPE_ITEM = 1;

    private Activity mActivity;

    private List<GiftSendRecord> mPaymentRecordList;

    private boolean loadMore = false;

    /**
     * Set by addHeader and never cleared here, so it survives later replacements.
     */
    private boolean header = false;

    /**
     * Total shown in the header row.
     */
    private int bulletinNumber;

    /**
     * Read at bind time, so it applies only to rows bound after it is set.
     */
    private OnItemClickListener<GiftSendRecord> onItemClickListener;

    public GiftSendRecordAdapter(Activity context) {
        this.mActivity = context;
        mPaymentRecordList = new ArrayList<GiftSendRecord>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_total_bulletin, parent, false);
            holder = new HeaderHolder(view);
        } else {
            holder = GiftSendRecordItemHolder.newInstance(mActivity, parent);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header row has no data of its own; it uses bulletinNumber instead.
        if (holder instanceof HeaderHolder) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            setupHeader(headerHolder);
        }
        if (holder instanceof GiftSendRecordItemHolder) {
            GiftSendRecordItemHolder item = (GiftSendRecordItemHolder) holder;

            // Prevents reading past the list when a bind arrives for a position that is gone.
            if (position < mPaymentRecordList.size()) {
                item.onBindViewHolder(mPaymentRecordList.get(position), position, onItemClickListener);
            }
        }
    }

    /**
     * Groups the total by the default locale's rules, for example 1000000 as "1,000,000" in
     * English. The result is put into the send-total resource string and rendered as HTML.
     */
    private void setupHeader(HeaderHolder headerHolder) {
        DecimalFormat nf = new DecimalFormat();
        headerHolder.totalNumber.setText(Html.fromHtml(String.format(mActivity.getResources().getString(R.string.send_bullentin_total), String.valueOf(nf.format(bulletinNumber)))));
    }

    public void setOnItemClickListener(OnItemClickListener<GiftSendRecord> listener) {
        onItemClickListener = listener;
    }

    /**
     * Null or empty input is ignored. Otherwise the rows are rebuilt, with a fresh null
     * placeholder first when a header has been added.
     */
    public void setGiftSendRecordList(List<GiftSendRecord> messages) {
        if (messages != null && messages.size() > 0) {
            mPaymentRecordList.clear();
            if (header) {
                mPaymentRecordList.add(0, null);
            }
            mPaymentRecordList.addAll(messages);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends after the existing records without touching the header row.
     */
    public void addGiftSendRecordList(List<GiftSendRecord> messages) {
        if (messages != null && messages.size() > 0) {
            mPaymentRecordList.addAll(messages);
            notifyDataSetChanged();
        }
    }

    /**
     * Each call adds a further null at index 0 and moves every record down one position.
     */
    public void addHeader(int mBulletinNumber) {
        header = true;
        bulletinNumber = mBulletinNumber;
        mPaymentRecordList.add(0, null);
        notifyItemInserted(0);
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    @Override
    public int getItemViewType(int position) {
        // With no header, index 0 is an ordinary record row.
        return (header && position == 0) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mPaymentRecordList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Finds the total's text view once per header row.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {
        TextView totalNumber;

        public HeaderHolder(View itemView) {
            super(itemView);
            totalNumber = (TextView) itemView.findViewById(R.id.total_number);
        }
    }
}
