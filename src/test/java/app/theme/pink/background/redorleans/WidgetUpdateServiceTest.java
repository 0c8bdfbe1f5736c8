/*
 * Robolectric tests of WidgetUpdateService and the widget providers it serves. They cover
 * redrawing the clock and battery widgets, and the broadcast receivers the service registers and
 * drops as the network goes and comes back. They also cover the weather reload, with its
 * notification and the alarm set from sync_frequency, and stopping the service once the last
 * widget type is disabled. Tests that keep the ServiceController from their first
 * TestHost.runService pass it back into later calls, so further commands go to that service.
 */
package app.theme.pink.background.redorleans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import core.SettingsStore;
import util.DateFormatHelper;
import util.NotificationUpdater;
import util.WeatherManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestHost.WidgetManagerShadow.class)
public class WidgetUpdateServiceTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TestHost.setUp();
    }

    @After
    public void tearDown() throws Exception {
        TestHost.settle();
    }

    /**
     * Runs the tasks queued on the main looper, so broadcasts sent just before are delivered to
     * the receivers registered for them.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the oldest service start Robolectric recorded; if there is none, getNextStartedService
     * gives null and getAction throws a NullPointerException.
     */
    private String nextAction() {
        return shadowOf(app).getNextStartedService().getAction();
    }

    @Test
    public void updateAllRedrawsTheClockAndTheBatteryAtTheMonitorsLevel() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int clock = widgets.createWidget(ThemeWidgetProvider.class, R.layout.widget_main_1);
        int battery = widgets.createWidget(BatteryWidgetProvider.class, R.layout.widget_main_3);
        // The service runs before the battery broadcast so that its receiver is registered to take
        // it; the second runService call then redraws with the new level.
        ServiceController<WidgetUpdateService> service = TestHost.runService(app, null);
        // Level 120 on scale 200 is 120 * 100 / 200 = 60 percent, the value asserted on
        // batteryLevel below.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 120).putExtra(BatteryManager.EXTRA_SCALE, 200));
        idle();
        TestHost.runService(app, service);

        assertEquals(60, BatteryWidgetProvider.batteryLevel);
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) widgets.getViewFor(battery)
                .findViewById(R.id.widget_3)).getDrawable()).getBitmap();
        // Three dots of four at 60%: the fourth place shows the battery body.
        assertEquals(0xFF43A047, bitmap.getPixel(110, 272));
        assertEquals(0xFF43A047, bitmap.getPixel(178, 272));
        assertEquals(0xFFEEEEEE, bitmap.getPixel(212, 272));
        // The expected text is the current time from DateFormatHelper, so the check holds only
        // while the displayed minute has not changed since the redraw.
        assertEquals(DateFormatHelper.getInstance().getTime(),
                ((TextView) widgets.getViewFor(clock).findViewById(R.id.clock_time_1)).getText().toString());
        // Clicking the battery image fires its pending intent, which must open MainActivity.
        widgets.getViewFor(battery).findViewById(R.id.widget_3).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void monitorsAskForFullUpdatesAndStopWithoutNetwork() {
        // Only create() is called and no command is sent, so everything below exercises the
        // receivers registered at creation.
        Robolectric.buildService(WidgetUpdateService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        // A TIME_TICK makes the tick receiver request a full update, seen as a service start with
        // ACTION_UPDATE_ALL.
        assertEquals(WidgetUpdateService.ACTION_UPDATE_ALL, nextAction());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline; after CONNECTIVITY_ACTION, both the tick and
        // battery receivers must be unregistered and no update may be started.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).isEmpty());
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).isEmpty());
        assertNull(shadowOf(app).getNextStartedService());

        // Reconnecting on Wi-Fi requests a full update again and registers exactly one tick
        // receiver, so receivers are not duplicated by going offline and back.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(WidgetUpdateService.ACTION_UPDATE_ALL, nextAction());
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).size());
    }

    @Test
    public void updateTimeReloadsAndNotifiesAndEachCommandSetsTheAlarm() throws Exception {
        SettingsStore.saveLocation(app.getContentResolver(), "Oslo,3143244");
        // sync_frequency is stored as a string of minutes: 30 must place the next alarm more than
        // 29 minutes ahead, and -1 further down must leave no alarm at all.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("sync_frequency", "30").commit();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        WidgetUpdateService.startWeatherUpdate(app);
        ServiceController<WidgetUpdateService> service = TestHost.runService(app, null);
        // After the first weather update no notification is posted yet; one showing the city as
        // its title appears only after the second update, once current weather has loaded.
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(alarms.peekNextScheduledAlarm().triggerAtTime > System.currentTimeMillis() + 29 * 60000L);
        TestHost.idleUntil(() -> WeatherManager.getInstance(app).getCurrentWeather() != null);

        WidgetUpdateService.startWeatherUpdate(app);
        TestHost.runService(app, service);
        Notification notification = shadowOf(notifications).getNotification(NotificationUpdater.NOTIFICATION_ID);
        assertEquals("Oslo", notification.extras.getString(Notification.EXTRA_TITLE));
        // Two commands leave a single scheduled alarm, so each command replaces the alarm rather
        // than adding another.
        assertEquals(1, alarms.getScheduledAlarms().size());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("sync_frequency", "-1").commit();
        // With sync_frequency at -1, a full update cancels the alarm.
        WidgetUpdateService.startFullUpdate(app);
        TestHost.runService(app, service);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void removingTheLastWidgetStopsTheService() {
        // Both providers are enabled, and the service must stop only when the second of them is
        // disabled, not when the first is.
        new BatteryWidgetProvider().onEnabled(app);
        new ThemeWidgetProvider().onEnabled(app);
        new BatteryWidgetProvider().onDisabled(app);
        assertNull(shadowOf(app).getNextStoppedService());
        new ThemeWidgetProvider().onDisabled(app);
        assertEquals(WidgetUpdateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
