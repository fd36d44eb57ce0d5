/*
 * Lists organizations in a RecyclerView with one row type. Each OrganizationItemHolder receives
 * the whole organization list plus its position and the click listener, rather than a single item.
 * setOrganizationList replaces the contents and logs the new size.
 */
package tv.ixsatix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.adapter.viewholder.OrganizationItemHolder;
import tv.ixsatix.sdk.model.Organization;
import tv.ixsatix.utils.L;

public class OrganizationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 1;
    private static final String LOG_TAG = "OrganizationAdapter";

    private OnItemClickListener<Organization> onItemClickListener;

    private Activity mActivity;
    private List<Organization> organizationList;

    public OrganizationAdapter(Activity context) {
        this.mActivity = context;
        this.organizationList = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // getItemViewType only ever returns TYPE_ITEM, so this branch is always taken and a holder
        // is always returned.
        if (viewType == TYPE_ITEM) {
            viewHolder = OrganizationItemHolder.newInstance(mActivity, parent);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OrganizationItemHolder){
            OrganizationItemHolder itemHolder = (OrganizationItemHolder) holder;
            if (position < organizationList.size()){
                // The full list goes to the holder together with the position, after checking that
                // the position lies inside the list.
                itemHolder.onBindViewHolder(organizationList, position, onItemClickListener);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener<Organization> onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Null or empty input clears the list and refreshes; only non-empty input is logged.
     */
    public void setOrganizationList(List<Organization> organizations) {
        if (organizations != null && organizations.size() > 0) {
            L.i(LOG_TAG + " organizations.size: " + organizations.size());
            organizationList.clear();
            organizationList.addAll(organizations);
            notifyDataSetChanged();
        } else {
            organizationList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return organizationList.size();
    }
}
