/*
 * Reads the saved location string from system settings, and names the location provider that the
 * app should listen on.
 */
package util;

import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

import com.survivingwithandroid.weather.lib.WeatherClient;

import core.SettingsStore;

public class LocationHelper {

    /**
     * The location that SettingsStore.saveLocation wrote, "name,id", or null.
     */
    public static String readLocation(ContentResolver resolver) {
        return Settings.System.getString(resolver, SettingsStore.KEY_LOCATION);
    }

    /**
     * The best enabled provider for WeatherLib's default criteria, or null when none is enabled.
     */
    public static String getProvider(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Passing true limits the choice to enabled providers; the tests use the returned name for
        // their simulated location fixes.
        return manager.getBestProvider(WeatherClient.createDefaultCriteria(), true);
    }
}
