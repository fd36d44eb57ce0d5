/*
 * Holds the tab page lists for the app's pager screens and a lookup from view ids to fragment
 * class names. The static initializer fills the id-to-name map when the class loads. The page
 * lists are static fields that exist only after a MainUIConfiguration has been constructed; until
 * then their static getters return null. Each construction creates fresh lists and fills them,
 * replacing any lists handed out earlier. The gift-send pages are built on demand, one billboard
 * type at a time, through an instance method.
 */
package tv.ixsatix.configs;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import tv.ixsatix.R;
import tv.ixsatix.fragment.ChargeFragment;
import tv.ixsatix.fragment.ChatRoomFragment;
import tv.ixsatix.fragment.CoinIncomeFragment;
import tv.ixsatix.fragment.ExchangeRecordFragment;
import tv.ixsatix.fragment.GiftBoardFragment;
import tv.ixsatix.fragment.GiftReceiveRecordFragment;
import tv.ixsatix.fragment.GiftSendListFragment;
import tv.ixsatix.fragment.GiftSendRecordFragment;
import tv.ixsatix.fragment.HomeFeaturedFragment;
import tv.ixsatix.fragment.HomeJoinFragment;
import tv.ixsatix.fragment.HomeTrendingFragment;
import tv.ixsatix.fragment.IncomeFragment;
import tv.ixsatix.fragment.LiveStreamingFragment;
import tv.ixsatix.fragment.LiveUIFragment;
import tv.ixsatix.fragment.MainFollowFragment;
import tv.ixsatix.fragment.MainHomeFragment;
import tv.ixsatix.fragment.MainMessageFragment;
import tv.ixsatix.fragment.MainPersonalFragment;
import tv.ixsatix.fragment.PaymentFragment;
import tv.ixsatix.fragment.PaymentRecordFragment;
import tv.ixsatix.fragment.StartLiveFragment;
import tv.ixsatix.fragment.WithdrawRecordFragment;
import tv.ixsatix.utils.FragmentPagerItem;
import tv.ixsatix.utils.FragmentPagerItems;

public class MainUIConfiguration {

    /**
     * These are static but assigned by the constructor, so every reader shares the lists from the
     * most recent construction.
     */
    public static FragmentPagerItems mHomeFragmentPages;
    public static FragmentPagerItems mGiftFragmentPages;
    public static FragmentPagerItems mPaymentFragmentPages;
    public static FragmentPagerItems mChargeFragmentPages;
    public static FragmentPagerItems mIncomeFragmentPages;
    public static FragmentPagerItems mCoinIncomeFragmentPages;
    public static FragmentPagerItems mGiftSendFragmentPages;

    private Context mContext;

    /**
     * Keys are view ids, and values are fully qualified names from Class.getName().
     */
    public static SparseArray<String> mFragmentMap = new SparseArray<>();

    public MainUIConfiguration(Context context) {
        // Only the application context is kept, so these static lists do not hold on to an
        // Activity passed in as context.
        mContext = context.getApplicationContext();

        mHomeFragmentPages = new FragmentPagerItems(mContext);
        mGiftFragmentPages = new FragmentPagerItems(mContext);
        mPaymentFragmentPages = new FragmentPagerItems(mContext);
        mChargeFragmentPages = new FragmentPagerItems(mContext);
        mIncomeFragmentPages = new FragmentPagerItems(mContext);
        mCoinIncomeFragmentPages = new FragmentPagerItems(mContext);
        mGiftSendFragmentPages = new FragmentPagerItems(mContext);

        // Tab order within each list follows the order of the add calls. The gift-send list is
        // left empty here and filled only by getGiftSendFragmentPages.
        addHomeFragmentPages();
        addGiftFragmentPages();
        addPaymentFragmentPages();
        addChargeFragmentPages();
        addIncomeFragmentPages();
        addCoinsIncomeFragmentPages();
    }

    private void addHomeFragmentPages() {
        mHomeFragmentPages.add(FragmentPagerItem.of(mContext.getResources().getString(R.string.tab_home_recent), HomeJoinFragment.class));
        mHomeFragmentPages.add(FragmentPagerItem.of(mContext.getResources().getString(R.string.tab_home_hot), HomeTrendingFragment.class));
        mHomeFragmentPages.add(FragmentPagerItem.of(mContext.getResources().getString(R.string.tab_home_star), HomeFeaturedFragment.class));
    }

    private void addGiftFragmentPages() {

        // All four tabs use the same fragment class and differ only in the billboard_type
        // argument, which runs from 1 to 4 in tab order.
        Bundle mBundle1 = new Bundle();
        mBundle1.putInt("billboard_type", 1);
        mGiftFragmentPages.add(FragmentPagerItem.of(mContext.getResources().getString(R.string.tab_gift_send), GiftSendListFragment.class, mBundle1));

        Bundle mBundle2 = new Bundle();
        mBundle2.putInt("billboard_type", 2);
        mGiftFragmentPages.add(FragmentPagerItem.of(mContext.getResources().getString(R.string.tab_gift_receive), GiftSendListFragment.class, mBundle2));

        Bundle mBundle3 = new Bundle();
        mBundle3.putInt("billboard_type", 3);
        mGiftFragmentPages.add(FragmentPagerItem.of(mContext.getResources().getString(R.string.tab_gift_fans), GiftSendListFragment.class, mBundle3));

        Bundle mBundle4 = new Bundle();
        mBundle4.putInt("billboard_type", 4);
        mGiftFragmentPages.add(FragmentPagerItem.of(mContext.getResources().getString(R.string.tab_gift_favorites), GiftSendListFragment.class, mBundle4));

    }

    private void addPaymentFragmentPages() {
        // This list has a single tab, and it reuses the tab_gift_send label.
        mPaymentFragmentPages.add(FragmentPagerItem.of(mContext.getResources().getString(R.string.tab_gift_send), PaymentFragment.class));
    }

    private void addCoinsIncomeFragmentPages() {
        mCoinIncomeFragmentPages.add(FragmentPagerItem.of(mContext.getResources().getString(R.string.tab_gift_send), CoinIncomeFragment.class));
    }

    private void addChargeFragmentPages() {
        // There are two tabs: GiftSendRecordFragment first, then PaymentRecordFragment.
        mChargeFragmentPages.add(FragmentPagerItem.of(mContext.getResources().getString(R.string.tab_gift_sendout), GiftSendRecordFragment.class));
        mChargeFragmentPages.add(FragmentPagerItem.of(mContext.getResources().getString(R.string.tab_gift_send_record), PaymentRecordFragment.class));
    }

    private void addIncomeFragmentPages() {


        // The income screen gets four tabs, shown in the order they are added here.
        mIncomeFragmentPages.add(FragmentPagerItem.of(mContext.getResources().getString(R.string.tab_gift_recieve), GiftReceiveRecordFragment.class));
        mIncomeFragmentPages.add(FragmentPagerItem.of(mContext.getResources().getString(R.string.tab_gift_income), IncomeFragment.class));
        mIncomeFragmentPages.add(FragmentPagerItem.of(mContext.getResources().getString(R.string.tab_exchange_get_record), WithdrawRecordFragment.class));
        mIncomeFragmentPages.add(FragmentPagerItem.of(mContext.getResources().getString(R.string.tab_withdraw_get_record), ExchangeRecordFragment.class));
    }

    /**
     * Rebuilds the shared list for one billboard type: a day tab with period_type 1 and a total
     * tab with period_type 2, both carrying the same billboard_type.
     */
    private void addGiftSendFragmentPages(int billboardType) {

        Bundle mBundle1 = new Bundle();
        mBundle1.putInt("billboard_type", billboardType);
        mBundle1.putInt("period_type", 1);
        // Clearing reuses the same list object, so a list returned by an earlier call also
        // switches to the new billboard type. Without the clear, two more tabs would pile up on
        // every call.
        mGiftSendFragmentPages.clear();
        mGiftSendFragmentPages.add(FragmentPagerItem.of(mContext.getResources().getString(R.string.tab_gift_send_day), GiftBoardFragment.class, mBundle1));

        Bundle mBundle2 = new Bundle();
        mBundle2.putInt("billboard_type", billboardType);
        mBundle2.putInt("period_type", 2);
        mGiftSendFragmentPages.add(FragmentPagerItem.of(mContext.getResources().getString(R.string.tab_gift_send_total), GiftBoardFragment.class, mBundle2));

    }


    public static FragmentPagerItems getHomeFragmentPages() {
        return mHomeFragmentPages;
    }

    public static FragmentPagerItems getGiftFragmentPages() {
        return mGiftFragmentPages;
    }

    public static FragmentPagerItems getPaymentFragmentPages() {
        return mPaymentFragmentPages;
    }

    /**
     * Unlike the other getters this needs an instance, because the rebuild reads the stored
     * context. Each call rebuilds the list, so calling with 2 and then with 3 leaves both callers
     * holding a list set up for type 3.
     */
    public FragmentPagerItems getGiftSendFragmentPages(int billboardType) {
        addGiftSendFragmentPages(billboardType);
        return mGiftSendFragmentPages;
    }

    public static FragmentPagerItems getChargeFragmentPages() {
        return mChargeFragmentPages;
    }

    public static FragmentPagerItems getIncomeFragmentPages() {
        return mIncomeFragmentPages;
    }

    public static FragmentPagerItems getCoinsIncomeFragmentPages() {
        return mCoinIncomeFragmentPages;
    }

    /**
     * Putting an id that is already present replaces its earlier class name.
     */
    public static void addItem(int item_id, String fragment_name) {
        mFragmentMap.put(item_id, fragment_name);
    }

    /**
     * Returns null for an id that was never registered.
     */
    public static String getFragmentName(int item_id) {
        return mFragmentMap.get(item_id);
    }

    static {
        // This block runs once when the class loads, so the map is ready before any instance
        // exists and does not depend on the constructor.
        addItem(R.id.main_tab_home, MainHomeFragment.class.getName());
        addItem(R.id.main_tab_group, MainFollowFragment.class.getName());
        addItem(R.id.main_tab_message, MainMessageFragment.class.getName());
        addItem(R.id.main_tab_me, MainPersonalFragment.class.getName());
        addItem(R.id.live_ui_container, LiveUIFragment.class.getName());
        addItem(R.id.live_start_container, StartLiveFragment.class.getName());
        addItem(R.id.chat_room_container, ChatRoomFragment.class.getName());

        addItem(R.id.main_content_payment, ChargeFragment.class.getName());
        addItem(R.id.live_streaming_container, LiveStreamingFragment.class.getName());
    }
}
