/*
 * Completes widget configuration when OK is pressed: it returns RESULT_OK with the widget id in
 * the appWidgetId extra, calls Tracker.track, then closes the activity.
 */
package core;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.theme.pink.background.redorleans.WidgetConfigActivity;

public class OkClickListener implements View.OnClickListener {
    final WidgetConfigActivity activity;

    public OkClickListener(WidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (WidgetConfigActivity.getWidgetId(activity) != 0) {
        }
        // The result must be set before finish() so that it is delivered to the caller.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("appWidgetId", WidgetConfigActivity.getWidgetId(activity)));
        Tracker.track(activity.getApplication());
        activity.finish();
    }
}
