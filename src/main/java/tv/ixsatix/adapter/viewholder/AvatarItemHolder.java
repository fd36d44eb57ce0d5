/*
 * Holds one avatar cell for a list of User watchers, inflated from item_watching_avatar.
 * newInstance inflates against the parent's context, and onBindViewHolder loads an 80x80
 * thumbnail, sizes the avatar with the watcher layout params from Utils, hides the honor badge and
 * forwards cell taps as the user, the view id and the position.
 */
package tv.ixsatix.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.ixsatix.R;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.model.User;
import tv.ixsatix.utils.Utils;

public class AvatarItemHolder extends RecyclerView.ViewHolder {
    private static final String LOG_TAG = AvatarItemHolder.class.getSimpleName();

    private FrameLayout avatarLayout;
    SimpleDraweeView avatar;
    private ImageView honor;
    Context mContext;

    /**
     * The constructor is private, so cells are created only through newInstance; the layout root
     * must be a FrameLayout for the cast to succeed.
     */
    private AvatarItemHolder(View view) {
        super(view);
        mContext = view.getContext();
        avatarLayout = (FrameLayout) view;
        avatar = (SimpleDraweeView) view.findViewById(R.id.avatar);
        honor = (ImageView) view.findViewById(R.id.honor);
    }

    public static AvatarItemHolder newInstance(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_watching_avatar, parent, false);
        return new AvatarItemHolder(view);
    }

    /**
     * A null watcher leaves the cell untouched. The position reported on tap is the one captured
     * at bind time.
     */
    public void onBindViewHolder(final User watcher, final int position, final OnItemClickListener<User> listener) {
        if (watcher != null) {
            String url = watcher.getAvatar() + "_80x80." + Utils.getSuffixName(watcher.getAvatar());
            Utils.showThumbView(url, avatar, 7, null);

            avatar.setLayoutParams(Utils.getWatcherAvatarParams(mContext));

            // The honor view is hidden on every bind, so no watcher shows it in this cell.
            honor.setVisibility(View.GONE);

            avatarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(watcher, v.getId(), position);
                    }
                }
            });
        }
    }
}
