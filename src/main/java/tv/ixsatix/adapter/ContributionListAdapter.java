/*
 * Shows a ranked contribution list in a RecyclerView. Position 0 can hold a total-diamonds header,
 * positions 1 to 3 can hold dedicated top-three rows, and ordinary rows follow. Each special row
 * is switched on by a boolean flag and draws its data from its own field, while millionairesList
 * keeps a null placeholder at that position so list index and adapter position match.
 * getItemViewType picks each row's type from the flags and position, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder dispatches on the holder's class. setMillionaires only
 * creates placeholders for flags already set, so addHeader and the addTypeN methods must run
 * before it for those rows to appear.
 */
package tv.ixsatix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import tv.ixsatix.R;
import tv.ixsatix.adapter.listener.OnContributionClickListener;
import tv.ixsatix.adapter.viewholder.ContributionItemHolder;
import tv.ixsatix.sdk.model.Millionaires;
import tv.ixsatix.utils.Utils;

public class ContributionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder; each top-three
     * code equals the position its row occupies.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;
    private static final int TYPE_THREE = 3;
    private static final int TYPE_ITEM = 4;

    private OnContributionClickListener clickListener;
    /**
     * Each flag marks that its special row exists; getItemViewType and setMillionaires both read
     * them, and nothing in this class sets them back to false.
     */
    private boolean header = false;
    private boolean type1 = false;
    private boolean type2 = false;
    private boolean type3 = false;
    /**
     * Paging state held for the caller; changing it neither alters rows nor triggers a refresh.
     */
    private boolean loadMore = false;

    private Activity mActivity;
    /**
     * Backing list for every row, with null placeholders at the header and top-three positions;
     * getItemCount is its size.
     */
    private List<Millionaires> millionairesList;

    public ContributionListAdapter(Activity activity) {
        mActivity = activity;
        millionairesList = new ArrayList<Millionaires>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View itemView;
        if (viewType == TYPE_HEADER) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_total_diamonds, parent, false);
            holder = new HeaderHolder(itemView);
        } else if (viewType == TYPE_ONE) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_number_one, parent, false);
            holder = new TypeHolder1(itemView);
        } else if(viewType == TYPE_TWO) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_number_two, parent, false);
            holder = new TypeHolder2(itemView);
        } else if(viewType == TYPE_THREE) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_number_three, parent, false);
            holder = new TypeHolder3(itemView);
        } else {
            // Any type other than the four special codes gets the ordinary item holder, which
            // builds its own view from the activity and parent.
            holder = ContributionItemHolder.newInstance(mActivity, parent);
        }

        return holder;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Special holders ignore position and read adapter fields; only the ordinary holder reads
        // the list entry at that position.
        if (holder instanceof HeaderHolder) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            setupHeader(headerHolder);
        } else if (holder instanceof TypeHolder1) {
            TypeHolder1 typeHolder1 = (TypeHolder1) holder;
            setupType1(typeHolder1, clickListener);
        } else if (holder instanceof TypeHolder2) {
            TypeHolder2 typeHolder2 = (TypeHolder2) holder;
            setupType2(typeHolder2, clickListener);
        } else if (holder instanceof TypeHolder3) {
            TypeHolder3 typeHolder3 = (TypeHolder3) holder;
            setupType3(typeHolder3, clickListener);
        } else if(holder instanceof ContributionItemHolder) {
            ContributionItemHolder itemHolder = (ContributionItemHolder) holder;
            // Because placeholders fill the first indices, position indexes millionairesList
            // directly; with all four special rows, position 4 binds the fourth entry of the list
            // given to setMillionaires.
            itemHolder.onBindViewHolder(millionairesList.get(position), position, clickListener);
        }
    }

    /**
     * Binds the first-place row from oneMillionaires, so addType1 must have stored it before this
     * row is bound.
     */
    private void setupType1(final TypeHolder1 typeHolder1, final OnContributionClickListener listener) {
        DecimalFormat nf = new DecimalFormat();
        // The image address is the sender avatar value, then an 80x80 size tag, then whatever
        // Utils.getSuffixName returns for that value.
        typeHolder1.avatar.setController(Utils.getDraweeController(oneMillionaires.getSenderAvatar() + "_80x80." + Utils.getSuffixName(oneMillionaires.getSenderAvatar()), typeHolder1.avatar));
        typeHolder1.nickName.setText(oneMillionaires.getSenderName());
        Utils.setGenderIcon(oneMillionaires.getSenderGender(), typeHolder1.sex);
        Utils.setLevelIcon(oneMillionaires.getSenderLevel(), typeHolder1.level);
        typeHolder1.levelN.setText(Integer.toString(oneMillionaires.getSenderLevel()));
        Utils.setLevelTextColor(mActivity, oneMillionaires.getSenderLevel(), typeHolder1.levelN);
        // The formatted amount is inserted into the contribution_diamonds string resource, and the
        // result is parsed as HTML so markup in that resource is rendered.
        typeHolder1.diamondsAccount.setText(Html.fromHtml(String.format(mActivity.getResources().getString(R.string.contribution_diamonds), String.valueOf(Utils.getNumberFormat(oneMillionaires.getDiamondAmount())))));

        // Only the avatar reacts to taps; the handler reads oneMillionaires at tap time, so it
        // reports the entry addType1 last stored, and a null listener makes the tap do nothing.
        typeHolder1.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener !=null) {
                    listener.onClick(typeHolder1.avatar, oneMillionaires);
                }
            }
        });
    }

    /**
     * Same binding as setupType1 for the second-place row, reading twoMillionaires at bind and at
     * tap time.
     */
    private void setupType2(final TypeHolder2 typeHolder2, final OnContributionClickListener listener) {
        DecimalFormat nf = new DecimalFormat();
        typeHolder2.avatar.setController(Utils.getDraweeController(twoMillionaires.getSenderAvatar() + "_80x80." + Utils.getSuffixName(twoMillionaires.getSenderAvatar()), typeHolder2.avatar));
        typeHolder2.nickName.setText(twoMillionaires.getSenderName());
        Utils.setGenderIcon(twoMillionaires.getSenderGender(), typeHolder2.sex);
        Utils.setLevelIcon(twoMillionaires.getSenderLevel(), typeHolder2.level);
        typeHolder2.levelN.setText(Integer.toString(twoMillionaires.getSenderLevel()));
        Utils.setLevelTextColor(mActivity, twoMillionaires.getSenderLevel(), typeHolder2.levelN);
        typeHolder2.diamondsAccount.setText(nf.format(twoMillionaires.getDiamondAmount()));
        typeHolder2.diamondsAccount.setText(Html.fromHtml(String.format(mActivity.getResources().getString(R.string.contribution_diamonds), String.valueOf(Utils.getNumberFormat(twoMillionaires.getDiamondAmount())))));
        typeHolder2.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener !=null) {
                    listener.onClick(typeHolder2.avatar, twoMillionaires);
                }
            }
        });
    }

    /**
     * Same binding as setupType1 for the third-place row, reading threeMillionaires at bind and at
     * tap time.
     */
    private void setupType3(final TypeHolder3 typeHolder3, final OnContributionClickListener listener) {
        DecimalFormat nf = new DecimalFormat();
        typeHolder3.avatar.setController(Utils.getDraweeController(threeMillionaires.getSenderAvatar() + "_80x80." + Utils.getSuffixName(threeMillionaires.getSenderAvatar()), typeHolder3.avatar));
        typeHolder3.nickName.setText(threeMillionaires.getSenderName());

        Utils.setGenderIcon(threeMillionaires.getSenderGender(), typeHolder3.sex);
        Utils.setLevelIcon(threeMillionaires.getSenderLevel(), typeHolder3.level);
        typeHolder3.levelN.setText(Integer.toString(threeMillionaires.getSenderLevel()));
        Utils.setLevelTextColor(mActivity, threeMillionaires.getSenderLevel(), typeHolder3.levelN);
        typeHolder3.diamondsAccount.setText(nf.format(threeMillionaires.getDiamondAmount()));
        typeHolder3.diamondsAccount.setText(Html.fromHtml(String.format(mActivity.getResources().getString(R.string.contribution_diamonds), String.valueOf(Utils.getNumberFormat(threeMillionaires.getDiamondAmount())))));
        typeHolder3.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener !=null) {
                    listener.onClick(typeHolder3.avatar, threeMillionaires);
                }
            }
        });
    }

    /**
     * A default DecimalFormat groups digits by the device locale, so 1234567 appears as 1,234,567
     * in an English locale.
     */
    private void setupHeader(HeaderHolder headerHolder) {
        DecimalFormat nf = new DecimalFormat();
        headerHolder.totalNumber.setText(nf.format(diamonds));
    }

    /**
     * Data for the special rows, kept outside millionairesList, whose entries at those positions
     * are null.
     */
    private int diamonds;
    private Millionaires oneMillionaires;
    private Millionaires twoMillionaires;
    private Millionaires threeMillionaires;

    /**
     * Inserts a placeholder at index 0 and animates the insert, shifting every existing row down
     * by one; diamonds is read later when setupHeader binds position 0.
     */
    public void addHeader(int totalDiamonds) {
        header = true;
        diamonds = totalDiamonds;
        millionairesList.add(0, null);
        notifyItemInserted(0);
    }

    /**
     * Adds no placeholder and only asks position 1 to rebind; the row's placeholder comes from
     * setMillionaires, which checks type1.
     */
    public void addType1(Millionaires millionaires) {
        type1 = true;
        oneMillionaires = millionaires;
        notifyItemChanged(1);
    }

    /**
     * Same as addType1 for position 2 and twoMillionaires.
     */
    public void addType2(Millionaires millionaires) {
        type2 = true;
        twoMillionaires = millionaires;
        notifyItemChanged(2);
    }

    /**
     * Same as addType1 for position 3 and threeMillionaires.
     */
    public void addType3(Millionaires millionaires) {
        type3 = true;
        threeMillionaires = millionaires;
        notifyItemChanged(3);
    }

    /**
     * Appends after the current last row with no placeholder handling; null or empty input changes
     * nothing.
     */
    public void addMillionaires(List<Millionaires> mMillionairesList) {
        if ((mMillionairesList != null) && (mMillionairesList.size() > 0)) {
            millionairesList.addAll(mMillionairesList);
            notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the list as placeholders followed by the fourth and later input entries; null or
     * empty input instead empties the list, header placeholder included, while the flags stay set.
     */
    public void setMillionaires(List<Millionaires> mMillionairesList) {
        if ((mMillionairesList != null) && (mMillionairesList.size() > 0)) {
            millionairesList.clear();
            // List.add(index, null) needs index to be no more than the current size, so each
            // placeholder lands at its position only when those before it were added; with all
            // four flags set the list has size 4 before the loop.
            if (header) {
                millionairesList.add(0, null);
            }

            if (type1) {
                millionairesList.add(1, null);
            }

            if (type2) {
                millionairesList.add(2, null);
            }

            if (type3) {
                millionairesList.add(3, null);
            }

            // the first three entries are shown by the dedicated top-three rows
            if (mMillionairesList.size() > 3) {
                // add(i, …) needs i to equal the current size here, which holds when all four
                // placeholders exist; 6 input entries then give entries 3, 4, 5 at positions 4, 5,
                // 6, for 7 rows in all.
                for (int i = 4; i <= mMillionairesList.size(); i++) {
                    millionairesList.add(i, mMillionairesList.get(i-1));
                }
            }

            notifyDataSetChanged();
        } else {
            millionairesList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return millionairesList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever rows are inserted above it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A position gets a special type only if its flag is set; position 1 with type1 false, for
        // example, is an ordinary item row.
        if (header && (position == 0)) {
            return TYPE_HEADER;
        } else if(type1 && (position == 1)) {
            return TYPE_ONE;
        } else if(type2 && (position == 2)) {
            return TYPE_TWO;
        } else if(type3 && (position == 3)) {
            return TYPE_THREE;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Special rows capture the listener when bound, so rows already on screen keep the previous
     * one until they are rebound.
     */
    public void setOnItemClickListener(OnContributionClickListener listener) {
        clickListener = listener;
    }

    /**
     * Holder for the header layout; only the total-number text is looked up.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {
        TextView totalNumber;
        public HeaderHolder(View itemView) {
            super(itemView);
            totalNumber = (TextView) itemView.findViewById(R.id.total_number);
        }
    }

    /**
     * Holder for the first-place layout; its view ids belong to item_number_one, so the three
     * top-three holders cannot stand in for one another.
     */
    public class TypeHolder1 extends RecyclerView.ViewHolder {
        TextView motto;
        SimpleDraweeView avatar;
        TextView nickName;
        ImageView  sex;
        ImageView level;
        TextView levelN;
        TextView diamondsAccount;

        public TypeHolder1(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.avatar_no_1);
            nickName = (TextView) itemView.findViewById(R.id.no1_nickname);
            sex = (ImageView) itemView.findViewById(R.id.no1_iv_sex);
            level = (ImageView) itemView.findViewById(R.id.no1_level);
            levelN = (TextView) itemView.findViewById(R.id.no1_level_n);
            diamondsAccount = (TextView) itemView.findViewById(R.id.contribute_number_no_1);
        }
    }

    public class TypeHolder2 extends RecyclerView.ViewHolder {
        TextView motto;
        SimpleDraweeView avatar;
        TextView nickName;
        ImageView sex;
        ImageView level;
        TextView  levelN;
        TextView diamondsAccount;

        public TypeHolder2(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.avatar_no_2);
            nickName = (TextView) itemView.findViewById(R.id.no2_nickname);
            sex = (ImageView) itemView.findViewById(R.id.no2_iv_sex);
            level = (ImageView) itemView.findViewById(R.id.no2_level);
            levelN = (TextView) itemView.findViewById(R.id.no2_level_n);
            diamondsAccount = (TextView) itemView.findViewById(R.id.contribute_number_no_2);
        }
    }

    public class TypeHolder3 extends RecyclerView.ViewHolder {
        TextView motto;
        SimpleDraweeView avatar;
        TextView nickName;
        ImageView sex;
        ImageView level;
        TextView levelN;
        TextView diamondsAccount;

        public TypeHolder3(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.avatar_no_3);
            nickName = (TextView) itemView.findViewById(R.id.no3_nickname);
            sex = (ImageView) itemView.findViewById(R.id.no3_iv_sex);
            level = (ImageView) itemView.findViewById(R.id.no3_level);
            levelN = (TextView) itemView.findViewById(R.id.no3_level_n);
            diamondsAccount = (TextView) itemView.findViewById(R.id.contribute_number_no_3);
        }
    }
}
