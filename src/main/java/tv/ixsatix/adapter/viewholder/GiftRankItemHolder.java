/*
 * Binds one row of a ranking board of users. newInstance passes the board type and period type to
 * the constructor, which also reads the stored user_id from default SharedPreferences once per
 * holder. onBindViewHolder chooses a medal or a numeric rank from the position and fills the
 * user's avatar, gender, level and amount. It picks the amount icon from the board type and the
 * action icon from follow state and identity. Taps on the row and on the action icon both go to
 * one listener, which tells them apart by view id.
 */
package tv.ixsatix.adapter.viewholder;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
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
import tv.ixsatix.view.CustomTextView;

public class GiftRankItemHolder extends RecyclerView.ViewHolder {

    Activity mActivity;
    SharedPreferences sharedPreferences;
    long myUserId;
    private int billboardType;
    private int periodType;

    LinearLayout giftRankLayout;
    ImageView rankImageView;
    TextView rankTextView;
    SimpleDraweeView avatar;
    CustomTextView name;
    ImageView sex;
    ImageView levelBgView;
    TextView level;
    TextView xp;
    ImageView more;
    ImageView giftTypeView;


    public GiftRankItemHolder(Activity context, View itemView, int type, int periodType) {
        super(itemView);
        mActivity = context;
        billboardType = type;
        this.periodType = periodType;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        // A missing user_id yields 0, so a row whose user id is 0 gets the gray action icon. The
        // value is read only here, so holders that already exist do not see a later change.
        myUserId = sharedPreferences.getLong("user_id", 0);
        giftRankLayout = (LinearLayout) itemView.findViewById(R.id.gift_layout);
        rankImageView = (ImageView) itemView.findViewById(R.id.rank_image_view);
        rankTextView = (TextView) itemView.findViewById(R.id.rank_text_view);
        avatar = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
        name = (CustomTextView) itemView.findViewById(R.id.name);
        sex = (ImageView) itemView.findViewById(R.id.sex);
        levelBgView = (ImageView) itemView.findViewById(R.id.level);
        level = (TextView) itemView.findViewById(R.id.level_n);
        xp = (TextView) itemView.findViewById(R.id.xp_view);
        more = (ImageView) itemView.findViewById(R.id.gift_more);
        giftTypeView = (ImageView) itemView.findViewById(R.id.gift_type_icon);
    }

    public static GiftRankItemHolder newInstance(Activity context, ViewGroup parent, int type, int periodType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_gift_rank, parent, false);
        return new GiftRankItemHolder(context, view, type, periodType);
    }

    public void onBindViewHolder(final User user, final int position, final OnItemClickListener<User> listener) {
        if (user != null) {

            // Positions 0 to 2 get medal images. The position is 0-based, while the displayed rank
            // is 1-based.
            if (position == 0) {
                rankImageView.setImageResource(R.mipmap.ic_rank_top1);
            } else if (position == 1) {
                rankImageView.setImageResource(R.mipmap.ic_rank_top2);
            } else if (position == 2) {
                rankImageView.setImageResource(R.mipmap.ic_rank_top3);
            }

            if (position < 3) {
                rankImageView.setVisibility(View.VISIBLE);
                rankTextView.setVisibility(View.GONE);
            } else {
                rankImageView.setVisibility(View.GONE);
                rankTextView.setVisibility(View.VISIBLE);
                // Example: position 7 shows "8".
                rankTextView.setText(String.valueOf(position + 1));
            }

            // User Info
            name.setText(user.getNickname());
            // The avatar goes through Utils.showThumbView with its "_80x80." URL variant, rather
            // than through a Drawee controller set directly as in the other holders.
            Utils.showThumbView(user.getAvatar() + "_80x80." + Utils.getSuffixName(user.getAvatar()), avatar, 11, null);
            Utils.setGenderIcon(user.getGender(), sex);
            Utils.setLevelIcon(user.getLevel(), levelBgView);
            level.setText(String.valueOf(user.getLevel()));
            Utils.setLevelTextColor(mActivity, user.getLevel(), level);
            xp.setText(Utils.getNumberFormat(user.getBillboardItemAmount()));
            // Board types 1 to 4 each pick an icon. Any other type leaves the image that the
            // layout or an earlier bind set.
            if (billboardType == 1) {
                giftTypeView.setImageResource(R.mipmap.ic_gold_coin);
            } else if (billboardType == 2) {
                giftTypeView.setImageResource(R.mipmap.ic_diamond_blue);
            } else if (billboardType == 3){
                giftTypeView.setImageResource(R.mipmap.ic_fans_yellow);
            } else if (billboardType == 4){
                giftTypeView.setImageResource(R.mipmap.ic_likes_yellow);
            }

            if (user.isFollowed()) {
                more.setImageResource(R.mipmap.ic_more_gray);
            } else {
                more.setImageResource(R.mipmap.ic_add_red);
            }
            // Because it runs after the follow check, this overrides it: the row for the stored
            // user id shows the gray icon even when the user is not followed.
            if(user.getId() == myUserId){
                more.setImageResource(R.mipmap.ic_more_gray);
            }

            giftRankLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(user, v.getId(), position);
                    }
                }
            });

            // This sends the same item and position as the row click. The listener tells the two
            // apart because v.getId() is gift_more here and gift_layout for the row.
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(user, v.getId(), position);
                    }
                }
            });
        }
    }
}
