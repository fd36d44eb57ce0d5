/*
 * Builds organization tiles whose width depends on the screen and on how many organizations are in
 * the list. Each bind stores the whole list, resizes the tile in setupUI, then loads the chosen
 * organization's logo and name and attaches a click handler. setupUI reads the organizations
 * field, so onBindViewHolder has to assign it before calling setupUI. The click handler reads the
 * organization field when the tap happens, which holds whatever the latest bind stored.
 */
package tv.ixsatix.adapter.viewholder;

import android.app.Activity;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import tv.ixsatix.R;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.model.Organization;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;

public class OrganizationItemHolder extends RecyclerView.ViewHolder {
    Activity mActivity;
    private LinearLayout organizationItemLayout;

    private SimpleDraweeView logo;
    TextView name;

    private static final String LOG_TAG = "OrganizationItemHolder";
    /**
     * The item from the latest bind; the click handler reads this field at tap time rather than
     * keeping its own copy.
     */
    private Organization organization;
    /**
     * Replaced on every bind so setupUI can choose the tile width from the list size.
     */
    private List<Organization> organizations;

    private OrganizationItemHolder(Activity context, View itemView) {
        super(itemView);
        mActivity = context;
        organizationItemLayout = (LinearLayout) itemView;
        logo = (SimpleDraweeView) itemView.findViewById(R.id.logo);
        name = (TextView) itemView.findViewById(R.id.name);
    }

    public static OrganizationItemHolder newInstance(Activity context, ViewGroup parent) {
        View view = null;
        try {
            view = LayoutInflater.from(context).inflate(R.layout.item_organization, parent, false);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        return new OrganizationItemHolder(context, view);
    }

    public void onBindViewHolder(final List<Organization> organizations, final int position, final OnItemClickListener<Organization> listener) {
        this.organizations = organizations;
        // A null list skips all binding and leaves the tile as it was; position must be a valid
        // index, because get throws otherwise.
        if (organizations != null && organizations.size() >= 0) {
            setupUI();
            organization = organizations.get(position);
            if (organization != null) {
                L.i(LOG_TAG + " logo: " + organization.getLogo());
                // The image address is the logo string followed by "_80x80." and the extension
                // that Utils.getSuffixName returns for the same logo.
                Utils.showThumbView(organization.getLogo() + "_80x80." + Utils.getSuffixName(organization.getLogo()), logo, 19, null);
                name.setText(organization.getName());

                organizationItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // position is the value captured at bind time, so it does not follow
                            // the item if it moves without a rebind.
                            listener.onItemClick(organization, v.getId(), position);
                        }
                    }
                });
            }
        }
    }

    /**
     * Divides the screen width among tiles: tablets, per the is_tablet resource, fit five tiles
     * and phones four, and once the list has more items than that the divisor becomes 5.5 or 4.5.
     * Example on a 1080 px phone: with 3 organizations, 1080 / 4 = 270 px; with 6, (int) (1080 /
     * 4.5) = 240 px.
     */
    private void setupUI() {
        L.i(LOG_TAG + " setupUI");
        WindowManager wm = mActivity.getWindowManager();
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        int orgItemWidth = 0;
        if (mActivity.getResources().getBoolean(R.bool.is_tablet)) {
            if (organizations.size() <= 5) {
                orgItemWidth = outSize.x / 5;
            } else {
                orgItemWidth = (int) (outSize.x / 5.5);
            }
        } else {
            if (organizations.size() <= 4) {
                orgItemWidth = outSize.x / 4;
            } else {
                orgItemWidth = (int) (outSize.x / 4.5);
            }
        }

        L.i(LOG_TAG + " Organization Item Width: " + orgItemWidth);
        // Fresh params are set on every bind with a wrapped height, replacing whatever width the
        // inflated layout declared.
        RecyclerView.LayoutParams paramsItem = new RecyclerView.LayoutParams(orgItemWidth, RecyclerView.LayoutParams.WRAP_CONTENT);
        organizationItemLayout.setLayoutParams(paramsItem);
    }
}
