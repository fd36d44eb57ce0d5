/*
 * Binds one withdrawal record into a list row. newInstance inflates the row layout, and the
 * private constructor caches its text views. onBindViewHolder then fills those views from a
 * WithdrawRecord and sends clicks on the whole row to the supplied listener. Rows are recycled, so
 * each bind overwrites what the previous record showed. The status label and colour come from a
 * fixed table of status codes.
 */
package tv.ixsatix.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;

import tv.ixsatix.R;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.model.WithdrawRecord;
import tv.ixsatix.utils.Utils;

public class WithdrawHolder extends RecyclerView.ViewHolder {

    private static SimpleDateFormat sf;

    TextView withdrawTime;
    TextView withdrawInfo, statusWho;
    TextView payment_record_status;
    LinearLayout giftRankLayout;
    Context recordContext;

    private WithdrawHolder(Context context, View itemView) {
        super(itemView);
        recordContext = context;
        // The cast requires the root of item_withdraw_record to be a LinearLayout, and that whole
        // row then serves as the click target.
        giftRankLayout = (LinearLayout) itemView;
        payment_record_status = (TextView) itemView.findViewById(R.id.payment_record_status);
        withdrawTime = (TextView) itemView.findViewById(R.id.withdraw_time);
        withdrawInfo = (TextView) itemView.findViewById(R.id.withdraw_info);
        statusWho= (TextView)itemView.findViewById(R.id.status_who);
    }

    public static WithdrawHolder newInstance(Activity context, ViewGroup parent) {
        // Passing false applies the parent's layout params but leaves attaching the view to the
        // RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_withdraw_record, parent, false);
        return new WithdrawHolder(context, view);
    }

    public void onBindViewHolder(final WithdrawRecord paymentRecord, final int position, final OnItemClickListener<WithdrawRecord> listener) {


        // A null record binds nothing, so a recycled row keeps whatever its previous record
        // showed.
        if (paymentRecord != null) {
            // The apply time is scaled from seconds to milliseconds. The long literal makes the
            // product a long, so a value such as 1,700,000,000 seconds cannot overflow an int.
            withdrawTime.setText(Utils.getFormatTime6(paymentRecord.getApply_time() * 1000L));
            // The amount is floored before formatting, so 12.7 shows as 12. The number is then put
            // into the string resource and parsed as HTML, so that resource may carry markup.
            withdrawInfo.setText( Html.fromHtml(String.format(recordContext.getString(R.string.record_coins_number_withdraw), Utils.getNumberFormat2((double) Math.floor((double) paymentRecord.getAmount())))));

            // Codes 0 to 5 each pick a label and a colour. Any other code leaves the label and
            // colour from the row's previous bind.
            if (paymentRecord.getStatus() == 0) {
                payment_record_status.setText(recordContext.getString(R.string.withdraw_success));
                payment_record_status.setTextColor(recordContext.getResources().getColor(R.color.baseGreenFont));
            } else if (paymentRecord.getStatus() == 1) {
                payment_record_status.setText(recordContext.getString(R.string.withdraw_exam));
                payment_record_status.setTextColor(recordContext.getResources().getColor(R.color.colorGray));
            } else if (paymentRecord.getStatus() == 2 ) {
                payment_record_status.setText(recordContext.getString(R.string.exam_success));
                payment_record_status.setTextColor(recordContext.getResources().getColor(R.color.baseGreenFont));
            } else if (paymentRecord.getStatus() == 3) {
                payment_record_status.setText(recordContext.getString(R.string.exam_failed));
                payment_record_status.setTextColor(recordContext.getResources().getColor(R.color.colorAccent));
            } else if(paymentRecord.getStatus() == 4){
                payment_record_status.setText(recordContext.getString(R.string.on_money));
                payment_record_status.setTextColor(recordContext.getResources().getColor(R.color.colorGray));
            } else if(paymentRecord.getStatus() == 5){
                payment_record_status.setText(recordContext.getString(R.string.on_money_failed));
                payment_record_status.setTextColor(recordContext.getResources().getColor(R.color.colorAccent));
            }

            // Each bind replaces the old click listener with one that captures this record and
            // position. It reports the id of the root view, since that is the view clicked.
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
