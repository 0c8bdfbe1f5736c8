/*
 * Registers itself for connectivity broadcasts between start and stop, and on each one reports
 * whether an active network is connected. Callers create it, set a listener and then call start;
 * stop must come after a start.
 */
package core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells its listener whether the device is connected each time connectivity changes.
 */
public class ConnectionManager extends BroadcastReceiver {

    public interface Listener {
        void onChanged(boolean connected);
    }

    private final Context context;
    private Listener listener;

    private ConnectionManager(Context context) {
        this.context = context;
    }

    public static ConnectionManager create(Context context) {
        return new ConnectionManager(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        // Every start registers again. Calling stop while not registered throws
        // IllegalArgumentException.
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void stop() {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        // Reads the current active network instead of the broadcast's extras, so the answer
        // reflects the state at delivery time.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (listener != null) {
            // No active network counts as disconnected.
            listener.onChanged(info != null && info.isConnected());
        }
    }
}
