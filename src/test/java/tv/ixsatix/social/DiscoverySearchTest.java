/*
 * Exercises the search screen against the stub server. Each test seeds four users who share a
 * nickname word (the first one with a replay), logs in a fresh account and searches the word in
 * lower case. It then checks the first result page, the full "more" user list, the follow button
 * on a user row and the refusal of a blank keyword. search() stores the fresh account in me, so it
 * must run before any server query that uses me.token.
 */
package tv.ixsatix.social;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import tv.ixsatix.R;
import tv.ixsatix.activity.HomepageActivity;
import tv.ixsatix.activity.SearchActivity;
import tv.ixsatix.activity.SearchUsersActivity;
import tv.ixsatix.testing.Accounts;
import tv.ixsatix.testing.Flows;
import tv.ixsatix.testing.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.ixsatix.social.DiscoverySteps.*;

@RunWith(RobolectricTestRunner.class)
public class DiscoverySearchTest {

    /**
     * Supplies the app and its waits.
     */
    @Rule
    public final Host host = new Host();

    /**
     * Stays null until search() registers the account.
     */
    private Accounts.Account me;

    /** Four users named "<word> 1..4"; the first one has a replay titled "<word> tea time". */
    private static List<Long> users(String word) {
        // The ids are kept in creation order, which is the order the server's user search is
        // expected to return them in.
        List<Long> ids = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            Accounts.Account a = named(word + " " + i);
            ids.add(a.userId);
            if (i == 1) {
                // User 1 goes live and is closed straight away, so its stream turns into a replay
                // titled "Tea time".
                Accounts.call("PUT", "v1/stream/close/" + goLive(a, "Tea time"), a.token, null);
            }
        }
        return ids;
    }

    /** From the home toolbar's search icon: types the keyword and presses the keyboard's search key. */
    private SearchActivity search(String keyword) {
        me = Accounts.register();
        Flows.logIn(host, me);
        Flows.tap(host, R.id.search_btn);
        SearchActivity search = host.waitFor(SearchActivity.class);
        Flows.type(search, R.id.search_edit, keyword);
        // Sends the keyboard's search action to the field instead of tapping a button.
        search.<EditText>findViewById(R.id.search_edit).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.run(0);
        return search;
    }

    /** Searches, opens "more" on the users found and waits for this row in the full list. */
    private View moreUsers(String keyword, String row) {
        search(keyword);
        // The first results page ends in a load_more row; tapping it opens SearchUsersActivity
        // with the full list.
        Flows.await(host, host.top().findViewById(R.id.recycler_view), R.id.load_more, null).performClick();
        host.run(0);
        View list = host.waitFor(SearchUsersActivity.class).findViewById(R.id.recycler_view);
        // Waiting for a named row, for example "Wombat 4", which the first page leaves out, shows
        // that the full list has loaded.
        Flows.await(host, list, R.id.name, row);
        return list;
    }

    private static View plus(View list, String name) {
        return row(find(list, name)).findViewById(R.id.search_result_more);
    }

    /**
     * Compares the resource id the drawable was created from (read through Robolectric's shadow)
     * rather than comparing images.
     */
    private static int icon(View row) {
        return shadowOf(((ImageView) row).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void keywordFindsThreeUsersAndTheReplays() {
        // The lower-case keyword has to match the capitalized nicknames.
        users("Quokka");
        SearchActivity search = search("quokka");
        View results = search.findViewById(R.id.recycler_view);
        // The replay's title is awaited first, so the user rows are checked against a loaded
        // result list.
        Flows.await(host, results, R.id.title, "Tea time");
        for (int i = 1; i <= 3; i++) {
            assertNotNull(find(results, "Quokka " + i));
        }
        // The first page shows only three users; the fourth is reached only through load_more.
        assertNull(find(results, "Quokka 4"));
        assertNotNull(Flows.await(host, results, R.id.load_more, null));
    }

    @Test
    public void moreUsersListsEveryMatch() {
        List<Long> ids = users("Wombat");
        View list = moreUsers("wombat", "Wombat 4");
        // The server's own user search for the keyword must list the four ids in creation order.
        assertEquals(ids, serverUsers("v1/users/search_results?keyword=wombat&type=1&offset=0&limit=20", me.token));
        // Four adapter rows means exactly the four matches, with no extra header or footer rows.
        assertEquals(4, ((RecyclerView) list).getAdapter().getItemCount());
    }

    @Test
    public void plusOnAUserRowFollowsAndMarksTheRow() {
        List<Long> ids = users("Numbat");
        View list = moreUsers("numbat", "Numbat 2");
        // A user not yet followed shows the red add icon.
        assertEquals(R.mipmap.ic_add_red, icon(plus(list, "Numbat 2")));
        plus(list, "Numbat 2").performClick();
        // After the tap, the icon switching to the gray "more" icon marks the row as followed.
        host.waitFor("followed", () -> icon(plus(list, "Numbat 2")) == R.mipmap.ic_more_gray);
        assertEquals("Followed", ShadowToast.getTextOfLatestToast());
        // subList(1, 2) is the id of "Numbat 2", the only account the fresh user follows.
        assertEquals(ids.subList(1, 2), serverUsers("v1/users/followees?offset=0&limit=20", me.token));
        // a followed row's button opens the user's homepage instead of following again
        plus(list, "Numbat 2").performClick();
        host.run(0);
        host.waitFor(HomepageActivity.class);
    }

    @Test
    public void blankKeywordIsRefused() {
        // A keyword made only of spaces must show a toast and leave the result list empty.
        SearchActivity search = search("   ");
        assertEquals("Enter a nickname or ID", ShadowToast.getTextOfLatestToast());
        assertEquals(0, search.<RecyclerView>findViewById(R.id.recycler_view).getAdapter().getItemCount());
    }
}
