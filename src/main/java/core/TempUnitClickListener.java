/*
 * Toggles the widget's temperature unit between C and F on each click, swapping the preference
 * icon to match and saving the new unit through SettingsStore.
 */
package core;

import android.preference.Preference;

import app.theme.pink.background.redorleans.WidgetConfigActivity;
import app.theme.weather.R;

public class TempUnitClickListener implements Preference.OnPreferenceClickListener {

    final WidgetConfigActivity activity;

    public TempUnitClickListener(WidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Any value other than C, including null, switches to C.
        if ("C".equals(WidgetConfigActivity.getTempUnit(activity))) {
            preference.setIcon(R.drawable.temp_unit_f);
            WidgetConfigActivity.setTempUnit(activity, "F");
        } else {
            preference.setIcon(R.drawable.temp_unit_c);
            WidgetConfigActivity.setTempUnit(activity, "C");
        }
        // The unit is read back after it is set, so the stored value is the one just chosen.
        SettingsStore.saveUnit(activity.getContentResolver(), WidgetConfigActivity.getTempUnit(activity));
        return true;
    }
}
