/*
 * Forwards debug messages to android.util.Log under the caller's tag.
 */
package core;

import android.util.Log;

public class Logger {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
