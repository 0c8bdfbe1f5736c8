/*
 * Checks how MainActivity handles the launcher, using TestHost's stub server. The tests cover
 * binding to an installed launcher, prompting to install a missing one, retrying an unanswered
 * bind, and leaving the screen unchanged when the app-info request fails. Each test starts from
 * TestHost.setUp and counts opens through StatsLogger's "open:" keys.
 */
package app.theme.pink.background.redorleans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import core.RemoteService;
import core.ServiceConnectionListener;
import core.StatsLogger;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String LAUNCHER = "com.example.launcher";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TestHost.setUp();
    }

    @After
    public void tearDown() throws Exception {
        // Lets requests still in flight finish while this test's setup is in place, rather than
        // during the next test.
        TestHost.settle();
    }

    /**
     * Waits until the app-info answer from the stub server has given the activity its package
     * name, so the checks run after that step.
     */
    private MainActivity start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.idleUntil(() -> MainActivity.getPackageName(activity) != null);
        return activity;
    }

    private void installLauncher() {
        PackageInfo info = new PackageInfo();
        info.packageName = LAUNCHER;
        // Registering the package makes it appear installed to the app.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private int opens(String value) {
        // StatsLogger keys have the form event:value, so this reads the count of the "open" event
        // for the given value.
        return app.getSharedPreferences(StatsLogger.PREFS, 0).getInt("open:" + value, 0);
    }

    @Test
    public void bindsToTheInstalledLauncher() throws Exception {
        installLauncher();
        // Resolves the bind for the descriptor action aimed at the launcher package to a plain
        // Binder, so the connection completes.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(RemoteService.DESCRIPTOR).setPackage(LAUNCHER), new ComponentName(LAUNCHER, "S"), new Binder());
        MainActivity activity = start();
        TestHost.idleUntil(() -> activity.service != null);
        assertEquals(1, opens("1"));
    }

    @Test
    public void promptsToInstallAMissingLauncher() throws Exception {
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.prompt).getVisibility());
        assertEquals("Get the launcher to apply this theme", ((TextView) activity.findViewById(R.id.prompt_text)).getText());
        TextView button = activity.findViewById(R.id.prompt_button);
        assertEquals("Install", button.getText());
        button.performClick();
        assertEquals("market://details?id=com.example.launcher&referrer=Pink%20Red%20Orleans%20Theme",
                shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(1, opens("0"));
    }

    @Test
    public void anUnansweredBindIsRetriedThreeTimesOneSecondApart() throws Exception {
        installLauncher();
        MainActivity activity = start();
        // Five seconds of looper time covers the three one-second retries. The bind is never
        // answered because no service is registered for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(3, MainActivity.getRetryCount(activity));
        // Four connections: the first bind plus three retries.
        assertEquals(4, shadowOf(app).getBoundServiceConnections().stream()
                .filter(c -> c instanceof ServiceConnectionListener).count());
        assertNull(activity.service);
    }

    @Test
    public void aFailedAppInfoRequestLeavesTheScreenAsItWas() throws Exception {
        TestHost.server.stop();
        // Clearing the reference makes the next TestHost.setUp start a fresh server instead of
        // keeping the stopped one.
        TestHost.server = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the app's log under this tag before checking the screen.
        TestHost.idleUntil(() -> !ShadowLog.getLogsForTag("xlb").isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.prompt).getVisibility());
        assertNull(MainActivity.getPackageName(activity));
    }
}
