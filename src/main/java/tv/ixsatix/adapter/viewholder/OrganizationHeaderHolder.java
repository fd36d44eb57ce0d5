/*
 * Provides a header row that is itself a horizontally scrolling RecyclerView of organizations. The
 * constructor gives that inner list a horizontal LinearLayoutManager, a default item animator and
 * its own OrganizationAdapter, and onBindViewHolder hands the organization list and click listener
 * to that adapter. newInstance inflates item_header_organization, whose root must be a
 * RecyclerView because the constructor casts it to one.
 */
package tv.ixsatix.adapter.viewholder;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.ixsatix.R;
import tv.ixsatix.adapter.OrganizationAdapter;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.model.Organization;

public class OrganizationHeaderHolder extends RecyclerView.ViewHolder {

    private OrganizationAdapter organizationAdapter;

    /**
     * Private, so holders are only made through newInstance; each holder owns one adapter that
     * lives as long as the holder.
     */
    private OrganizationHeaderHolder(Fragment fragment, View itemView) {
        super(itemView);
        Activity activity = fragment.getActivity();
        RecyclerView organizationContainer = (RecyclerView)itemView;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        organizationContainer.setLayoutManager(linearLayoutManager);
        organizationContainer.setItemAnimator(new DefaultItemAnimator());
        organizationAdapter = new OrganizationAdapter(activity);
        organizationContainer.setAdapter(organizationAdapter);
    }

    public static OrganizationHeaderHolder newInstance(Fragment fragment, ViewGroup parent) {

        Activity activity = fragment.getActivity();
        View view = null;
        try {
            view = LayoutInflater.from(activity).inflate(R.layout.item_header_organization, parent, false);
        } catch (Exception e) {
            e.printStackTrace();
            // Any inflation failure is rethrown unchecked, so a broken header layout fails here.
            throw new RuntimeException(e);
        }
        return new OrganizationHeaderHolder(fragment, view);
    }

    public void onBindViewHolder(List<Organization> data, OnItemClickListener<Organization> listener) {

        // A null or empty list returns without touching the adapter, so the list and listener from
        // the last non-empty bind stay in place.
        if (data == null || data.size() <= 0)
            return;

        organizationAdapter.setOrganizationList(data);
        organizationAdapter.setOnItemClickListener(listener);
    }
}
