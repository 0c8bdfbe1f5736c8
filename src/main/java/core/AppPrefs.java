/*
 * Keeps one string, the launcher package, under the key "pkg" in the private "app" preferences.
 */
package core;

import android.content.Context;

/**
 * Remembers the launcher package that the maker's server named.
 */
public class AppPrefs {
    private static final String PREFS = "app";
    private static final String KEY_PACKAGE = "pkg";

    public static void store(Context context, String packageName) {
        // apply writes asynchronously, but load sees the new value at once.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_PACKAGE, packageName).apply();
    }

    public static String load(Context context) {
        // Null until store has been called.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_PACKAGE, null);
    }
}
