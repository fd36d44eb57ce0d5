/*
 * Builds and binds a homepage list row that shows up to three sender avatars from a list of
 * Millionaires and reports taps on the whole row. newInstance inflates the row layout, and the
 * private constructor looks up the container and the three avatar views once, so each bind only
 * swaps image controllers and the click handler. Each avatar URL is the sender avatar with an
 * 80x80 size tag, a dot and the suffix from Utils.getSuffixName appended.
 */
package tv.ixsatix.adapter.viewholder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import tv.ixsatix.R;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.model.Millionaires;
import tv.ixsatix.utils.Utils;

public class HomepageContributionHolder extends RecyclerView.ViewHolder {

    private RelativeLayout contributionLayout;
    private SimpleDraweeView avatar1;
    private SimpleDraweeView avatar2;
    private SimpleDraweeView avatar3;

    private HomepageContributionHolder(View itemView) {
        super(itemView);
        contributionLayout = (RelativeLayout) itemView.findViewById(R.id.contribution_layout);
        avatar1 = (SimpleDraweeView) itemView.findViewById(R.id.avatar_1);
        avatar2 = (SimpleDraweeView) itemView.findViewById(R.id.avatar_2);
        avatar3 = (SimpleDraweeView) itemView.findViewById(R.id.avatar_3);
    }

    public static HomepageContributionHolder newInstance(Activity context, ViewGroup parent) {
        // attachToRoot is false so the RecyclerView attaches the view itself, while the parent
        // still supplies layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_contribution, parent, false);
        return new HomepageContributionHolder(view);
    }

    public void onBindViewHolder(final List<Millionaires> millionaires, final int position, final OnItemClickListener<Void> clickListener) {
        // Set before the empty-list check so the row stays clickable with no data; the item is
        // null because the listener is typed Void, so the caller goes by view id and position.
        contributionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(null, v.getId(), position);
                }
            }
        });

        // An empty or null list returns without touching the avatars, so a recycled row keeps
        // whatever controllers its previous bind set.
        if (millionaires == null || millionaires.size() <= 0) {
            return;
        }

        // Unused slots are set to null, e.g. two entries fill avatar1 and avatar2 and clear
        // avatar3, so a recycled row shows no stale third image.
        if (millionaires.size() == 1) {
            avatar1.setController(Utils.getDraweeController(millionaires.get(0).getSenderAvatar() + "_80x80." + Utils.getSuffixName(millionaires.get(0).getSenderAvatar()), avatar1));
            avatar2.setController(null);
            avatar3.setController(null);
        } else if (millionaires.size() == 2) {
            avatar1.setController(Utils.getDraweeController(millionaires.get(0).getSenderAvatar() + "_80x80." + Utils.getSuffixName(millionaires.get(0).getSenderAvatar()), avatar1));
            avatar2.setController(Utils.getDraweeController(millionaires.get(1).getSenderAvatar() + "_80x80." + Utils.getSuffixName(millionaires.get(1).getSenderAvatar()), avatar2));
            avatar3.setController(null);
        } else if (millionaires.size() >= 3) {
            avatar1.setController(Utils.getDraweeController(millionaires.get(0).getSenderAvatar() + "_80x80." + Utils.getSuffixName(millionaires.get(0).getSenderAvatar()), avatar1));
            avatar2.setController(Utils.getDraweeController(millionaires.get(1).getSenderAvatar() + "_80x80." + Utils.getSuffixName(millionaires.get(1).getSenderAvatar()), avatar2));
            avatar3.setController(Utils.getDraweeController(millionaires.get(2).getSenderAvatar() + "_80x80." + Utils.getSuffixName(millionaires.get(2).getSenderAvatar()), avatar3));
        }
    }
}
