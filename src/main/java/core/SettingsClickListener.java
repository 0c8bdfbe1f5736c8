/*
 * Calls WidgetConfigActivity.openSettings when the preference is clicked and returns true to mark
 * the click as handled.
 */
package core;

import android.preference.Preference;

import app.theme.pink.background.redorleans.WidgetConfigActivity;

public class SettingsClickListener implements Preference.OnPreferenceClickListener {
    final WidgetConfigActivity activity;

    public SettingsClickListener(WidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        WidgetConfigActivity.openSettings(activity);
        return true;
    }
}
