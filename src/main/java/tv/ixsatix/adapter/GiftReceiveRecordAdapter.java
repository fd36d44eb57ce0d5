/*
 * Lists received-gift records, with an optional header row that shows a formatted total. The
 * header occupies index 0 of the same list as a null placeholder, so positions map straight to
 * list indexes. The header flag makes getItemViewType treat index 0 as the header. Once addHeader
 * has set that flag, setGiftReceiveRecordList puts the placeholder back each time it replaces the
 * data. Appended pages go after the existing rows.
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
import tv.ixsatix.adapter.viewholder.GiftReceiveRecordItemHolder;
import tv.ixsatix.sdk.model.GiftReceiveRecord;

public class GiftReceiveRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;

    private static final int TYPE_ITEM = 1;

    private Activity mActivity;

    private List<GiftReceiveRecord> mPaymentRecordList;

    private boolean loadMore = false;

    /**
     * Once true it is never reset here, so every later full replacement keeps a header.
     */
    private boolean header = false;

    /**
     * Total shown in the header; it is set only by addHeader.
     */
    private int bulletinNumber;

    public GiftReceiveRecordAdapter(Activity context) {
        this.mActivity = context;
        mPaymentRecordList = new ArrayList<GiftReceiveRecord>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_total_bulletin, parent, false);
            holder = new HeaderHolder(view);
        } else {
            holder = GiftReceiveRecordItemHolder.newInstance(mActivity, parent);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header has no list entry of its own; its text comes from bulletinNumber.
        if (holder instanceof HeaderHolder) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            setupHeader(headerHolder);
        }
        if (holder instanceof GiftReceiveRecordItemHolder) {
            GiftReceiveRecordItemHolder item = (GiftReceiveRecordItemHolder) holder;

            if (position < mPaymentRecordList.size()) {
                item.onBindViewHolder(mPaymentRecordList.get(position), position);
            }
        }
    }

    /**
     * DecimalFormat uses the default locale's grouping, so 12345 becomes "12,345" in an English
     * locale. The grouped text fills the resource's format slot, and the result is parsed as HTML,
     * so the resource may carry markup.
     */
    private void setupHeader(HeaderHolder headerHolder) {
        DecimalFormat nf = new DecimalFormat();
        headerHolder.totalNumber.setText(Html.fromHtml(String.format(mActivity.getResources().getString(R.string.receive_bullentin_total), String.valueOf(nf.format(bulletinNumber)))));
    }

    /**
     * Each call inserts another null at index 0 and shifts the existing records down by one.
     */
    public void addHeader(int mBulletinNumber) {
        header = true;
        bulletinNumber = mBulletinNumber;
        mPaymentRecordList.add(0, null);
        notifyItemInserted(0);
    }

    /**
     * Null or empty input leaves the current rows untouched. Otherwise the list is rebuilt, with
     * the header placeholder first when the flag is set.
     */
    public void setGiftReceiveRecordList(List<GiftReceiveRecord> messages) {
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
     * Appends after the last record; the header placeholder stays at index 0.
     */
    public void addGiftReceiveRecordList(List<GiftReceiveRecord> messages) {
        if (messages != null && messages.size() > 0) {
            mPaymentRecordList.addAll(messages);
            notifyDataSetChanged();
        }
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    @Override
    public int getItemViewType(int position) {
        // Index 0 is the header only when the flag is set. Without the flag every position is a
        // record row.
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
     * Holds the text view for the total. It is inner, not static, but it uses no adapter state.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {
        TextView totalNumber;

        public HeaderHolder(View itemView) {
            super(itemView);
            totalNumber = (TextView) itemView.findViewById(R.id.total_number);
        }
    }
}
