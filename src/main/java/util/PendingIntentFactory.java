/*
 * Wraps an explicit MainActivity intent with request code 0 and no flags, so every call yields a
 * matching PendingIntent.
 */
package util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.theme.pink.background.redorleans.MainActivity;

public class PendingIntentFactory {

    public static PendingIntent create(Context context) {
        return PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
    }
}
