/*
 * Reacts to a changed preference on the widget configuration screen by updating its summary. For
 * list and location preferences it also saves the new value through SettingsStore. List
 * preferences also select the matching entry and trigger a full widget update, while location
 * preferences take their summary from WeatherLocationPreference. Returning true lets the framework
 * store the new value.
 */
package core;

import android.preference.ListPreference;
import android.preference.Preference;

import app.theme.pink.background.redorleans.WidgetConfigActivity;
import app.theme.pink.background.redorleans.WidgetUpdateService;
import app.theme.weather.pref.WeatherLocationPreference;

public class PrefChangeListener implements Preference.OnPreferenceChangeListener {
    final WidgetConfigActivity activity;

    public PrefChangeListener(WidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj) {
        if (preference.getKey().equals("sync_frequency")) {
            String stringValue = obj.toString();
            String currentFrequency = preference.getSharedPreferences().getString("sync_frequency", "-1");
            if (!currentFrequency.equals(stringValue)) {
            }
        }
        if (preference instanceof ListPreference) {
            String stringValue = obj.toString();
            ListPreference listPreference = (ListPreference) preference;
            // findIndexOfValue returns -1 when the value is not among the entry values; the
            // summary then reads null and the selection is left unchanged.
            int index = listPreference.findIndexOfValue(stringValue);
            preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : "null");
            if (index >= 0) {
                listPreference.setValueIndex(index);
            }
            // Every list preference is saved through saveValue, whatever its key.
            SettingsStore.saveValue(activity.getContentResolver(), stringValue);
            WidgetUpdateService.startFullUpdate(activity);
        } else if (preference instanceof WeatherLocationPreference) {
            String current = obj.toString();
            preference.setSummary(WeatherLocationPreference.summaryFor(activity.getApplicationContext(), current));
            SettingsStore.saveLocation(activity.getContentResolver(), current);
        } else {
            // Any other preference just shows the new value's string as its summary.
            preference.setSummary(obj.toString());
        }
        return true;
    }
}
