// The host's part for tests: starts the activities the app asks for the way the system would
// (explicit or resolved in the app's manifest, a back stack, results to the caller, finished
// activities destroyed), runs the app's services it starts, and runs the main looper with its
// clock moving on while a test waits.
package tv.ixsatix.testing;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public final class Host extends ExternalResource {

    /**
     * One back-stack record. caller and requestCode say where a result goes when the activity
     * closes; a requestCode of -1 means no result was asked for.
     */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final Intent intent;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Activity caller, Intent intent, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    /**
     * The last element is the top, the one resumed activity; each entry below it was paused and
     * stopped when it was covered.
     */
    private final List<Entry> stack = new ArrayList<>();
    /**
     * Keyed by class name, so a second start of a running service reuses its controller and only
     * calls onStartCommand again.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Increases by one with each start, so the first startCommand gets 1.
     */
    private int startId;
    /** Intents for other apps (browser, store, share targets): nothing here answers them. */
    public final List<Intent> external = new ArrayList<>();

    /** The manifest's permissions that the user grants at run time; the install grants the others. */
    private static final List<String> RUN_TIME = Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);

    /**
     * The app is installed: its normal permissions are granted. The device has Google Play: its
     * billing service (a stand-in, unpaid) answers the app's bind.
     */
    @Override
    protected void before() throws PackageManager.NameNotFoundException {
        // Each permission the manifest requests is granted unless the user would grant it at run
        // time, so a test can still check how the app asks for those.
        for (String permission : app().getPackageManager().getPackageInfo(app().getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions) {
            if (!RUN_TIME.contains(permission)) {
                shadowOf(app()).grantPermissions(permission);
            }
        }
        // The billing binder is registered before every test, so the app's bind to Google Play
        // succeeds from its first screen.
        playBilling(new BillingServiceStandIn());
    }

    /** Google Play's billing service as the one the app reaches through its bind intent. */
    public static void playBilling(IBinder service) {
        // The package manager's resolve info and the application's bind table are both needed: the
        // first lets the app find the service, the second hands it this binder when it binds.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), service);
    }

    /** After each test: the user leaves, the activities and services the app still has end. */
    @Override
    protected void after() {
        // Closing from the top down with resumeNext false means no covered activity is resumed
        // again during teardown; callers still on the stack still receive results.
        while (!stack.isEmpty()) {
            close(stack.size() - 1, false);
        }
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
        // Runs what the destroys posted on the main looper so it finishes inside this test.
        run(0);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app from its launcher entry, as the home screen does. */
    public Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent, null, -1);
    }

    public Activity start(Intent intent) {
        return start(intent, null, -1);
    }

    public Activity top() {
        // Null when nothing is started yet or everything has closed.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> type) {
        Activity top = top();
        // Null rather than an exception when another activity is on top, so it also serves as a
        // test.
        return type.isInstance(top) ? (T) top : null;
    }

    /** Runs what is due on the main looper, moving its clock by the given time. */
    public void run(long millis) {
        // idleFor moves the clock and runs what falls due during it; idle then runs what those
        // tasks posted for now; follow then applies the starts and finishes they asked for.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofMillis(millis));
        looper.idle();
        follow();
    }

    /** Waits (real time, while the app's clock runs ten times faster) until the condition holds. */
    public void waitFor(String what, BooleanSupplier condition) {
        // The deadline is wall time. Each round moves the app's clock 100 ms and sleeps 10 ms, so
        // a condition waiting on a two-second delay is met after about 20 rounds.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            run(100);
            // The condition is checked after running, so one already met returns after a single
            // round.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // The failure names the awaited thing, the top activity's visible texts and the
                // last toast, which is usually enough to see which screen the app stuck on.
                String toast = ShadowToast.getTextOfLatestToast();
                throw new AssertionError("timed out waiting for " + what + "; on screen: " + describe(top())
                        + (toast == null ? "" : "; last toast: " + toast));
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public <T extends Activity> T waitFor(Class<T> type) {
        // The wait is on the top activity only; an instance further down the back stack does not
        // count.
        waitFor(type.getSimpleName(), () -> type.isInstance(top()));
        return top(type);
    }

    /** Presses Back on the top activity. */
    public void back() {
        // Back does what the activity's onBackPressed does; when that finishes it, run(0) lets
        // follow close it and resume the one below.
        top().onBackPressed();
        run(0);
    }

    /** Starts what the app asked for and closes what finished, until nothing changes. */
    private void follow() {
        // One pass handles at most one started activity, one started service and one stopped
        // service, then closes every finishing activity. Passes repeat until one changes nothing,
        // because a new activity's onCreate may start or finish more.
        boolean changed = true;
        while (changed) {
            changed = false;
            // Every start is logged twice by Robolectric (with and without its request code).
            ShadowActivity.IntentForResult next = stack.isEmpty() ? null
                    : shadowOf(top()).getNextStartedActivityForResult();
            Intent intent = shadowOf(app()).getNextStartedActivity();
            if (intent != null) {
                // A request code of 0 or more means startActivityForResult, and the top activity
                // at this point is the one that called it, so the result goes back to it.
                boolean forResult = next != null && next.requestCode >= 0;
                start(intent, forResult ? top() : null, forResult ? next.requestCode : -1);
                changed = true;
            }
            Intent service = shadowOf(app()).getNextStartedService();
            if (service != null) {
                startService(service);
                changed = true;
            }
            Intent stopped = shadowOf(app()).getNextStoppedService();
            // Only explicit stops can be matched to a running controller; a stop for a service
            // never started here still counts as a change.
            if (stopped != null && stopped.getComponent() != null) {
                ServiceController<? extends Service> running = services.remove(stopped.getComponent().getClassName());
                if (running != null) {
                    running.destroy();
                }
                changed = true;
            }
            // Walking from the top down keeps the lower indices valid while entries are removed.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Entry e = stack.get(i);
                if (e.controller.get().isFinishing()) {
                    close(i, true);
                    changed = true;
                }
            }
        }
    }

    private Activity start(Intent intent, Activity caller, int requestCode) {
        // An intent no class of this app answers is only recorded, and the caller gets null.
        Class<? extends Activity> type = resolve(intent);
        if (type == null) {
            external.add(intent);
            return null;
        }
        // Clearing the task closes every current entry without resuming any before the new
        // activity is started.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                close(stack.size() - 1, false);
            }
        }
        if (!stack.isEmpty()) {
            // The covered activity is paused and stopped, as the system does; close resumes it
            // again later.
            stack.get(stack.size() - 1).controller.pause().stop();
        }
        // Building with the intent makes getIntent return it; setup runs create, start,
        // post-create, resume and makes the activity visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(new Entry(controller, caller, intent, requestCode));
        controller.setup();
        showWindow(controller.get());
        return controller.get();
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        // A service intent without a component has no class to build here, so it is only recorded.
        if (intent.getComponent() == null) {
            external.add(intent);
            return;
        }
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null) {
            try {
                // The service is created once, on its first start; later starts reuse it.
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            services.put(name, controller);
        }
        controller.withIntent(intent).startCommand(0, ++startId);
    }

    /** The window manager tells a resumed activity that its window is shown. */
    private static void showWindow(Activity activity) {
        // No ViewRootImpl means no attached window, so there is nothing to tell.
        ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        if (root != null) {
            root.dispatchAppVisibility(true);
        }
    }

    private void close(int index, boolean resumeNext) {
        Entry e = stack.remove(index);
        // Checked after the removal: closing index 2 of three entries leaves size 2, and 2 == 2
        // marks it as the top.
        boolean wasTop = index == stack.size();
        Activity activity = e.controller.get();
        if (wasTop) {
            // Only the top is still resumed; covered entries were already stopped when they were
            // covered.
            e.controller.pause().stop();
        }
        e.controller.destroy();
        // The result is sent only while the caller is still on the stack. It carries the intent
        // that started the finished activity and the code and data that activity set.
        if (e.caller != null && e.requestCode >= 0 && stack.contains(entryOf(e.caller))) {
            ShadowActivity finished = shadowOf(activity);
            shadowOf(e.caller).receiveResult(e.intent, finished.getResultCode(), finished.getResultIntent());
        }
        // The activity below comes back only when the top itself closed, and not during teardown
        // or a task clear.
        if (wasTop && resumeNext && !stack.isEmpty()) {
            showWindow(stack.get(stack.size() - 1).controller.restart().resume().get());
        }
    }

    private Entry entryOf(Activity activity) {
        for (Entry e : stack) {
            if (e.controller.get() == activity) {
                return e;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> resolve(Intent intent) {
        // An explicit component is taken as is. An implicit intent counts only if it resolves to
        // this app's package, so another app's answers leave name null and the intent becomes
        // external.
        String name = null;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
            if (info != null && app().getPackageName().equals(info.activityInfo.packageName)) {
                name = info.activityInfo.name;
            }
        }
        try {
            return name == null ? null : (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A component whose class is not on the test's class path is treated like another
            // app's and recorded as external.
            return null;
        }
    }

    /** Saves a picture of the activity's window as a PNG. */
    public static void picture(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // The decor view must already be laid out: Bitmap.createBitmap throws on a width or height
        // of zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The activity's name and the texts a user sees on it. */
    public static String describe(Activity activity) {
        // A null activity, as top() gives on an empty stack, reads as "(nothing)" in timeout
        // messages.
        if (activity == null) {
            return "(nothing)";
        }
        StringBuilder sb = new StringBuilder(activity.getClass().getSimpleName()).append(':');
        texts(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void texts(View view, StringBuilder sb) {
        // A view that is gone or invisible hides its whole subtree, so hidden texts never appear
        // in the description.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Texts are taken depth first in view order, and empty ones are skipped, giving output
        // like "MainActivity: [Home] [Me]".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), sb);
            }
        }
    }
}
