/*
 * Seeds gifts, likes and a follow around one live, then opens the leaderboard screen as a separate
 * account. For each board type and each period it compares the names shown with the nicknames the
 * server's billboard endpoint returns. The board tabs and period tabs are nested view pagers, and
 * each page's fragment is looked up by its pager tag.
 */
package tv.ixsatix.social;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.ixsatix.R;
import tv.ixsatix.activity.GiftRankListActivity;
import tv.ixsatix.testing.Accounts;
import tv.ixsatix.testing.Flows;
import tv.ixsatix.testing.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static tv.ixsatix.social.DiscoverySteps.*;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {

    @Rule
    public final Host host = new Host();

    /**
     * FragmentPagerAdapter tags each page fragment "android:switcher:" with the pager's view id
     * and position; the lookup gives null until that page has been created.
     */
    private static Fragment page(FragmentManager fm, int pager, int pos) {
        return fm.findFragmentByTag("android:switcher:" + pager + ":" + pos);
    }

    /** Every board (senders, receivers, fans, likes; today and total) lists what the server ranks. */
    @Test
    public void leaderboardsByTypeAndPeriod() {
        Accounts.Account star = Accounts.register(), big = Accounts.register(), small = Accounts.register();
        long live = goLive(star, "Rank night");
        // Two accounts send different gifts and one likes 50 times, so the sender, receiver and
        // like boards each have entries.
        Accounts.call("POST", "v1/gifts/3/streams/" + live, big.token, null);
        Accounts.call("POST", "v1/gifts/1/streams/" + live, small.token, null);
        Accounts.call("PUT", "v1/stream/like/" + live + "/50", small.token, null);
        follow(big, star.userId);
        Accounts.Account me = Accounts.register();
        Flows.logIn(host, me);
        Flows.tap(host, R.id.rank_btn);
        GiftRankListActivity rank = host.waitFor(GiftRankListActivity.class);
        String[] tabs = {"Senders", "Receivers", "Fans", "Likes"};
        // type runs 1 to 4, both as the server's billboard_type and, less one, as the tab index,
        // so tabs must stay in this order.
        for (int type = 1; type <= 4; type++) {
            tapText(host, rank.findViewById(R.id.material_tabs), tabs[type - 1]);
            Fragment board = page(rank.getSupportFragmentManager(), R.id.viewpager, type - 1);
            for (int period = 1; period <= 2; period++) {
                tapText(host, board.getView(), period == 1 ? "Today" : "Total");
                // The Today and Total pages sit in a pager inside the board fragment, so they are
                // found through its child fragment manager.
                Fragment list = page(board.getChildFragmentManager(), R.id.view_pager, period - 1);
                RecyclerView rows = list.getView().findViewById(R.id.recycler_view);
                // Waiting for at least one row keeps the comparison from running before the list
                // has loaded.
                host.waitFor(tabs[type - 1] + " " + period, () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
                assertEquals(tabs[type - 1] + " " + period,
                        serverList("v1/users/billboard?offset=0&limit=20&billboard_type=" + type + "&period_type=" + period, me.token, null, "nickname"),
                        shownTexts(host, rows, R.id.name));
            }
        }
        // the seed's follows are older than today: they count in the total only
        assertNotEquals(serverList("v1/users/billboard?offset=0&limit=20&billboard_type=3&period_type=1", me.token, null, "nickname"),
                serverList("v1/users/billboard?offset=0&limit=20&billboard_type=3&period_type=2", me.token, null, "nickname"));
    }
}
