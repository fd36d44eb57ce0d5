/*
 * Tests the follower, followee and contribution lists reached from the me tab by comparing what
 * the RecyclerViews show with the server's answer for the same list. Before each test, register()
 * creates a fresh account, and the social graph is then built through server calls before the UI
 * is opened. pagedNames covers paging: it needs a full first page of 20 rows and at least one more
 * row after scrolling. countOf goes from a list row to that user's homepage and opens one of its
 * count lists, so one test can check both my list and someone else's.
 */
package tv.ixsatix.social;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import tv.ixsatix.R;
import tv.ixsatix.activity.ContributionListActivity;
import tv.ixsatix.activity.HomepageActivity;
import tv.ixsatix.activity.MyAttentionListActivity;
import tv.ixsatix.activity.MyFansListActivity;
import tv.ixsatix.testing.Accounts;
import tv.ixsatix.testing.Flows;
import tv.ixsatix.testing.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.ixsatix.social.DiscoverySteps.*;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    @Rule
    public final Host host = new Host();

    /**
     * Set again before every test by register(); every list screen is opened as this user.
     */
    private Accounts.Account me;

    @Before
    public void register() {
        me = Accounts.register();
    }

    /**
     * Expected nickname of a newly registered account: userId 42 gives "User100042". The
     * assertions assume the server names new accounts this way.
     */
    private static String name(Accounts.Account a) {
        return "User" + (100000 + a.userId);
    }

    /** Logs in, opens the "me" tab and taps one of its entries. */
    private void fromMeTab(int entry) {
        Flows.logIn(host, me);
        Flows.tap(host, R.id.main_tab_me);
        Flows.tap(host, entry);
    }

    /** Waits for a full first page, scrolls to the end and returns every row's name. */
    private List<String> pagedNames(RecyclerView list) {
        // Exactly 20 rows must arrive first; with the 21 accounts the tests create, the 21st row
        // can only come from a second page.
        host.waitFor("a full first page", () -> list.getAdapter().getItemCount() == 20);
        scrollToEnd(host, list);
        // Scrolling to the end should trigger the next request, and any count above 20 shows that
        // it arrived.
        host.waitFor("the second page", () -> list.getAdapter().getItemCount() > 20);
        return shownTexts(host, list, R.id.name);
    }

    /** On a list row's homepage, taps a count and returns the list it opens once it shows `rows` rows. */
    private RecyclerView countOf(String user, int count, int rows) {
        // The list is looked up on whatever activity is on top, so this works from any of the list
        // screens.
        View list = host.top().findViewById(R.id.recycler_view);
        Flows.await(host, list, R.id.name, user);
        tapText(host, list, user);
        HomepageActivity page = host.waitFor(HomepageActivity.class);
        // Waiting for the nickname in the homepage list ensures the page has loaded before the
        // count is tapped.
        Flows.await(host, page.findViewById(R.id.recycler_view), R.id.personal_nickname, user);
        Flows.tap(host, count);
        RecyclerView other = host.top().findViewById(R.id.recycler_view);
        // The expected row count is also the load signal: the wait is satisfied only when the
        // count equals rows.
        host.waitFor(rows + " rows", () -> other.getAdapter().getItemCount() == rows);
        return other;
    }

    @Test
    public void myFansPageThenAFansFans() {
        // Creates 21 fans, one more than a page. Fans 1 and 2 also follow fan 0, so fan 0's
        // homepage lists 2 fans.
        List<Accounts.Account> fans = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            fans.add(Accounts.register());
            follow(fans.get(i), me.userId);
        }
        follow(fans.get(1), fans.get(0).userId);
        follow(fans.get(2), fans.get(0).userId);
        fromMeTab(R.id.fans_number);
        MyFansListActivity mine = host.waitFor(MyFansListActivity.class);
        // The server list is fetched with limit 100, so all 21 names come back in one call to
        // compare with the two UI pages together.
        assertEquals(serverList("v1/users/followers?offset=0&limit=100", me.token, null, "nickname"),
                pagedNames(mine.findViewById(R.id.recycler_view)));
        RecyclerView theirs = countOf(name(fans.get(0)), R.id.personal_fans_number, 2);
        assertEquals(serverList("v1/users/others_followers?offset=0&limit=20&user_id=" + fans.get(0).userId, me.token, null, "nickname"),
                shownTexts(host, theirs, R.id.name));
    }

    @Test
    public void myFolloweesPageThenAFolloweesFollowees() {
        List<Accounts.Account> stars = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            stars.add(Accounts.register());
            follow(me, stars.get(i).userId);
        }
        // Star 0 follows star 1, so star 0's followee list has exactly one row, and it names star
        // 1.
        follow(stars.get(0), stars.get(1).userId);
        fromMeTab(R.id.follow_number);
        MyAttentionListActivity mine = host.waitFor(MyAttentionListActivity.class);
        assertEquals(serverList("v1/users/followees?offset=0&limit=100", me.token, null, "nickname"),
                pagedNames(mine.findViewById(R.id.recycler_view)));
        RecyclerView theirs = countOf(name(stars.get(0)), R.id.personal_attention_number, 1);
        assertEquals(name(stars.get(1)), shownTexts(host, theirs, R.id.name).get(0));
    }

    @Test
    public void myContributionRanking() {
        // The gifts below need a live stream of mine to target.
        long live = goLive(me, "Gift night");
        int[][] gifts = {{2, 1}, {3, 1}, {1, 2}, {1, 1}}; // {gift id (1, 5, 10 coins), times} per sender
        for (int[] g : gifts) {
            Accounts.Account fan = Accounts.register();
            for (int i = 0; i < g[1]; i++) {
                Accounts.call("POST", "v1/gifts/" + g[0] + "/streams/" + live, fan.token, null);
            }
        }
        fromMeTab(R.id.personal_contribution);
        ContributionListActivity ranking = host.waitFor(ContributionListActivity.class);
        RecyclerView list = ranking.findViewById(R.id.recycler_view);
        // The test waits for 5 items in the adapter even though only four senders gave gifts.
        host.waitFor("the ranking", () -> list.getAdapter().getItemCount() == 5);
        // The order must match the server's millionaires ranking of sender names.
        assertEquals(serverList("v1/millionaires?offset=0&length=20", me.token, "millionaires", "sender_name"),
                shownTexts(host, list, R.id.no1_nickname, R.id.no2_nickname, R.id.no3_nickname));
        list.scrollToPosition(0);
        host.run(0);
        // 18 is the coin total: 5 + 10 + 2×1 + 1. The total view is found only after the list is
        // scrolled back to its top.
        assertEquals("18", ((TextView) list.findViewById(R.id.total_number)).getText().toString());
    }

    /** A refresh after every followee was unfollowed elsewhere empties my followee list. */
    @Test
    public void refreshAfterUnfollowingEveryoneElsewhereEmptiesTheList() {
        Accounts.Account a = Accounts.register(), b = Accounts.register();
        follow(me, a.userId);
        follow(me, b.userId);
        fromMeTab(R.id.follow_number);
        MyAttentionListActivity mine = host.waitFor(MyAttentionListActivity.class);
        RecyclerView list = mine.findViewById(R.id.recycler_view);
        host.waitFor("two rows", () -> list.getAdapter().getItemCount() == 2);
        // The unfollows go straight to the server, so the open screen still shows two stale rows
        // until it refreshes.
        Accounts.call("DELETE", "v1/users/" + a.userId + "/follow", me.token, null);
        Accounts.call("DELETE", "v1/users/" + b.userId + "/follow", me.token, null);
        // onRefresh is called directly instead of simulating a pull gesture.
        mine.onRefresh();
        host.waitFor("an empty list", () -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.empty_layout).getVisibility());
    }

    /** After a follow from someone's followee list the row counts as followed: its button then opens the homepage. */
    @Test
    public void followFromAFolloweeListMarksTheRow() {
        Accounts.Account star = Accounts.register();
        Accounts.Account other = Accounts.register();
        follow(me, star.userId);
        follow(star, other.userId);
        fromMeTab(R.id.follow_number);
        host.waitFor(MyAttentionListActivity.class);
        RecyclerView list = countOf(name(star), R.id.personal_attention_number, 1);
        // The follow button is looked up within the row that holds the other account's name, not
        // in just any row.
        ImageView plus = row(Flows.await(host, list, R.id.name, name(other))).findViewById(R.id.search_result_more);
        plus.performClick();
        host.waitFor("followed", () -> "Followed".equals(ShadowToast.getTextOfLatestToast()));
        // Once the account is followed, the button's drawable becomes the grey more icon.
        assertEquals(R.mipmap.ic_more_gray, shadowOf(plus.getDrawable()).getCreatedFromResId());
        assertTrue(serverUsers("v1/users/followees?offset=0&limit=20", me.token).contains(other.userId));
        // A second click on a row that is already followed opens the homepage instead of following
        // again.
        plus.performClick();
        host.run(0);
        host.waitFor(HomepageActivity.class);
    }
}
