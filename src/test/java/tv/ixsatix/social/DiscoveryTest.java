/*
 * Checks the discovery screens against the stub server: the home tab's three pages, an
 * organization's page, a channel page, activity topics, the banner carousel and the Following tab.
 * What each list shows is compared with the ids the server returns for the same path in one page.
 * Tests that page through lists call manyLiveStreams first, so those lists have more than 20
 * streams. homeList registers the account in me, which later server queries use, so it runs first.
 * The last test reads two private fields of MainFollowFragment by reflection to see when the
 * poster carousel is scheduled.
 */
package tv.ixsatix.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

import tv.ixsatix.R;
import tv.ixsatix.activity.AboutActivity;
import tv.ixsatix.activity.FeaturedActivity;
import tv.ixsatix.activity.HomepageActivity;
import tv.ixsatix.activity.MainActivity;
import tv.ixsatix.activity.TopicListActivity;
import tv.ixsatix.activity.TopicStreamListActivity;
import tv.ixsatix.activity.TrendingActivity;
import tv.ixsatix.fragment.MainFollowFragment;
import tv.ixsatix.testing.Accounts;
import tv.ixsatix.testing.Flows;
import tv.ixsatix.testing.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static tv.ixsatix.social.DiscoverySteps.*;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

    /**
     * Supplies the app, its waits and the activity stack.
     */
    @Rule
    public final Host host = new Host();

    /**
     * Set by homeList or by the test itself before any server query uses its token.
     */
    private Accounts.Account me;

    /** Logs in, picks the home tab's page `pos` (0 Recent, 1 Hot, 2 Featured) and waits for its rows. */
    private RecyclerView homeList(int pos) {
        me = Accounts.register();
        MainActivity main = Flows.logIn(host, me);
        // Page 1 gets no tap: the test relies on it being the page shown after login.
        if (pos != 1) {
            tapText(host, main.findViewById(R.id.material_tabs), pos == 0 ? "Recent" : "Featured");
        }
        // Row 0 is the page's header, so more than one row means at least one content row has
        // arrived.
        host.waitFor("home page " + pos, () -> homePage(main, pos) != null && list(homePage(main, pos)).getAdapter().getItemCount() > 1);
        return list(homePage(main, pos));
    }

    /** Scrolls to the end of a full first page; the second page must follow it without a gap or a repeat. */
    private void pagesLike(String serverPath, RecyclerView list) {
        // Twenty streams, with header and footer rows not counted by shownStreams, make a full
        // first page.
        host.waitFor("a full first page", () -> shownStreams(list).size() == 20);
        // Scrolling to the last row is what makes the list ask for its next page.
        scrollToEnd(host, list);
        host.waitFor("the second page", () -> shownStreams(list).size() > 20);
        // The server list is fetched in one page (offset 0, length 100), so a gap or a repeat
        // where the app's two pages meet makes the lists differ. For example, with 23 live streams
        // both lists must hold the same 23 ids in the same order.
        assertEquals(serverStreams(serverPath, me.token), shownStreams(list));
    }

    /**
     * Every list screen here keeps its rows in recycler_view under the window's decor view.
     */
    private static RecyclerView listOf(Activity a) {
        return list(a.getWindow().getDecorView());
    }

    @Test
    public void popularTabShowsBannerChannelsAndPagesTrendingStreams() {
        // Does nothing when the server already lists more than 20 organization streams, so
        // repeating the call across tests is cheap.
        manyLiveStreams();
        RecyclerView popular = homeList(1);
        View header = popular.findViewHolderForAdapterPosition(0).itemView;
        // two page-1 posters, padded at both ends so the carousel loops
        assertEquals(4, ((ViewPager) header.findViewById(R.id.viewpager)).getAdapter().getCount());
        // The header also carries the channel tiles; "Sports" is the one the seeded streams use.
        assertNotNull(find(header, "Sports"));
        pagesLike("v2/streams/trending", popular);
    }

    @Test
    public void newTabShowsActivityTagsAndRecentStreams() {
        RecyclerView recent = homeList(0);
        View header = recent.findViewHolderForAdapterPosition(0).itemView;
        for (String tag : Arrays.asList("Music Night", "Match Day", "Study With Me")) {
            assertNotNull(tag, find(header, tag));
        }
        // The Recent page is not paged here; it must equal the whole activities list at once.
        assertEquals(serverStreams("v2/streams/activities", me.token), shownStreams(recent));
    }

    @Test
    public void celebsTabShowsOrganizationsAndPagesTheirStreams() {
        manyLiveStreams();
        RecyclerView celebs = homeList(2);
        // The Celebs header lists organizations; "Sample Studio" is the seeded one.
        assertNotNull(find(celebs.findViewHolderForAdapterPosition(0).itemView, "Sample Studio"));
        pagesLike("v2/streams/organizations", celebs);
    }

    @Test
    public void organizationPageShowsItsInfoAndPagesItsStreams() {
        manyLiveStreams();
        RecyclerView celebs = homeList(2);
        // Tapping the organization's name opens its FeaturedActivity page.
        tapText(host, celebs, "Sample Studio");
        FeaturedActivity org = host.waitFor(FeaturedActivity.class);
        assertNotNull(find(org.getWindow().getDecorView(), "Hosts managed by Sample Studio"));
        // This organization's stream list must page like the home lists.
        pagesLike("v2/streams/organizations/1", listOf(org));
    }

    @Test
    public void channelTilePagesChannelStreams() {
        manyLiveStreams();
        RecyclerView popular = homeList(1);
        // The sports tile is clicked by its id, since the tile itself takes the click.
        popular.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.channel_sports_layout).performClick();
        host.run(0);
        TrendingActivity sports = host.waitFor(TrendingActivity.class);
        assertNotNull(find(sports.getWindow().getDecorView(), "Live sports, matches and highlights"));
        pagesLike("v2/streams/channel/1", listOf(sports));
    }

    @Test
    public void activityTagListsItsStreams() {
        RecyclerView recent = homeList(0);
        tapText(host, recent, "Music Night");
        TopicStreamListActivity topic = host.waitFor(TopicStreamListActivity.class);
        // The topic list loads asynchronously, so it is compared only once it is non-empty.
        host.waitFor("topic streams", () -> !shownStreams(listOf(topic)).isEmpty());
        // The screen's title repeats the tag that was tapped.
        assertEquals("Music Night", topic.<android.widget.TextView>findViewById(R.id.title).getText().toString());
        assertEquals(serverStreams("v2/activities/1/streams", me.token), shownStreams(listOf(topic)));
    }

    /** Nothing in the app starts the topic list (see the report); it is opened as its callers would. */
    @Test
    public void topicListOpensATopicsStreams() {
        Flows.logIn(host, Accounts.register());
        // The topic list is started directly by intent after the login.
        host.start(new Intent(Host.app(), TopicListActivity.class));
        host.waitFor("topics", () -> find(host.top().getWindow().getDecorView(), "Match Day") != null);
        tapText(host, host.top().getWindow().getDecorView(), "Match Day");
        TopicStreamListActivity topic = host.waitFor(TopicStreamListActivity.class);
        host.waitFor("topic streams", () -> !shownStreams(listOf(topic)).isEmpty());
        // Match Day lists just the seeded stream 102.
        assertEquals(Arrays.asList(102L), shownStreams(listOf(topic)));
    }

    @Test
    public void bannerPosterOpensItsTarget() {
        RecyclerView popular = homeList(1);
        // With two posters padded at both ends the pager holds four pages, so index 1 is the first
        // poster and index 2 the second.
        ViewPager banner = popular.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.viewpager);
        // the carousel starts on "Luna is live" and moves on to "Star of the week" (Mei's homepage)
        host.waitFor("second poster", () -> banner.getCurrentItem() == 2);
        // the page the pager shows now (the adapter hands back the page fragment it holds)
        ((Fragment) banner.getAdapter().instantiateItem(banner, 2)).getView().findViewById(R.id.image).performClick();
        // Lets the click's work run before the homepage is awaited.
        host.run(0);
        HomepageActivity mei = host.waitFor(HomepageActivity.class);
        // The homepage loads its profile asynchronously, so the wait is for Mei's name to appear.
        host.waitFor("Mei's profile", () -> find(mei.getWindow().getDecorView(), "Mei") != null);
    }

    @Test
    public void followingTabListsLiveStreamsOfFollowedHosts() {
        me = Accounts.register();
        // The follows are made over the API before login, so the Following tab loads them on its
        // first fetch.
        Accounts.call("POST", "v1/users/3/follow", me.token, null);
        Accounts.call("POST", "v1/users/4/follow", me.token, null);
        MainActivity main = Flows.logIn(host, me);
        // Switches to the Following tab, whose fragment is found by its class name as a tag.
        Flows.tap(host, R.id.main_tab_group);
        host.waitFor("followed hosts' streams", () -> tab(main, MainFollowFragment.class) != null
                && !shownStreams(list(tab(main, MainFollowFragment.class))).isEmpty());
        RecyclerView following = list(tab(main, MainFollowFragment.class));
        // The seeded live streams of the two followed hosts, in this order.
        assertEquals(Arrays.asList(103L, 104L), shownStreams(following));
        assertEquals(serverStreams("v1/streams/me/follow", me.token), shownStreams(following));
    }

    /** A refresh answered while another screen covers the tab leaves the poster carousel to the tab's return. */
    @Test
    public void followingTabRefreshedWhileCoveredScrollsAgainOnlyWhenBack() throws Exception {
        me = Accounts.register();
        Accounts.call("POST", "v1/users/3/follow", me.token, null);
        MainActivity main = Flows.logIn(host, me);
        Flows.tap(host, R.id.main_tab_group);
        // Only host 3 is followed at first, so the tab shows just that host's stream.
        host.waitFor("followed host's stream", () -> tab(main, MainFollowFragment.class) != null
                && shownStreams(list(tab(main, MainFollowFragment.class))).equals(Arrays.asList(103L)));
        MainFollowFragment following = (MainFollowFragment) main.getSupportFragmentManager()
                .findFragmentByTag(MainFollowFragment.class.getName());
        // Host 4 is followed on the server before the refresh, so the refresh answer grows the
        // list to two streams.
        Accounts.call("POST", "v1/users/4/follow", me.token, null);
        following.onRefresh();
        // AboutActivity covers the tab before the refresh answer arrives.
        host.start(new Intent(main, AboutActivity.class));
        // The list updates even while the tab is covered.
        host.waitFor("the refreshed list", () -> shownStreams(list(following.getView())).size() == 2);
        // The handler and the carousel runnable are private, so they are read by reflection to ask
        // whether the runnable is posted.
        Field handler = MainFollowFragment.class.getDeclaredField("mMainHandler");
        handler.setAccessible(true);
        Field carousel = MainFollowFragment.class.getDeclaredField("mPosterScrollRunnable");
        carousel.setAccessible(true);
        // While the tab is covered, the refresh must not have posted the carousel runnable.
        assertFalse(((Handler) handler.get(following)).hasCallbacks((Runnable) carousel.get(following)));
        host.back();
        // Returning to the tab posts the carousel runnable again.
        assertTrue(((Handler) handler.get(following)).hasCallbacks((Runnable) carousel.get(following)));
    }
}
