/*
 * Binds one row of the sent-gifts record list from a GiftSendRecord: the receiver's avatar and
 * name, the send time and the gift's image. newInstance inflates item_gift_send_record, and the
 * constructor casts the root to LinearLayout and caches the child views. A tap on the row reports
 * the record and its bind-time position to the listener. A null record binds nothing.
 */
package tv.ixsatix.adapter.viewholder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.ixsatix.R;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.model.GiftSendRecord;
import tv.ixsatix.utils.Utils;

public class GiftSendRecordItemHolder extends RecyclerView.ViewHolder {

    private Activity mActivity;
    LinearLayout giftSendRecordLayout;
    SimpleDraweeView gift_send_record_avatar;
    TextView gift_send_record_who;
    TextView gift_send_record_time;
    SimpleDraweeView gift_send_record_image;

    public GiftSendRecordItemHolder(Activity context, View itemView) {
        super(itemView);
        mActivity = context;
        // The row root itself is the click target, so the layout's root must be a LinearLayout or
        // construction throws ClassCastException.
        giftSendRecordLayout = (LinearLayout) itemView;
        gift_send_record_avatar = (SimpleDraweeView) itemView.findViewById(R.id.gift_send_record_avatar);
        gift_send_record_who = (TextView) itemView.findViewById(R.id.gift_send_record_who);
        gift_send_record_time = (TextView) itemView.findViewById(R.id.gift_send_record_time);
        gift_send_record_image = (SimpleDraweeView) itemView.findViewById(R.id.gift_send_record_image);
    }

    public static GiftSendRecordItemHolder newInstance(Activity context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_gift_send_record, parent, false);
        return new GiftSendRecordItemHolder(context, view);
    }

    public void onBindViewHolder(final GiftSendRecord giftSendRecord, final int position, final OnItemClickListener<GiftSendRecord> listener) {
        if (giftSendRecord != null) {

            // Both images load their "_80x80." URL variant. It is built by appending that text and
            // the getSuffixName result to the stored URL.
            gift_send_record_avatar.setController(Utils.getDraweeController(giftSendRecord.getReceiver_avatar() + "_80x80." + Utils.getSuffixName(giftSendRecord.getReceiver_avatar()), gift_send_record_avatar));

            // The receiver name is inserted into the sent_to resource and the result is parsed as
            // HTML, so the resource can style the name.
            gift_send_record_who.setText(Html.fromHtml(String.format(mActivity.getResources().getString(R.string.sent_to), String.valueOf(giftSendRecord.getReceiver_name()))));

            // Sent time is scaled by the long multiplier 1000L before formatting, so large values
            // do not overflow int arithmetic.
            gift_send_record_time.setText(Utils.getFormatTime6(giftSendRecord.getSent_time() * 1000L));

            gift_send_record_image.setController(Utils.getDraweeController(giftSendRecord.getGift_img() + "_80x80." + Utils.getSuffixName(giftSendRecord.getGift_img()), gift_send_record_image));

            giftSendRecordLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(giftSendRecord, v.getId(), position);
                    }
                }
            });
        }
    }
}
