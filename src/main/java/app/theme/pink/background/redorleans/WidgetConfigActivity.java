/*
 * Serves both as the widgets' configure screen and as the weather settings. It loads pref_weather,
 * reads the widget id from the launching intent and the temperature unit from the system settings,
 * and wires each preference to a core listener. Those listeners read and write state through the
 * static accessors. A "set_automatic_value" broadcast goes to ValueChangeReceiver for the whole
 * life of the activity.
 */
package app.theme.pink.background.redorleans;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings;

import app.theme.weather.pref.WeatherLocationPreference;
import core.OkClickListener;
import core.PrefChangeListener;
import core.SettingsClickListener;
import core.SettingsStore;
import core.TempUnitClickListener;
import core.ToastClickListener;
import core.ValueChangeReceiver;
import util.LocationHelper;

/**
 * The widgets' configure activity and the weather settings screen.
 */
public class WidgetConfigActivity extends PreferenceActivity {
    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent carries no widget id.
     */
    private int widgetId;
    private String tempUnit;
    private Preference locationPreference;
    private ValueChangeReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);
        addPreferencesFromResource(R.xml.pref_weather);
        widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // Only an exact "C" in the system setting means Celsius; a missing value or anything else
        // gives "F".
        tempUnit = "C".equals(Settings.System.getString(getContentResolver(), SettingsStore.KEY_UNIT)) ? "C" : "F";

        PrefChangeListener listener = new PrefChangeListener(this);
        ListPreference frequency = (ListPreference) findPreference("sync_frequency");
        // Shows the current entry at once; later changes go through PrefChangeListener.
        frequency.setSummary(frequency.getEntry());
        frequency.setOnPreferenceChangeListener(listener);
        locationPreference = findPreference("location");
        // The stored "name,id" is shown as its name part, or as the not-set text when it is empty.
        locationPreference.setSummary(WeatherLocationPreference.summaryFor(this,
                LocationHelper.readLocation(getContentResolver())));
        locationPreference.setOnPreferenceChangeListener(listener);
        Preference unit = findPreference(getString(R.string.pref_key_temp_unit));
        // The icon matches tempUnit at start; TempUnitClickListener can change the unit later
        // through setTempUnit.
        unit.setIcon("C".equals(tempUnit) ? R.drawable.temp_unit_c : R.drawable.temp_unit_f);
        unit.setOnPreferenceClickListener(new TempUnitClickListener(this));
        findPreference("location_settings").setOnPreferenceClickListener(new SettingsClickListener(this));
        findPreference("tip").setOnPreferenceClickListener(new ToastClickListener(this));
        findViewById(R.id.ok).setOnClickListener(new OkClickListener(this));

        receiver = new ValueChangeReceiver(this);
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        registerReceiver(receiver, new IntentFilter("set_automatic_value"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    public static int getWidgetId(WidgetConfigActivity activity) {
        return activity.widgetId;
    }

    public static String getTempUnit(WidgetConfigActivity activity) {
        return activity.tempUnit;
    }

    public static void setTempUnit(WidgetConfigActivity activity, String unit) {
        activity.tempUnit = unit;
    }

    /**
     * Shows a found city on the location preference.
     */
    public static void setValue(WidgetConfigActivity activity, String value) {
        activity.locationPreference.setSummary(value);
    }

    public static void openSettings(WidgetConfigActivity activity) {
        // Opens the system location-source settings, where the user can turn location on.
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
