/*
 * A background service that runs monitors for time refresh, device state and connectivity, and
 * turns start intents into redraws of the three widget providers. Static helpers start it with an
 * explicit action. onStartCommand maps the time action to a forced weather refresh plus a
 * notification update, the battery action to a theme widget update, and the full action to
 * redrawing all three widgets with the latest battery level. After each command it schedules the
 * next update and returns START_STICKY. The time and state monitors are created in onCreate
 * through startMonitors and, together with the connection monitor, stopped in onDestroy.
 */
package app.theme.pink.background.redorleans;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import core.ConnectionManager;
import core.RefreshMonitor;
import core.ServiceCallbackA;
import core.ServiceCallbackB;
import core.ServiceCallbackC;
import core.StateMonitor;
import util.NotificationUpdater;
import util.ServiceBinder;
import util.UpdateScheduler;
import util.WeatherNotifier;

public class WidgetUpdateService extends Service {

    /**
     * Lets other classes start or stop the private monitor methods of a given service instance.
     */
    public static void startMonitorsFor(WidgetUpdateService service) {
        service.startMonitors();
    }

    public static void stopMonitorsFor(WidgetUpdateService service) {
        service.stopMonitors();
    }

    /**
     * onStartCommand compares these strings with equals, so an intent must carry one of them
     * exactly to trigger a redraw.
     */
    public static final String ACTION_UPDATE_TIME = "app.theme.pink.background.redorleans.ACTION_WxAlxtcCXsq";
    public static final String ACTION_UPDATE_BATTERY = "app.theme.pink.background.redorleans.ACTION_ThBbvrzCgug";
    public static final String ACTION_UPDATE_ALL = "app.theme.pink.background.redorleans.ACTION_UAJBFUXpEUq";

    private ConnectionManager weatherMonitor;
    private RefreshMonitor timeMonitor;
    private StateMonitor sensorMonitor;

    /**
     * Holds 0 until a full update reads the level from sensorMonitor; it keeps its last value if
     * the monitor is missing.
     */
    private int batteryLevel = 0;

    private ServiceBinder binder = new ServiceBinder();

    public static void startWeatherUpdate(Context ctx) {
        if (ctx != null) {
            Intent intent = new Intent(ACTION_UPDATE_TIME);
            // The explicit component makes sure this service, and only this service, receives the
            // action.
            intent.setComponent(new ComponentName(ctx, WidgetUpdateService.class));
            ctx.startService(intent);
        }
    }

    public static void startFullUpdate(Context ctx) {
        if (ctx != null) {
            Intent intent = new Intent(ACTION_UPDATE_ALL);
            intent.setComponent(new ComponentName(ctx, WidgetUpdateService.class));
            ctx.startService(intent);
        }
    }

    /**
     * Stopping the service leads to onDestroy, which stops every monitor.
     */
    public static void stopMonitoring(Context ctx) {
        if (ctx != null) {
            Intent intent = new Intent(ctx, WidgetUpdateService.class);
            ctx.stopService(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startMonitors();

        weatherMonitor = ConnectionManager.create(this);
        weatherMonitor.setListener(new ServiceCallbackA(this));
        weatherMonitor.start();

        WeatherNotifier.init(this);
    }

    private void startMonitors() {
        // An existing monitor is reused but restarted on every call. stopMonitors nulls the
        // monitors so that the next call builds fresh ones.
        if (timeMonitor == null) {
            timeMonitor = RefreshMonitor.create(this);
            timeMonitor.setListener(new ServiceCallbackB(this));
        }
        timeMonitor.start();

        if (sensorMonitor == null) {
            // The state monitor is built from the application context, not from the service
            // itself.
            sensorMonitor = StateMonitor.create(getApplication());
            sensorMonitor.setListener(new ServiceCallbackC(this));
        }
        sensorMonitor.start();
    }

    private void stopMonitors() {
        if (timeMonitor != null) {
            timeMonitor.stop();
            timeMonitor = null;
        }

        if (sensorMonitor != null) {
            sensorMonitor.stop();
            sensorMonitor = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A sticky restart can deliver a null intent; it then matches no branch, and only the
        // rescheduling below runs.
        String action = (intent != null) ? intent.getAction() : null;

        if (ACTION_UPDATE_TIME.equals(action)) {

            // forceRefresh true makes the weather widget reload data rather than only redraw.
            WeatherWidgetProvider.refreshWidget(this, true);

            NotificationUpdater.update(this);
        } else if (ACTION_UPDATE_BATTERY.equals(action)) {
            ThemeWidgetProvider.update(this);
        } else if (ACTION_UPDATE_ALL.equals(action)) {
            if (sensorMonitor != null) {
                batteryLevel = sensorMonitor.getBatteryLevel();
            }

            ThemeWidgetProvider.update(this);
            WeatherWidgetProvider.redrawWidget(this);

            // Runs last and passes the level read above, or the earlier value if sensorMonitor was
            // null.
            BatteryWidgetProvider.setBatteryLevel(this, batteryLevel);
        }

        // Runs after every command, including those with an unknown or null action.
        UpdateScheduler.getInstance(getApplicationContext()).schedule();

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopMonitors();
        // The connection monitor is stopped here separately, because stopMonitors handles only the
        // time and state monitors.
        if (weatherMonitor != null) {
            weatherMonitor.stop();
            weatherMonitor = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
