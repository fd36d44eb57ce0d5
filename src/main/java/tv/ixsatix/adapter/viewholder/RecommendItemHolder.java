/*
 * Binds a recommended-user tile with an avatar, a nickname and a follow button whose icon and
 * background reflect isFollowed. newInstance inflates with the parent's context, and the
 * constructor keeps the item view's context. Taps on the follow button and on the avatar go to the
 * same listener, which can tell them apart only by the view id passed in.
 */
package tv.ixsatix.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.ixsatix.R;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.model.User;
import tv.ixsatix.utils.Utils;

public class RecommendItemHolder extends RecyclerView.ViewHolder {
    private static final String LOG_TAG = "RecommendItemHolder";
    Context mContext;
    private LinearLayout avatarLayout;

    SimpleDraweeView avatar;
    TextView name;
    ImageView followBtn;

    /**
     * The cast requires the root of item_recommend_avatar to be a LinearLayout, or construction
     * throws ClassCastException.
     */
    private RecommendItemHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        avatarLayout = (LinearLayout) itemView;
        avatar = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
        name = (TextView) itemView.findViewById(R.id.name);
        followBtn = (ImageView) itemView.findViewById(R.id.follow_button);
    }

    public static RecommendItemHolder newInstance(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_avatar, parent, false);
        return new RecommendItemHolder(view);
    }

    public void onBindViewHolder(final User recommend, final int position, final OnItemClickListener<User> listener) {
        if (recommend != null) {
            // The avatar address is the avatar string followed by "_256x256." and the extension
            // that Utils.getSuffixName returns for it.
            Utils.showThumbView(recommend.getAvatar() + "_256x256." + Utils.getSuffixName(recommend.getAvatar()), avatar, 20, null);
            name.setText(recommend.getNickname());

            // Both the image and the background are set in each branch, so a recycled tile cannot
            // show one from the followed state and one from the unfollowed state.
            if (recommend.isFollowed()) {
                followBtn.setImageResource(R.mipmap.ic_followed_white);
                followBtn.setBackgroundResource(R.drawable.followed_recommend_bg);
            } else {
                followBtn.setImageResource(R.mipmap.ic_add_white);
                followBtn.setBackgroundResource(R.drawable.follow_recommend_bg);
            }

            followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user and position are captured at bind time; a tap after the follow
                    // state changes reports this object until the row is bound again.
                    if (listener != null) {
                        listener.onItemClick(recommend, v.getId(), position);
                    }
                }
            });

            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(recommend, v.getId(), position);
                    }
                }
            });
        }
    }
}
