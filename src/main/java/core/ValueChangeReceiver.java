/*
 * Passes the value extra of a set_automatic_value broadcast, such as the city sent by
 * CityLookupListener, to WidgetConfigActivity.setValue; broadcasts with any other action are
 * ignored.
 */
package core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.theme.pink.background.redorleans.WidgetConfigActivity;

public class ValueChangeReceiver extends BroadcastReceiver {
    final WidgetConfigActivity activity;

    public ValueChangeReceiver(WidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("set_automatic_value".equals(intent.getAction())) {
            WidgetConfigActivity.setValue(activity, intent.getStringExtra("value"));
        }
    }
}
