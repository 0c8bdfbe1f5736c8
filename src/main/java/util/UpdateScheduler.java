/*
 * A lazily created singleton on the application context. Each call to schedule rebuilds one
 * one-shot alarm that starts WidgetUpdateService with ACTION_UPDATE_TIME.
 */
package util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import app.theme.pink.background.redorleans.WidgetUpdateService;

/**
 * Keeps one alarm that asks the service for a weather reload after the sync_frequency minutes.
 */
public class UpdateScheduler {
    private static UpdateScheduler instance;

    private final Context context;

    private UpdateScheduler(Context context) {
        this.context = context;
    }

    public static synchronized UpdateScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateScheduler(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Replaces the pending alarm. "-1" sets none.
     */
    public void schedule() {
        Intent intent = new Intent(WidgetUpdateService.ACTION_UPDATE_TIME);
        intent.setComponent(new ComponentName(context, WidgetUpdateService.class));
        // The same request code and intent on every call make this match an earlier alarm's
        // operation, so the cancel below removes that alarm.
        PendingIntent operation = PendingIntent.getService(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(operation);
        // The preference is stored as a string, so a non-numeric value would throw
        // NumberFormatException here.
        int minutes = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("sync_frequency", "-1"));
        if (minutes > 0) {
            // This is a one-shot RTC alarm: "30" fires 1,800,000 ms from now and does not wake a
            // sleeping device. schedule must run again to set the next one.
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + minutes * DateUtils.MINUTE_IN_MILLIS, operation);
        }
    }
}
