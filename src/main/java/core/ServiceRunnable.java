/*
 * Wraps a BackgroundService.Task as a Runnable, so running it calls handleTask on that task.
 */
package core;

import app.theme.pink.background.redorleans.BackgroundService;

public class ServiceRunnable implements Runnable {
    final BackgroundService.Task task;

    public ServiceRunnable(BackgroundService.Task task) {
        this.task = task;
    }

    public void run() {
        BackgroundService.Task.handleTask(task);
    }
}
