/*
 * Drives a whole app start in one test. It sets up TestHost, simulates a device location, launches
 * MainActivity, and places a weather, a battery and a clock widget. It then feeds in the
 * broadcasts and started-service commands that the system would deliver, running
 * TestHost.runService twice around a battery broadcast. The test waits until WeatherManager holds
 * current weather and then lets late downloads settle. Finally it draws each view into a PNG file.
 */
package app.theme.pink.background.redorleans;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import util.LocationHelper;
import util.WeatherManager;

/**
 * The start: Robolectric is the device and this class plays the launcher. It opens the main
 * screen, places one of each widget, lets the app's own update path draw them and saves what
 * they show under target/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestHost.WidgetManagerShadow.class)
public class ExampleStart {

    @Test
    public void start() throws Exception {
        Application app = TestHost.setUp();
        // The provider name comes from the app's own choice, so the simulated fix reaches the
        // provider the app listens on.
        Location here = new Location(LocationHelper.getProvider(app));
        here.setLatitude(51.5);
        here.setLongitude(-0.1);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int weather = widgets.createWidget(WeatherWidgetProvider.class, R.layout.widget_main_2);
        int battery = widgets.createWidget(BatteryWidgetProvider.class, R.layout.widget_main_3);
        int clock = widgets.createWidget(ThemeWidgetProvider.class, R.layout.widget_main_1);
        // Sends the enabled broadcast to each provider explicitly, as a launcher would on first
        // placement.
        for (Class<?> provider : new Class<?>[] { WeatherWidgetProvider.class, BatteryWidgetProvider.class, ThemeWidgetProvider.class }) {
            app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setClass(app, provider));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Passing null makes runService create the service on the first started intent. The
        // returned controller is passed back below, so later commands reach the same instance.
        ServiceController<WidgetUpdateService> service = TestHost.runService(app, null);
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
        shadowOf(Looper.getMainLooper()).idle();
        TestHost.runService(app, service);
        TestHost.idleUntil(() -> WeatherManager.getInstance(app).getCurrentWeather() != null);
        // The catalogs and their previews load meanwhile.
        TestHost.settle();
        // A second round gives time to requests that start only from the first round's answers,
        // such as previews requested once a catalog fills its grid.
        TestHost.settle();

        save(activity.getWindow().getDecorView(), "main_screen");
        save(widgets.getViewFor(weather), "widget_weather");
        save(widgets.getViewFor(battery), "widget_battery");
        save(widgets.getViewFor(clock), "widget_clock");
    }

    private static void save(View view, String name) throws Exception {
        // Widget views are not attached to a window and so have no size. They get an exact 720 by
        // 960 layout, because a bitmap with zero width cannot be created.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 720, 960);
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist;
        // PNG output ignores the quality value.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
