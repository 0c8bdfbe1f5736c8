/*
 * Builds and posts one notification from the current weather held by WeatherManager. The icon and
 * text are chosen by weather id, the city is the title, and a tap opens MainActivity.
 */
package util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.survivingwithandroid.weather.lib.model.CurrentWeather;

/**
 * Posts the held weather as a notification; nothing while none is held.
 */
public class NotificationUpdater {
    public static final int NOTIFICATION_ID = 1;

    public static void update(Context context) {
        CurrentWeather current = WeatherManager.getInstance(context).getCurrentWeather();
        if (current == null) {
            return;
        }
        int weatherId = current.weather.currentCondition.getWeatherId();
        String condition = current.weather.currentCondition.getCondition();
        // From Android O the builder needs a channel id. WeatherNotifier.init creates that channel
        // and has to run before this.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, WeatherNotifier.CHANNEL_ID)
                : new Notification.Builder(context);
        // The text is the group's string plus the rounded temperature, so a temperature of 12.5
        // shows as 13 degrees.
        builder.setSmallIcon(WeatherIconMapper.getIconRes(condition, weatherId))
                .setContentTitle(current.weather.location.getCity())
                .setContentText(context.getString(WeatherTextMapper.getTextRes(condition, weatherId))
                        + ", " + Math.round(current.weather.temperature.getTemp()) + "\u00b0")
                .setContentIntent(PendingIntentFactory.create(context));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id makes each call replace the previous notification rather than add a new
        // one.
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
