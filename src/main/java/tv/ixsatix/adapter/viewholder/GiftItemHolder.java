/*
 * Binds one tile of a gift picker grid from a GiftEntity. newInstance inflates item_gift, and the
 * constructor treats the root as a FrameLayout and caches the icon, price, label and selection
 * marker. Binding reflects the entity's selected flag and sets a tap handler that reports the
 * entity and position to the listener.
 */
package tv.ixsatix.adapter.viewholder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.ixsatix.R;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.model.GiftEntity;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;

public class GiftItemHolder extends RecyclerView.ViewHolder {

    FrameLayout giftLayout;
    SimpleDraweeView giftImage;
    TextView giftRMB;
    TextView giftName;
    ImageView selectView;

    public GiftItemHolder(Activity context, View itemView) {
        super(itemView);
        giftLayout = (FrameLayout) itemView;
        giftImage = (SimpleDraweeView) itemView.findViewById(R.id.gift_icon);
        giftRMB = (TextView) itemView.findViewById(R.id.gift_rmb);
        giftName = (TextView) itemView.findViewById(R.id.gift_name);
        selectView = (ImageView) itemView.findViewById(R.id.select_view);
    }

    public static GiftItemHolder newInstance(Activity context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_gift, parent, false);
        return new GiftItemHolder(context, view);
    }

    public void onBindViewHolder(final GiftEntity giftEntity, final int position, final OnItemClickListener<GiftEntity> listener) {
        if (giftEntity != null) {

            // INVISIBLE rather than GONE keeps the marker's space, so the tile's layout does not
            // shift when selection changes.
            if (giftEntity.isSelected()) {
                selectView.setVisibility(View.VISIBLE);
            } else {
                selectView.setVisibility(View.INVISIBLE);
            }

            // Requests the "_80x80." variant of the image URL, built the same way as the avatars
            // in the other holders.
            giftImage.setController(Utils.getDraweeController(giftEntity.getImageUrl() + "_80x80." + Utils.getSuffixName(giftEntity.getImageUrl()), giftImage));
            giftRMB.setText(Utils.getNumberFormat(giftEntity.getCoins()));
            // This text view is filled with the entity's experience value, not a name.
            giftName.setText(String.valueOf(giftEntity.getExpValue()));

            giftLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(giftEntity, v.getId(), position);
                        // The position reported and logged is the one captured when this row was
                        // bound.
                        L.i("GiftItemHolder" + " position:" + position);
                    }
                }
            });
        }
    }
}
