/*
 * Records one "track:click" count in StatsLogger's preferences on each call.
 */
package core;

import android.app.Application;

public class Tracker {

    public static void track(Application application) {
        StatsLogger.log(application, "track", "click");
    }
}
