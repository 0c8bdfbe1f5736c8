/*
 * Keeps one counter per event and value pair in private preferences; each call reads the current
 * count, which is 0 when absent, and writes back that count plus one with an asynchronous apply.
 */
package core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts each event and value pair in the "stats" preferences, under "event:value".
 */
public class StatsLogger {
    public static final String PREFS = "stats";

    public static void log(Context context, String event, String value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = event + ":" + value;
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }
}
