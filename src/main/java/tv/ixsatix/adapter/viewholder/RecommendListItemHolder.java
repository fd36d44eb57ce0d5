/*
 * Binds a row in a recommended-user list: avatar, nickname, two counts formatted by
 * Utils.getNumberFormat, and a follow button styled by isFollowed. newInstance inflates with the
 * parent's context and the constructor caches the child views. Taps on the follow button and on
 * the avatar go to one listener, which tells them apart by the view id passed along with the user
 * and position. A null user leaves the row unchanged.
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

public class RecommendListItemHolder extends RecyclerView.ViewHolder {
    private static final String LOG_TAG = RecommendListItemHolder.class.getSimpleName();
    Context mContext;
    private LinearLayout avatarLayout;

    SimpleDraweeView avatar;
    TextView name, watchesView, likesView;
    ImageView followBtn;

    /**
     * The cast requires the root of item_recommend_list_avatar to be a LinearLayout, or
     * construction throws ClassCastException.
     */
    private RecommendListItemHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        avatarLayout = (LinearLayout) itemView;
        avatar = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
        name = (TextView) itemView.findViewById(R.id.name);
        watchesView = (TextView) itemView.findViewById(R.id.watches);
        likesView = (TextView) itemView.findViewById(R.id.likes);
        followBtn = (ImageView) itemView.findViewById(R.id.follow_button);
    }

    public static RecommendListItemHolder newInstance(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_list_avatar, parent, false);
        return new RecommendListItemHolder(view);
    }

    public void onBindViewHolder(final User recommend, final int position, final OnItemClickListener<User> listener) {
        if (recommend != null) {
            // The avatar address is the avatar string followed by "_256x256." and the extension
            // that Utils.getSuffixName returns for it.
            Utils.showThumbView(recommend.getAvatar() + "_256x256." + Utils.getSuffixName(recommend.getAvatar()), avatar, 20, null);
            name.setText(recommend.getNickname());
            // watchesView is filled from getFollows and likesView from getLikes, both passed
            // through the same number formatter.
            watchesView.setText(Utils.getNumberFormat(recommend.getFollows()));
            likesView.setText(Utils.getNumberFormat(recommend.getLikes()));

            // Each branch sets both the image and the background, so a recycled row never keeps
            // half of the previous row's follow state.
            if (recommend.isFollowed()) {
                followBtn.setImageResource(R.mipmap.ic_followed_white);
                followBtn.setBackgroundResource(R.drawable.followed_recommend_bg);
            } else {
                followBtn.setImageResource(R.mipmap.ic_add_white);
                followBtn.setBackgroundResource(R.drawable.follow_recommend_bg);
            }

            // Each bind attaches new listeners that replace the previous ones, so taps report the
            // user and position from the latest bind.
            followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
