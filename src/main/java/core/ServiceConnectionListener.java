/*
 * Keeps MainActivity.service in step with the bound remote service. The field is set to the
 * binder's RemoteService interface on connect and cleared on disconnect, and each event is logged
 * in debug builds.
 */
package core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.theme.pink.background.redorleans.MainActivity;

public class ServiceConnectionListener implements ServiceConnection {
    final MainActivity activity;

    public ServiceConnectionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        if (MainActivity.isDebug()) {
            Logger.d("QHBpyQYqdActivity", "onServiceDisconnected name  == " + componentName);
        }
        // Clearing the field lets ActivityHandler's null checks bind again on its next message.
        activity.service = null;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        if (MainActivity.isDebug()) {
            Logger.d("QHBpyQYqdActivity", "onServiceConnected name  == " + componentName);
        }
        activity.service = RemoteService.Stub.asInterface(iBinder);
    }
}
