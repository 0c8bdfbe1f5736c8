/*
 * Shared fixtures for the Robolectric tests. setUp starts the stub server once, resets the app's
 * static singletons and flags by reflection, and resolves binds to BackgroundService to a service
 * created here. settle and idleUntil pump the main looper against wall-clock time, so answers from
 * outside the looper can land. runService replays started-service intents into
 * WidgetUpdateService. Tests call setUp first, and pass runService's controller back in to keep
 * one service instance.
 */
package app.theme.pink.background.redorleans;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.RemoteViews;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import core.WidgetCounter;
import stub.StubServer;
import util.UpdateScheduler;
import util.WeatherManager;

/**
 * The host's part in the tests: the stub server, the launcher's widget updates, the system's
 * service starts and binds, and a fresh start of the app's singletons for each test.
 */
public class TestHost {
    /**
     * Started once and kept across tests; a test that stops the server must set this to null so
     * that the next setUp starts another.
     */
    public static StubServer server;

    /** Hands updateAppWidget(ComponentName, views) on to the widgets that createWidget bound. */
    @Implements(AppWidgetManager.class)
    public static class WidgetManagerShadow extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // getAppWidgetIds lists the ids that createWidget made for this provider, so an update
            // addressed by ComponentName reaches each of those widget views.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    public static Application setUp() throws Exception {
        if (server == null) {
            // Serves files from stubs/data, relative to the working directory, on port 18080.
            server = StubServer.start(18080, new File("stubs/data"));
        }
        // The download service stays bound from one test to the next.
        setStatic(WeatherManager.class, "instance", null);
        // Along with WeatherManager above, clearing this instance makes getInstance rebuild it
        // with the current test's Application.
        setStatic(UpdateScheduler.class, "instance", null);
        setStatic(WidgetCounter.class, "count", 0);
        setStatic(WeatherWidgetProvider.class, "loadState", WeatherWidgetProvider.WeatherState.UNKOWN);
        setStatic(WeatherWidgetProvider.class, "lastCity", "");
        Application app = RuntimeEnvironment.getApplication();
        // A bind to BackgroundService gets the binder of a service set up here, because no system
        // exists to start that service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BackgroundService.class),
                new ComponentName(app, BackgroundService.class),
                Robolectric.setupService(BackgroundService.class).onBind(null));
        return app;
    }

    /** Lets the answers still on their way land while this test's host is up. */
    public static void settle() throws Exception {
        // The loop is bounded by wall-clock time: it idles the main looper every 20 ms for one
        // real second, giving work outside the looper time to post its results.
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        // getDeclaredField sees only fields declared by cls itself and throws NoSuchFieldException
        // for a wrong name; setting a static final field throws IllegalAccessException.
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static Object getStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Checks the condition after each idle. Exceptions from the condition propagate, and ten
        // real seconds without success fail the test.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        fail("timed out");
    }

    /** Delivers the started commands of WidgetUpdateService, as the system would. */
    public static ServiceController<WidgetUpdateService> runService(Application app,
            ServiceController<WidgetUpdateService> controller) {
        // Drains every queued started-service intent; with none queued, the controller comes back
        // unchanged, possibly null.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (controller == null) {
                controller = Robolectric.buildService(WidgetUpdateService.class).create();
            }
            // Each command is delivered with flags 0 and start id 1.
            controller.withIntent(intent).startCommand(0, 1);
        }
        return controller;
    }
}
