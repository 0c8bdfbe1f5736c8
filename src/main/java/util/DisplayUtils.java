/*
 * Reads the system-wide display metrics for the screen width and for dp conversion; 10dp at
 * density 2.625 gives 26.75, which truncates to 26.
 */
package util;

import android.content.res.Resources;

public class DisplayUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
