/*
 * Binds one row of the coin exchange record list. newInstance inflates item_payment_record, and
 * the private constructor caches its views through the payment_record ids, along with the status
 * text's default colors. onBindViewHolder fills the coin amount, creation time and status from an
 * ExchangeRecord. It also sets a row click that hands the record back to the listener.
 */
package tv.ixsatix.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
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
import tv.ixsatix.sdk.model.ExchangeRecord;
import tv.ixsatix.utils.Utils;

public class ExchangeRecordItemHolder extends RecyclerView.ViewHolder {
	Context recordContext;
	LinearLayout giftRankLayout;
	ImageView exchange_record_image;
	TextView exchange_record_number;
	TextView exchange_record_time;
	TextView exchange_record_date;
	TextView exchange_record_status;
	private ColorStateList defaultStatusColors;

	private static SimpleDateFormat sf = null;

	private ExchangeRecordItemHolder(Context context, View itemView) {
		super(itemView);
		recordContext = context;
		// The root view of item_payment_record is cast directly, so that layout's root must be a
		// LinearLayout or construction throws ClassCastException.
		giftRankLayout = (LinearLayout) itemView;
		exchange_record_image = (ImageView) itemView
				.findViewById(R.id.payment_record_image);
		exchange_record_number = (TextView) itemView
				.findViewById(R.id.payment_record_number);
		exchange_record_time = (TextView) itemView
				.findViewById(R.id.payment_record_time);
		exchange_record_date = (TextView) itemView
				.findViewById(R.id.payment_record_date);
		exchange_record_status = (TextView) itemView
				.findViewById(R.id.payment_record_status);
		// This is captured before any bind changes the color. That lets status 0 and 2 restore the
		// layout's original colors after a recycled holder showed the green success color.
		defaultStatusColors = exchange_record_status.getTextColors();
	}

	public static ExchangeRecordItemHolder newInstance(Activity context,
			ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_payment_record, parent, false);
		return new ExchangeRecordItemHolder(context, view);
	}

	/**
	 * A null record binds nothing, so the texts and click handler from the row's previous use stay
	 * in place.
	 */
	public void onBindViewHolder(final ExchangeRecord exchangeRecord,
			final int position, final OnItemClickListener<ExchangeRecord> listener) {
		if (exchangeRecord != null) {

			// The coin total is formatted into the string resource and the result is parsed as
			// HTML, so the resource can style the number with tags.
			exchange_record_number.setText(Html.fromHtml(String.format(
					recordContext.getResources().getString(
							R.string.record_coins_number_exhange),
					String.valueOf(exchangeRecord.getTotal_coins()))));

			// The created value is scaled by 1000L before formatting. The long literal keeps the
			// product in long arithmetic, so 1,500,000,000 becomes 1,500,000,000,000 instead of
			// overflowing an int.
			exchange_record_time.setText(Utils.getFormatTime6(exchangeRecord
					.getCreated() * 1000L));

			// Status 0, 1 and 2 each set a text and a color; only 1 uses green. Any other status
			// changes neither.
			if (exchangeRecord.getStatus() == 0) {
				exchange_record_status.setText(recordContext
						.getString(R.string.record_no_payment));
				exchange_record_status.setTextColor(defaultStatusColors);
			} else if (exchangeRecord.getStatus() == 1) {
				exchange_record_status.setText(recordContext
						.getString(R.string.record_success));
				exchange_record_status.setTextColor(recordContext
						.getResources().getColor(R.color.colorGreen));
			} else if (exchangeRecord.getStatus() == 2) {
				exchange_record_status.setText(recordContext
						.getString(R.string.record_failed));
				exchange_record_status.setTextColor(defaultStatusColors);
			}

			giftRankLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(exchangeRecord, v.getId(), position);
					}
				}
			});
		}
	}
}
