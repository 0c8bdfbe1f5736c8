/*
 * Creates the low-importance notification channel that NotificationUpdater posts to, using a
 * string resource for its visible name.
 */
package util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import app.theme.pink.background.redorleans.R;

public class WeatherNotifier {
    public static final String CHANNEL_ID = "weather";

    public static void init(Context context) {
        // Channels exist only from Android O; on older versions this does nothing, and the builder
        // there needs no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.weather_channel), NotificationManager.IMPORTANCE_LOW));
        }
    }
}
