/*
 * Registers at runtime for the minute tick and for time and time-zone changes, between start and
 * stop. On each of these it calls the callback with no payload. Callers set the callback before
 * start.
 */
package core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Calls back on every minute tick and when the time or the time zone is changed.
 */
public class RefreshMonitor extends BroadcastReceiver {

    public interface Callback {
        void onCallback();
    }

    private final Context context;
    private Callback callback;

    private RefreshMonitor(Context context) {
        this.context = context;
    }

    public static RefreshMonitor create(Context context) {
        return new RefreshMonitor(context);
    }

    public void setListener(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        // ACTION_TIME_TICK is delivered only to receivers registered in code, so it is registered
        // here rather than declared.
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        context.registerReceiver(this, filter);
    }

    public void stop() {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        // Broadcasts that arrive before a callback is set are dropped.
        if (callback != null) {
            callback.onCallback();
        }
    }
}
