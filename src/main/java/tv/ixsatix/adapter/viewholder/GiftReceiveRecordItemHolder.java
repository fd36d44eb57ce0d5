/*
 * Binds one row of the received-gifts record list from a GiftReceiveRecord: the sender's gender,
 * level, name and avatar, the diamond amount and the send time. newInstance inflates
 * item_gift_receive_record, and the constructor caches its views. This holder takes no listener
 * and sets no click handler. A null record binds nothing.
 */
package tv.ixsatix.adapter.viewholder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.ixsatix.R;
import tv.ixsatix.sdk.model.GiftReceiveRecord;
import tv.ixsatix.utils.Utils;

public class GiftReceiveRecordItemHolder extends RecyclerView.ViewHolder {

    private Activity mActivity;
    TextView nickName;
    TextView levelN;
    TextView contributeNumber;
    ImageView sex;
    ImageView level;
    TextView date;
    SimpleDraweeView avatar;

    public GiftReceiveRecordItemHolder(Activity context, View itemView) {
        super(itemView);
        mActivity = context;
        nickName = (TextView) itemView.findViewById(R.id.name);
        levelN = (TextView) itemView.findViewById(R.id.level_n);
        contributeNumber = (TextView) itemView.findViewById(R.id.contribute_number);
        sex = (ImageView) itemView.findViewById(R.id.sex);
        level = (ImageView) itemView.findViewById(R.id.level);
        date = (TextView) itemView.findViewById(R.id.gift_receive_record_time);
        avatar = (SimpleDraweeView) itemView.findViewById(R.id.gift_receive_record_avatar);
    }

    public static GiftReceiveRecordItemHolder newInstance(Activity context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_gift_receive_record, parent, false);
        return new GiftReceiveRecordItemHolder(context, view);
    }

    public void onBindViewHolder(final GiftReceiveRecord giftReceiveRecord, final int position) {
        if (giftReceiveRecord != null) {

            Utils.setGenderIcon(giftReceiveRecord.getSender_gender(), sex);
            Utils.setLevelIcon(giftReceiveRecord.getSender_level(), level);
            nickName.setText(giftReceiveRecord.getSender_name());
            // levelN holds the numeric text and level holds the icon. Both come from the same
            // sender level, and the text color is derived from it too.
            levelN.setText(Integer.toString(giftReceiveRecord.getSender_level()));
            Utils.setLevelTextColor(mActivity,giftReceiveRecord.getSender_level(),levelN);

            // The avatar URL is requested with "_80x80." and the getSuffixName result for that URL
            // appended.
            avatar.setController(Utils.getDraweeController(giftReceiveRecord.getSender_avatar() + "_80x80." + Utils.getSuffixName(giftReceiveRecord.getSender_avatar()), avatar));

            // The diamond count is formatted with Utils.getNumberFormat, inserted into the
            // sent_to_you resource and parsed as HTML, so the resource can style the amount.
            contributeNumber.setText(Html.fromHtml(String.format(mActivity.getResources().getString(R.string.sent_to_you), String.valueOf(Utils.getNumberFormat(giftReceiveRecord.getDiamonds())))));

            // sent_time is multiplied by 1000L in long arithmetic before formatting, the same way
            // as the exchange record's created time.
            date.setText(Utils.getFormatTime6(giftReceiveRecord.getSent_time() * 1000L));
        }
    }
}
