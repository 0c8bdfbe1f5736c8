/*
 * Writes the weather location, value and unit as strings in Settings.System under fixed keys, so
 * any component that reads those keys sees them. WidgetConfigActivity reads KEY_UNIT and treats
 * only "C" as Celsius.
 */
package core;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * The weather settings, kept as Settings.System values.
 */
public class SettingsStore {
    public static final String KEY_LOCATION = "weather_location";
    public static final String KEY_VALUE = "weather_value";
    public static final String KEY_UNIT = "weather_unit";

    public static void saveLocation(ContentResolver resolver, String location) {
        Settings.System.putString(resolver, KEY_LOCATION, location);
    }

    public static void saveValue(ContentResolver resolver, String value) {
        Settings.System.putString(resolver, KEY_VALUE, value);
    }

    public static void saveUnit(ContentResolver resolver, String unit) {
        Settings.System.putString(resolver, KEY_UNIT, unit);
    }
}
