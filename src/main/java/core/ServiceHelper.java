/*
 * A process-wide singleton that binds BackgroundService on demand. It queues download tasks until
 * the service is connected and not paused, then flush hands them over in order. A disconnect
 * clears the service and the bound flag, so the next download binds again; tasks wait in the queue
 * in the meantime.
 */
package core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import app.theme.pink.background.redorleans.BackgroundService;

/**
 * Binds BackgroundService and hands it downloads. While paused, downloads wait.
 */
public class ServiceHelper implements ServiceConnection {
    private static ServiceHelper instance;

    private final Context context;
    private final List<BackgroundService.Task> pending = new ArrayList<>();
    private BackgroundService service;
    private boolean bound;
    private boolean paused;

    private ServiceHelper(Context context) {
        this.context = context;
    }

    public static synchronized ServiceHelper getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton holds no activity.
            instance = new ServiceHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void bindService() {
        if (!bound) {
            // bound takes the result of bindService, so a failed bind is tried again on the next
            // download.
            bound = context.bindService(new Intent(context, BackgroundService.class), this, Context.BIND_AUTO_CREATE);
        }
    }

    public void download(BackgroundService.Task task) {
        // Queued first; if the service is already connected and not paused, flush sends the task
        // at once.
        pending.add(task);
        bindService();
        flush();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        flush();
    }

    private void flush() {
        // Tasks stay queued while the service is disconnected or paused; resume and
        // onServiceConnected flush them.
        if (service != null && !paused) {
            for (BackgroundService.Task task : pending) {
                service.run(task);
            }
            // Cleared only after every task has been handed to the service.
            pending.clear();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = ((BackgroundService.LocalBinder) binder).getService();
        flush();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
        bound = false;
    }
}
