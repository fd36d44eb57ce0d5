/*
 * Runs the app under Robolectric and checks its first screens: a start while logged out moves from
 * the splash to the login screen on its own, and a freshly registered account's login reaches the
 * home tab, which fills a stream list while the chat connection comes up. The first test also
 * records each screen it passes through with show, which writes a picture and a text description
 * of the screen.
 */
package tv.ixsatix;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import tv.ixsatix.activity.AdSplashActivity;
import tv.ixsatix.activity.LoginActivity;
import tv.ixsatix.activity.MainActivity;
import tv.ixsatix.service.SmackConnection;
import tv.ixsatix.service.SmackService;
import tv.ixsatix.testing.Accounts;
import tv.ixsatix.testing.Flows;
import tv.ixsatix.testing.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Rule
    public final Host host = new Host();

    /** Also the README's start command: what a user sees first, as text and pictures under target/screens. */
    @Test
    public void launcherShowsSplashThenLoginWhenLoggedOut() throws IOException {
        host.launch();
        show(host.waitFor(AdSplashActivity.class), "1-splash");
        // No tap happens between the two waits, so the splash must hand over to the login screen
        // by itself.
        LoginActivity login = host.waitFor(LoginActivity.class);
        show(login, "2-login");
        assertNotNull(login.findViewById(R.id.login_mobile_btn));
    }

    @Test
    public void afterLoginHomeShowsStreamsAndChatConnects() {
        MainActivity main = Flows.logIn(host, Accounts.register());
        // The checks go from view to adapter to item count so the condition stays false, rather
        // than throwing, while the home tab is still being built; more than one item is required.
        host.waitFor("streams on the home tab", () -> {
            RecyclerView list = main.findViewById(R.id.recycler_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
        });
        // SmackService.getState is static, so the test polls it without holding the service.
        host.waitFor("chat connected", () -> SmackService.getState() == SmackConnection.ConnectionState.CONNECTED);
        assertEquals(SmackConnection.ConnectionState.CONNECTED, SmackService.getState());
    }

    private static void show(Activity activity, String name) throws IOException {
        // When the build.dir system property is set, it replaces target as the root folder.
        File dir = new File(System.getProperty("build.dir", "target"), "screens");
        Host.picture(activity, new File(dir, name + ".png"));
        // Each screen name gives two files side by side, for example 1-splash.png and
        // 1-splash.txt; try-with-resources closes the writer even when the write fails.
        try (FileWriter out = new FileWriter(new File(dir, name + ".txt"))) {
            out.write(Host.describe(activity) + "\n");
        }
    }
}
