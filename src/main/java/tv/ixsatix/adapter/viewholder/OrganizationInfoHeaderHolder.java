/*
 * Builds and fills a header row that shows an organization's logo, name and info text. newInstance
 * inflates the layout and passes it to the private constructor, which looks up the three child
 * views once so each bind only sets content. onBindViewHolder takes the logo size from a dimension
 * resource and leaves the views as they were when given a null organization.
 */
package tv.ixsatix.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.ixsatix.R;
import tv.ixsatix.sdk.model.Organization;
import tv.ixsatix.utils.Utils;

public class OrganizationInfoHeaderHolder extends RecyclerView.ViewHolder {
    private SimpleDraweeView simpleDraweeView;
    private TextView nameView;
    private TextView infoView;
    private Context mContext;

    private OrganizationInfoHeaderHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        simpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.logo);
        nameView = (TextView) itemView.findViewById(R.id.name);
        infoView = (TextView) itemView.findViewById(R.id.info);
    }

    public static OrganizationInfoHeaderHolder newInstance(Context context, ViewGroup parent) {
        View view = null;
        try {
            view = LayoutInflater.from(context).inflate(R.layout.include_organization_info, parent, false);
        } catch (Exception e) {
            e.printStackTrace();
            // An inflation failure is rethrown unchecked, so the caller gets an exception instead
            // of a holder built around a null view.
            throw new RuntimeException(e);
        }

        return new OrganizationInfoHeaderHolder(context, view);
    }

    public void onBindViewHolder(Organization organization) {
        if (organization != null) {
            // The same pixel value is used for width and height, so the logo is requested as a
            // square; getDimensionPixelSize turns the resource into whole pixels.
            int size = mContext.getResources().getDimensionPixelSize(R.dimen.organization_size);
            Utils.showThumb(size, size, organization.getLogo(), simpleDraweeView, null);
            nameView.setText(organization.getName());
            infoView.setText(organization.getInfo());
        }
    }
}
