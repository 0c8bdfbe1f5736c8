/*
 * A bound service that queues downloads on one worker thread, so they run strictly one after
 * another. Each Task reads its URL to the end, and its onResult is posted to the main thread,
 * where UI code can use the result. Clients reach the instance through LocalBinder and hand work
 * to run.
 */
package app.theme.pink.background.redorleans;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import core.ServiceRunnable;

/**
 * Runs downloads one after another on a worker thread and hands each result back on the main
 * thread.
 */
public class BackgroundService extends Service {
    /**
     * A single thread, so a second download starts only after the first one returns.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public BackgroundService getService() {
            return BackgroundService.this;
        }
    }

    /**
     * One download. onResult gets the bytes, or null when the download failed.
     */
    public abstract static class Task {
        /**
         * Static and shared by all tasks; it is built on the main looper, so every onResult runs
         * on the UI thread, whatever thread handleTask ran on.
         */
        private static final Handler mainHandler = new Handler(Looper.getMainLooper());

        final String url;

        public Task(String url) {
            this.url = url;
        }

        protected abstract void onResult(byte[] data);

        public static void handleTask(final Task task) {
            // Any failure, from a bad URL to a dropped connection, is swallowed and leaves data
            // null, which is how onResult learns of it.
            byte[] data = null;
            try (InputStream in = new URL(task.url).openStream()) {
                data = in.readAllBytes();
            } catch (Exception ignored) {
            }
            // A final copy is needed so the anonymous Runnable can capture it.
            final byte[] result = data;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    task.onResult(result);
                }
            });
        }
    }

    public void run(Task task) {
        executor.execute(new ServiceRunnable(task));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Interrupts the running download; queued tasks never start, so their onResult is never
        // called.
        executor.shutdownNow();
        super.onDestroy();
    }
}
