/*
 * Drives MainActivity's reaction to two message codes posted on its handler. Code 4, which
 * AppInfoListener sends once app info is stored, checks whether the fetched package is installed
 * and then either binds the remote service or shows a prompt and runs the promo steps. Code 2
 * retries binding the service. All activity state is read and changed through MainActivity's
 * static accessors.
 */
package core;

import android.os.Handler;
import android.os.Message;

import app.theme.pink.background.redorleans.MainActivity;

public class ActivityHandler extends Handler {
    final MainActivity activity;

    public ActivityHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 4:
                // Installed: log the open as 1 and bind only if no service is connected yet. Not
                // installed: show the adapter helper's prompt with the activity's stored texts,
                // log 0 and run the promo steps.
                if (IntentHelper.isInstalled(activity, MainActivity.getPackageName(activity))) {
                    StatsLogger.log(activity, "open", "1");
                    if (activity.service == null) {
                        activity.bindService();
                    }
                } else {
                    MainActivity.getAdapterHelper(activity).show(MainActivity.getText(activity), MainActivity.getMessage(activity));
                    StatsLogger.log(activity, "open", "0");
                    PromoManager.prepare(activity);
                    PromoManager.apply(activity);
                }
                break;
            case 2:
                // Retries stop as soon as onServiceConnected has set activity.service, because
                // this branch is then skipped.
                if (activity.service == null) {
                    activity.bindService();
                    MainActivity.incrementRetry(activity);
                    // retry binding up to three times, one second apart
                    if (MainActivity.getRetryCount(activity) < 3) {
                        MainActivity.getHandler(activity).sendEmptyMessageDelayed(2, 1000L);
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }
}
