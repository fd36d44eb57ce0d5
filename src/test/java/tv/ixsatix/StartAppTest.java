package tv.ixsatix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.ixsatix.activity.LoginActivity;
import tv.ixsatix.testing.Host;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void launcherShowsSplashThenLoginWhenLoggedOut() {
        Host host = new Host();
        host.launch();
        System.out.println(Host.describe(host.top()));
        LoginActivity login = host.waitFor(LoginActivity.class);
        System.out.println(Host.describe(login));
        assertNotNull(login.findViewById(R.id.login_mobile_btn));
    }
}
