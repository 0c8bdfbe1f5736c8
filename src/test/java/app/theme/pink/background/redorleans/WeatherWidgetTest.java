/*
 * Robolectric tests for the weather widget. Each test adds a widget instance through the shadow
 * AppWidgetManager and drives WeatherWidgetProvider and the update service through TestHost. It
 * then waits until the WeatherManager singleton holds current weather, or until the provider's
 * static loadState reaches the expected value. The checks cover where the city comes from (the
 * saved setting, otherwise the device location), a pixel of the drawn icon, the click target, and
 * the no-provider and failed states. Every test ends with TestHost.settle.
 */
package app.theme.pink.background.redorleans;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLocationManager;

import core.SettingsStore;
import util.LocationHelper;
import util.WeatherManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestHost.WidgetManagerShadow.class)
public class WeatherWidgetTest {
    private Application app;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        app = TestHost.setUp();
        // Shadow of the app's widget manager; the tests add widgets with createWidget and read
        // back the views each widget was given with getViewFor.
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    @After
    public void tearDown() throws Exception {
        TestHost.settle();
    }

    /**
     * Reads the city from the latest result held by the WeatherManager singleton, dereferencing it
     * directly, so callers must first wait until getCurrentWeather is non-null.
     */
    private String loadedCity() {
        return WeatherManager.getInstance(app).getCurrentWeather().weather.location.getCity();
    }

    @Test
    public void enablingDrawsTheSavedCitysWeatherAndAClickOpensTheSettings() throws Exception {
        // The saved location is a city name and an id separated by a comma.
        SettingsStore.saveLocation(app.getContentResolver(), "London,2643743");
        int id = widgets.createWidget(WeatherWidgetProvider.class, R.layout.widget_main_2);
        new WeatherWidgetProvider().onEnabled(app);
        TestHost.runService(app, null);
        // Loading is asynchronous, so the test polls until a result exists before it asserts
        // anything about it.
        TestHost.idleUntil(() -> WeatherManager.getInstance(app).getCurrentWeather() != null);

        assertEquals("London", loadedCity());
        ImageView image = widgets.getViewFor(id).findViewById(R.id.widget_2);
        // The centre of the cloudy icon.
        assertEquals(0xFF78909C, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(359, 397));

        // The click fires the view's pending intent, and Robolectric records the activity it
        // starts, which must be the configuration screen.
        widgets.getViewFor(id).findViewById(R.id.widget_weather_2).performClick();
        assertEquals(WidgetConfigActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutASavedCityTheCityAtTheDevicesLocationIsLoaded() throws Exception {
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // The fix is built for whichever provider LocationHelper picks, so it arrives on the
        // provider the widget code asks.
        Location madrid = new Location(LocationHelper.getProvider(app));
        madrid.setLatitude(40.4);
        madrid.setLongitude(-3.7);
        locations.simulateLocation(madrid);
        widgets.createWidget(WeatherWidgetProvider.class, R.layout.widget_main_2);
        TestHost.runService(app, null);
        // The fix is simulated again after the service has run, as well as before, so both a
        // stored last location and a listener registered by the service can see Madrid.
        locations.simulateLocation(madrid);
        TestHost.idleUntil(() -> WeatherManager.getInstance(app).getCurrentWeather() != null);

        assertEquals("Madrid", loadedCity());
    }

    @Test
    public void noProviderAndAFailedLoadEachShowTheirState() throws Exception {
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Every provider name is switched off, leaving no location source, and the NOPROVIDER
        // state is asserted straight after runService without any idling.
        for (String provider : new String[] { "gps", "network", "passive", "fused" }) {
            locations.setProviderEnabled(provider, false);
        }
        widgets.createWidget(WeatherWidgetProvider.class, R.layout.widget_main_2);
        TestHost.runService(app, null);
        // loadState is a static field, read by name through TestHost.getStatic.
        assertEquals(WeatherWidgetProvider.WeatherState.NOPROVIDER, TestHost.getStatic(WeatherWidgetProvider.class, "loadState"));

        // A saved city whose load is expected to fail, so the redraw should move loadState to
        // FAILED.
        SettingsStore.saveLocation(app.getContentResolver(), "Atlantis,1");
        WeatherWidgetProvider.redrawWidget(app);
        TestHost.idleUntil(() -> TestHost.getStatic(WeatherWidgetProvider.class, "loadState")
                == WeatherWidgetProvider.WeatherState.FAILED);
    }
}
