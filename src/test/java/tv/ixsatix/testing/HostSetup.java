// The host's part that runs before the app's Application is created (registered as a Robolectric
// lifecycle plugin in META-INF/services): what a device gives every app before it starts.
package tv.ixsatix.testing;

import com.facebook.soloader.SoLoader;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

public class HostSetup implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            Servers.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // No native library directory under Robolectric: SoLoader loads nothing from one.
        SoLoader.setInTestMode();
        // Android's VM reports itself as Dalvik; Retrofit reads that to deliver callbacks on the
        // main thread, as it does on a device.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, HostSetup.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}
