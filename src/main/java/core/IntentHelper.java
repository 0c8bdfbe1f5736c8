/*
 * Helpers for other packages: whether one is installed, and an intent that opens its store page.
 */
package core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class IntentHelper {

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, which counts as
            // not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The package's store page, with the app name as referrer.
     */
    public static Intent themeIntent(String packageName, String appName) {
        // The app name is URI-encoded, so "My Theme" becomes "My%20Theme" in the referrer.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName
                + "&referrer=" + Uri.encode(appName)));
    }
}
