/*
 * Cells are built from item_coin_package and recycled through convertView. The package list is
 * kept by reference and read on every call, and each position doubles as the item id.
 */
package tv.ixsatix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tv.ixsatix.R;
import tv.ixsatix.sdk.model.CoinPackageInfo;
import tv.ixsatix.utils.Utils;

/**
 * Grid of the coin packages of one payment channel: each cell shows the coins and the price.
 * Clicks are handled by the grid's own item click listener.
 */
public class MyGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<CoinPackageInfo> mPackages;

    public MyGridViewAdapter(Context context, List<CoinPackageInfo> packages) {
        mContext = context;
        mPackages = packages;
    }

    @Override
    public int getCount() {
        // A null list yields zero cells, so getItem and getView are not called for it.
        return mPackages == null ? 0 : mPackages.size();
    }

    @Override
    public Object getItem(int position) {
        return mPackages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not stable package ids, so they change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent. A recycled convertView is reused as is, and both texts are
            // overwritten on every bind.
            convertView = View.inflate(mContext, R.layout.item_coin_package, null);
        }
        CoinPackageInfo info = mPackages.get(position);
        ((TextView) convertView.findViewById(R.id.package_coins)).setText(Utils.getNumberFormat(info.getCoins()));
        ((TextView) convertView.findViewById(R.id.package_price)).setText(
                mContext.getString(R.string.coin_package_price, Utils.getNumberFormat((long) info.getPrice())));
        return convertView;
    }
}
