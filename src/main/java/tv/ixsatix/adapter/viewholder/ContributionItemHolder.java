/*
 * Holds one ranked row of a contribution list built from Millionaires entries in
 * item_other_contribution. The constructor finds the rank, avatar, name, gender, level and amount
 * views. onBindViewHolder fills them from the sender fields and reports row taps through
 * OnContributionClickListener.onItemClick; onClick is not called from this holder. The Activity
 * supplies the resources for the level colour and the amount string.
 */
package tv.ixsatix.adapter.viewholder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;

import tv.ixsatix.R;
import tv.ixsatix.adapter.listener.OnContributionClickListener;
import tv.ixsatix.sdk.model.Millionaires;
import tv.ixsatix.utils.Utils;

public class ContributionItemHolder extends RecyclerView.ViewHolder {

    LinearLayout personalInfoLayout;
    TextView numberRanking, nickName, levelN, contributeNumber;
    ImageView sex, level;
    SimpleDraweeView avatar;
    private Activity mActivity;

    /**
     * The root is cast to LinearLayout, so the layout root must be a LinearLayout.
     */
    public ContributionItemHolder(Activity context, View view) {
        super(view);
        mActivity = context;
        personalInfoLayout = (LinearLayout) view;
        numberRanking = (TextView) view.findViewById(R.id.number_ranking);
        nickName = (TextView) view.findViewById(R.id.no1_nickname);
        levelN = (TextView) view.findViewById(R.id.no_level_n);
        contributeNumber = (TextView) view.findViewById(R.id.contribute_number);
        sex = (ImageView) view.findViewById(R.id.no_iv_sex);
        level = (ImageView) view.findViewById(R.id.no_level);
        avatar = (SimpleDraweeView) view.findViewById(R.id.avatar_number_ranking);
    }

    public static ContributionItemHolder newInstance(Activity context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_other_contribution, parent, false);
        return new ContributionItemHolder(context, view);
    }

    /**
     * A null entry binds nothing, so the row keeps the previous entry's views and listener.
     */
    public void onBindViewHolder(final Millionaires millionaires, int position, final OnContributionClickListener listener) {
        DecimalFormat df = new DecimalFormat();
        if (millionaires != null) {
            // The rank is concatenated as is; for example, rank 3 shows "NO.3".
            numberRanking.setText("NO." + millionaires.getRank());
            avatar.setController(Utils.getDraweeController(millionaires.getSenderAvatar() + "_80x80." + Utils.getSuffixName(millionaires.getSenderAvatar()), avatar));
            nickName.setText(millionaires.getSenderName());
            Utils.setGenderIcon(millionaires.getSenderGender(), sex);
            Utils.setLevelIcon(millionaires.getSenderLevel(), level);
            levelN.setText(Integer.toString(millionaires.getSenderLevel()));
            Utils.setLevelTextColor(mActivity, millionaires.getSenderLevel(), levelN);
            // The amount is formatted by Utils.getNumberFormat, put into the contribution_diamonds
            // format string, and passed through Html.fromHtml, so any tags in the result are
            // rendered as styling instead of literal text.
            contributeNumber.setText(Html.fromHtml(String.format(mActivity.getResources().getString(R.string.contribution_diamonds), String.valueOf(Utils.getNumberFormat(millionaires.getDiamondAmount())))));

            // The listener is set again on every bind so that it captures the current entry.
            personalInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(personalInfoLayout, millionaires);
                    }
                }
            });
        }
    }
}
