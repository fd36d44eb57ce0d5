/*
 * Lists exchange packages in a RecyclerView with a single row type. Each row is bound by
 * DiamondExchangeItemHolder with the package at its position and the shared click listener.
 * setExchangePackageList replaces the contents and addExchangePackageList puts new packages in
 * front; both ignore null or empty input and refresh the whole list.
 */
package tv.ixsatix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.adapter.viewholder.DiamondExchangeItemHolder;
import tv.ixsatix.sdk.model.ExchangePackage;

public class DiamondExchangeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 1;

    private Activity mActivity;
    private OnItemClickListener<ExchangePackage> onItemClickListener;
    private List<ExchangePackage> mExchagePackageList;

    public DiamondExchangeAdapter(Activity context) {
        mActivity = context;
        mExchagePackageList = new ArrayList<ExchangePackage>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return DiamondExchangeItemHolder.newInstance(mActivity, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DiamondExchangeItemHolder) {
            DiamondExchangeItemHolder itemHolder = (DiamondExchangeItemHolder) holder;
            // Positions past the end of the list are left unbound rather than throwing.
            if (position < mExchagePackageList.size()) {
                itemHolder.onBindViewHolder(mExchagePackageList.get(position), position, onItemClickListener);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener<ExchangePackage> listener) {
        onItemClickListener = listener;
    }

    /**
     * Null or empty input keeps the current packages, so this method cannot clear the list.
     */
    public void setExchangePackageList(List<ExchangePackage> messages) {
        if ((messages != null) && (messages.size() > 0)) {
            mExchagePackageList.clear();
            mExchagePackageList.addAll(messages);
            notifyDataSetChanged();
        }
    }

    public void addExchangePackageList(List<ExchangePackage> messages) {
        if ((messages != null) && (messages.size() > 0)) {
            // New packages go before existing ones: adding [C] to [A, B] gives [C, A, B].
            mExchagePackageList.addAll(0, messages);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mExchagePackageList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so every existing package's id shifts when packages are prepended.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }
}
