/*
 * Holds and binds one row of an AttentionFans list inflated from the item_attention layout.
 * newInstance inflates the row and passes it to the constructor, which looks up the avatar, name,
 * gender, level, motto and action icon views once. onBindViewHolder then fills them for one item
 * and wires two clicks to the OnClickRecyclerViewItemListener: the action icon goes to onClick and
 * the whole row goes to onItemClick. The Activity kept by the holder is used only to colour the
 * level text.
 */
package tv.ixsatix.adapter.viewholder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.ixsatix.R;
import tv.ixsatix.adapter.listener.OnClickRecyclerViewItemListener;
import tv.ixsatix.sdk.model.AttentionFans;
import tv.ixsatix.utils.Utils;

public class AttentionFansItemHolder extends RecyclerView.ViewHolder {

    SimpleDraweeView avatar;
    TextView nickName;
    ImageView sex;
    TextView levelN;
    ImageView level;
    TextView motto;
    ImageView addAttention;
    LinearLayout personalInfoLayout;
    private Activity mActivity;

    /**
     * The inflated root itself is cast to LinearLayout, so the root of item_attention must be a
     * LinearLayout or the cast throws ClassCastException.
     */
    public AttentionFansItemHolder(Activity context, View view) {
        super(view);
        mActivity = context;
        personalInfoLayout = (LinearLayout) view;
        nickName = (TextView) view.findViewById(R.id.name);
        levelN = (TextView) view.findViewById(R.id.level_n);
        motto = (TextView) view.findViewById(R.id.motto);
        sex = (ImageView) view.findViewById(R.id.sex);
        level = (ImageView) view.findViewById(R.id.level);
        addAttention = (ImageView) view.findViewById(R.id.search_result_more);
        avatar = (SimpleDraweeView) view.findViewById(R.id.avatar);
    }

    /**
     * attachToRoot is false because RecyclerView adds the row to the parent itself; passing parent
     * still lets the root's layout params be resolved against it.
     */
    public static AttentionFansItemHolder newInstance(Activity context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_attention, parent, false);
        return new AttentionFansItemHolder(context, view);
    }

    /**
     * A null item binds nothing, so a recycled holder keeps the previous item's text and
     * listeners. myUserId identifies the viewer's own row for the icon choice below.
     */
    public void onBindViewHolder(final AttentionFans attentionFans, int position, final OnClickRecyclerViewItemListener listener, final long myUserId) {
        if (attentionFans != null) {
            avatar.setController(Utils.getDraweeController(attentionFans.getAvatar() + "_80x80." + Utils.getSuffixName(attentionFans.getAvatar()), avatar));
            nickName.setText(attentionFans.getNickname());
            Utils.setGenderIcon(attentionFans.getGender(), sex);
            Utils.setLevelIcon(attentionFans.getLevel(), level);
            levelN.setText(Integer.toString(attentionFans.getLevel()));
            Utils.setLevelTextColor(mActivity, attentionFans.getLevel(), levelN);
            motto.setText(attentionFans.getMotto());
            // The motto view is hidden entirely when the motto is null or empty, so it takes no
            // space in the row.
            if (!TextUtils.isEmpty(attentionFans.getMotto())) {
                motto.setVisibility(View.VISIBLE);
                motto.setText(attentionFans.getMotto());
            } else {
                motto.setVisibility(View.GONE);
            }
            // The gray icon is shown for users already followed and for the viewer's own entry;
            // only other, unfollowed users get the red add icon. For example, id 5 with myUserId 5
            // and not followed still gets the gray icon.
            if (attentionFans.isFollowed()) {
                addAttention.setImageResource(R.mipmap.ic_more_gray);
            } else {
                if (attentionFans.getId() == myUserId) {
                    addAttention.setImageResource(R.mipmap.ic_more_gray);
                } else {
                    addAttention.setImageResource(R.mipmap.ic_add_red);
                }
            }
            // Listeners are replaced on every bind and capture the current item, so a recycled row
            // reports the item last bound to it; a null listener makes taps do nothing.
            addAttention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(addAttention, attentionFans);
                    }
                }
            });
            personalInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(personalInfoLayout, attentionFans);
                    }
                }
            });
        }
    }
}
