/*
 * Registers for battery changes between start and stop, turns each broadcast into a percentage,
 * keeps the latest one and passes it to the callback. Battery change is a sticky broadcast, so
 * registering delivers the current state right away.
 */
package core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Follows the battery and calls back with its level in percent on every change.
 */
public class StateMonitor extends BroadcastReceiver {

    public interface Callback {
        void onCallback(int level);
    }

    private final Context context;
    private Callback callback;
    private int batteryLevel;

    private StateMonitor(Context context) {
        this.context = context;
    }

    public static StateMonitor create(Context context) {
        return new StateMonitor(context);
    }

    public void setListener(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public void stop() {
        context.unregisterReceiver(this);
    }

    /**
     * 0 until the first broadcast arrives.
     */
    public int getBatteryLevel() {
        return batteryLevel;
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        // A missing scale falls back to 100.
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // An integer percentage: level 45 with scale 50 gives 90, and level 2 with scale 3 gives
        // 66. A scale of 0 or less is treated as 100, so the division never fails.
        batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / (scale > 0 ? scale : 100);
        if (callback != null) {
            callback.onCallback(batteryLevel);
        }
    }
}
