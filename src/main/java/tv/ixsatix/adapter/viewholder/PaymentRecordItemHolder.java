/*
 * Fills one payment-history row with a coin total, a creation time and a colored status label, and
 * forwards taps on the row to a listener. newInstance inflates the row and the constructor caches
 * its child views. onBindViewHolder maps the record's numeric status to a text and a color. A null
 * record leaves the row showing what it showed before.
 */
package tv.ixsatix.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;

import tv.ixsatix.R;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.model.PaymentRecord;
import tv.ixsatix.utils.Utils;

public class PaymentRecordItemHolder extends RecyclerView.ViewHolder {
    Context recordContext;
    private static SimpleDateFormat sf;
    LinearLayout giftRankLayout;
    ImageView payment_record_image;
    TextView payment_record_number, payment_record_time, payment_record_date, payment_record_status;

    private PaymentRecordItemHolder(Context context, View itemView) {
        super(itemView);
        recordContext = context;
        giftRankLayout = (LinearLayout) itemView;
        payment_record_image = (ImageView) itemView.findViewById(R.id.payment_record_image);
        payment_record_number = (TextView) itemView.findViewById(R.id.payment_record_number);
        payment_record_time = (TextView) itemView.findViewById(R.id.payment_record_time);
        payment_record_date = (TextView) itemView.findViewById(R.id.payment_record_date);
        payment_record_status = (TextView) itemView.findViewById(R.id.payment_record_status);
    }

    public static PaymentRecordItemHolder newInstance(Activity context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_payment_record, parent, false);
        return new PaymentRecordItemHolder(context, view);
    }

    public void onBindViewHolder(final PaymentRecord paymentRecord, final int position, final OnItemClickListener<PaymentRecord> listener) {
        if (paymentRecord != null) {
            // The coin total is formatted with Utils.nf, placed into the record_coins_number
            // format string, and the result is parsed as HTML so markup in that resource is
            // rendered.
            payment_record_number.setText(Html.fromHtml(String.format(recordContext.getString(R.string.record_coins_number), String.valueOf(Utils.nf.format(paymentRecord.getCoin_total())))));
            // getCreated is widened to long before multiplying by 1000, so the product cannot
            // overflow int: 2,000,000,000 × 1000 = 2,000,000,000,000 fits in a long but would wrap
            // in an int. The code treats the value as seconds and hands milliseconds on.
            payment_record_time.setText(Utils.getFormatTime6(((long) paymentRecord.getCreated()) * 1000));
            // Codes 0 and 4 both show the wait-pay text, 1 shows success in green, 2 failure and 3
            // paying; codes 0, 2, 3 and 4 use the accent color. Any other code sets neither text
            // nor color, so the label keeps whatever a recycled row last showed.
            if (paymentRecord.getStatus() == 0) {
                payment_record_status.setText(recordContext.getString(R.string.record_wait_pay));
                payment_record_status.setTextColor(recordContext.getResources().getColor(R.color.colorAccent));
            } else if (paymentRecord.getStatus() == 1) {
                payment_record_status.setText(recordContext.getString(R.string.record_success));
                payment_record_status.setTextColor(recordContext.getResources().getColor(R.color.colorGreen));
            } else if (paymentRecord.getStatus() == 2) {
                payment_record_status.setText(recordContext.getString(R.string.record_failed));
                payment_record_status.setTextColor(recordContext.getResources().getColor(R.color.colorAccent));
            } else if (paymentRecord.getStatus() == 3) {
                payment_record_status.setText(recordContext.getString(R.string.record_paying));
                payment_record_status.setTextColor(recordContext.getResources().getColor(R.color.colorAccent));
            } else if (paymentRecord.getStatus() == 4) {
                payment_record_status.setText(recordContext.getString(R.string.record_wait_pay));
                payment_record_status.setTextColor(recordContext.getResources().getColor(R.color.colorAccent));
            }

            // The listener is checked when the tap happens, so a null listener makes taps do
            // nothing; the id passed is that of the row view itself.
            giftRankLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(paymentRecord, v.getId(), position);
                    }
                }
            });
        }
    }
}
