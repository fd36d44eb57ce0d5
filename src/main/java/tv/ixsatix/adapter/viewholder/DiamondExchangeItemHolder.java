/*
 * Holds one exchange package row from item_diamond_exchange, showing the package's coin amount
 * and, on the exchange button, its diamond amount with a half-size blue diamond icon. Taps on the
 * button go to the listener with the package, the button's id and the position captured at bind
 * time.
 */
package tv.ixsatix.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.ixsatix.R;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.model.ExchangePackage;
import tv.ixsatix.utils.Utils;

public class DiamondExchangeItemHolder extends RecyclerView.ViewHolder {

    private Context diamondContext;
    private TextView diamonfButton;
    private TextView cionsTextView;

    public DiamondExchangeItemHolder(Context context, View view) {
        super(view);
        diamondContext = context;
        cionsTextView = (TextView) view.findViewById(R.id.rank_text_view);
        diamonfButton = (TextView) view.findViewById(R.id.exchange_button);
    }

    public static DiamondExchangeItemHolder newInstance(Activity context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_diamond_exchange, parent, false);
        return new DiamondExchangeItemHolder(context, view);
    }

    /**
     * A null package binds nothing, so the row keeps the previous package's text and listener.
     */
    public void onBindViewHolder(final ExchangePackage exchangePackage, final int position, final OnItemClickListener<ExchangePackage> listener) {
        if (exchangePackage != null) {
            // Both amounts go through the shared Utils.nf formatter and get a leading space, which
            // on the button separates the number from the icon drawn to its left.
            cionsTextView.setText(" "+Utils.nf.format(exchangePackage.getCoins()));
            diamonfButton.setText(" "+Utils.nf.format(exchangePackage.getDiamonds()));
            // The drawable is loaded again on every bind. setCompoundDrawables draws with the
            // bounds as given, so halving them draws the icon at half its intrinsic size; for
            // example, a 48x48 icon is drawn at 24x24.
            Drawable d = diamondContext.getResources().getDrawable(R.mipmap.ic_diamond_blue);
            d.setBounds(0, 0, d.getIntrinsicWidth()/2, d.getIntrinsicHeight()/2);
            diamonfButton.setCompoundDrawables(d, null, null, null);
            // The listener is replaced on each bind so that the tap reports the package bound
            // last.
            diamonfButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(exchangePackage, v.getId(), position);
                    }
                }
            });

        }
    }
}
