/*
 * Counts enabled widget instances in a static field and stops WidgetUpdateService monitoring once
 * the count falls to zero, clamping it there.
 */
package core;

import android.content.Context;
import android.util.Log;

import app.theme.pink.background.redorleans.WidgetUpdateService;

public class WidgetCounter {

    /**
     * The count is held only in memory, so it starts again from 0 in a new process.
     */
    private static int count = 0;

    public static void onWidgetEnabled(Context context) {
        count++;
        Log.i("IVvXIService", "onWidgetEnabled count: " + count);
    }

    public static void onWidgetDisabled(Context context) {
        count--;
        Log.i("IVvXIService", "onWidgetDisabled count: " + count);
        if (count <= 0) {
            count = 0;
            WidgetUpdateService.stopMonitoring(context);
        }
    }

}
