/*
 * On a preference click, shows the preference's title in a long toast, calls Tracker.track with
 * the application, then reports the click as handled.
 */
package core;

import android.preference.Preference;
import android.widget.Toast;

import app.theme.pink.background.redorleans.WidgetConfigActivity;

public class ToastClickListener implements Preference.OnPreferenceClickListener {
    final WidgetConfigActivity activity;

    public ToastClickListener(WidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Toast.makeText(activity.getApplicationContext(), preference.getTitle(), Toast.LENGTH_LONG).show();
        Tracker.track(activity.getApplication());
        return true;
    }
}
