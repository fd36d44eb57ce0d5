/*
 * Checks the main tabs and the profile shown on the me tab against the account as the server
 * returns it. One test clicks each tab and expects its fragment shown in the main container, while
 * the live tab opens its own activity. Another taps each profile entry and expects its screen,
 * going back each time. The rest replace the avatar with a gallery picture and check it is stored
 * at 512 by 512. They also check the nickname editor's 16-character cap, its refusal of an empty
 * name and its handling of a line break, and change the motto while watching its counter.
 */
package tv.ixsatix.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import tv.ixsatix.R;
import tv.ixsatix.activity.CustomFeedbackActivity;
import tv.ixsatix.activity.EditMottoActivity;
import tv.ixsatix.activity.EditNickNameActivity;
import tv.ixsatix.activity.HtmlActivity;
import tv.ixsatix.activity.IncomeActivity;
import tv.ixsatix.activity.MainActivity;
import tv.ixsatix.activity.MyLevelActivity;
import tv.ixsatix.activity.MyLiveActivity;
import tv.ixsatix.activity.MyStreamActivity;
import tv.ixsatix.activity.SettingActivity;
import tv.ixsatix.fragment.MainFollowFragment;
import tv.ixsatix.fragment.MainHomeFragment;
import tv.ixsatix.fragment.MainMessageFragment;
import tv.ixsatix.fragment.MainPersonalFragment;
import tv.ixsatix.testing.Accounts;
import tv.ixsatix.testing.Flows;
import tv.ixsatix.testing.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A12-A16: the main tabs, my profile on the "me" tab and its edits. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class MeTabTest {

    @Rule
    public final Host host = new Host();

    /**
     * Reads a view's text by id; the view must be a TextView (an EditText counts) on that
     * activity's layout.
     */
    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void mainTabsShowTheirScreens() {
        MainActivity main = Flows.logIn(host, Accounts.register());
        // tabs and screens pair by index, and the order ends on home.
        int[] tabs = {R.id.main_tab_group, R.id.main_tab_message_parent, R.id.main_tab_me, R.id.main_tab_home};
        Class<?>[] screens = {MainFollowFragment.class, MainMessageFragment.class, MainPersonalFragment.class, MainHomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Half a second is run so the tab's fragment change has taken effect before the
            // container is read.
            host.run(500);
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
            // isInstance alone would pass for a fragment that is added but hidden, so isVisible is
            // also required; the message prints the fragment found.
            assertTrue(String.valueOf(shown), screens[i].isInstance(shown) && shown.isVisible());
        }
        // The live tab does not swap a fragment: it opens MyLiveActivity.
        Flows.tap(host, R.id.main_tab_live);
        host.waitFor(MyLiveActivity.class);
    }

    @Test
    public void meTabShowsMyProfileAndOpensItsScreens() {
        Accounts.Account a = Accounts.register();
        MainActivity main = Flows.logIn(host, a);
        Steps.meTab(host, main);
        JsonObject me = Steps.me(a.token);
        assertEquals(me.get("nickname").getAsString(), text(main, R.id.name));
        assertEquals("ID: " + me.get("public_id").getAsString(), text(main, R.id.public_id));
        // A freshly registered account shows 30 coins, the amount of the sign-up bonus checked in
        // the phone account tests.
        assertEquals("30", text(main, R.id.personal_coins));
        // entries and screens pair by index; the profile name and motto also act as entries,
        // opening their editors.
        int[] entries = {R.id.personal_setting, R.id.personal_income, R.id.personal_level, R.id.personal_stream,
                R.id.personal_feedback, R.id.personal_referral, R.id.name, R.id.motto};
        Class<?>[] screens = {SettingActivity.class, IncomeActivity.class, MyLevelActivity.class, MyStreamActivity.class,
                CustomFeedbackActivity.class, HtmlActivity.class, EditNickNameActivity.class, EditMottoActivity.class};
        for (int i = 0; i < entries.length; i++) {
            Flows.tap(host, entries[i]);
            Class<?> screen = screens[i];
            // A condition on the top activity is used, so the expected class can change on each
            // pass of the loop.
            host.waitFor(screen.getSimpleName(), () -> screen.isInstance(host.top()));
            // Going back and waiting for MainActivity leaves the me tab showing before the next
            // tap.
            host.back();
            host.waitFor(MainActivity.class);
        }
    }

    @Test
    public void avatarIsReplacedByAPictureFromTheGallery() throws IOException {
        Accounts.Account a = Accounts.register();
        MainActivity main = Flows.logIn(host, a);
        Steps.meTab(host, main);
        Flows.tap(host, R.id.avatar);
        // Tapping the avatar shows a popup; the latest popup window is that menu.
        PopupWindow popup = shadowOf(Host.app()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.choose_from_album).performClick();
        host.run(0);
        // The last external intent is the gallery pick; receiveResult then answers it with the
        // sample photo, as a gallery app would.
        Intent pick = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Steps.photo()));
        // An avatar URL containing /up/ is taken as the uploaded picture.
        host.waitFor("new avatar", () -> Steps.me(a.token).get("avatar").getAsString().contains("/up/"));
        Bitmap avatar = Steps.picture(Steps.me(a.token).get("avatar").getAsString());
        // The stored avatar must be 512 by 512 whatever the source photo's size.
        assertEquals(512, avatar.getWidth());
        assertEquals(512, avatar.getHeight());
    }

    @Test
    public void nicknameIsChangedAndAnEmptyOneRefused() {
        Accounts.Account a = Accounts.register();
        MainActivity main = Flows.logIn(host, a);
        Steps.meTab(host, main);
        String old = text(main, R.id.name);
        Flows.tap(host, R.id.name);
        EditNickNameActivity edit = host.waitFor(EditNickNameActivity.class);
        assertEquals(old, text(edit, R.id.nickname));
        // A 17th character typed at the end is taken back; the cursor stays at the end.
        EditText field = edit.findViewById(R.id.nickname);
        // Sixteen letters! is exactly 16 characters, so the cursor at 16 sits at its end.
        Flows.type(edit, R.id.nickname, "Sixteen letters!");
        field.setSelection(16);
        // commitText through an InputConnection feeds the character as a keyboard would, so the
        // field's own handling of typed input runs.
        field.onCreateInputConnection(new EditorInfo()).commitText("x", 1);
        assertEquals("Sixteen letters!", field.getText().toString());
        assertEquals(16, field.getSelectionStart());
        Flows.type(edit, R.id.nickname, "");
        Flows.tap(host, R.id.right_btn);
        // The empty name is refused with a toast, and the editor stays on top.
        Steps.toast(host, "Nickname must have 1 to 30 characters");
        assertTrue(host.top() == edit);
        // The line break comes back as a space: Night\nOwl is saved and shown as Night Owl, on the
        // me tab and on the server.
        Flows.type(edit, R.id.nickname, "Night\nOwl");
        Flows.tap(host, R.id.right_btn);
        host.waitFor(MainActivity.class);
        host.waitFor("new nickname", () -> text(main, R.id.name).equals("Night Owl"));
        assertEquals("Night Owl", Steps.me(a.token).get("nickname").getAsString());
    }

    @Test
    public void mottoIsChanged() {
        Accounts.Account a = Accounts.register();
        MainActivity main = Flows.logIn(host, a);
        Steps.meTab(host, main);
        Flows.tap(host, R.id.motto);
        EditMottoActivity edit = host.waitFor(EditMottoActivity.class);
        Flows.type(edit, R.id.motto, "Sing every night");
        // Sing every night is 16 characters long, and the counter must then read 184.
        assertEquals("184", text(edit, R.id.motto_number));
        Flows.tap(host, R.id.right_btn);
        host.waitFor(MainActivity.class);
        host.waitFor("new motto", () -> text(main, R.id.motto).equals("Sing every night"));
        assertEquals("Sing every night", Steps.me(a.token).get("motto").getAsString());
    }
}
