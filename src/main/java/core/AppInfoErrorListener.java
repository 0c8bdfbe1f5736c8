/*
 * Handles a failed Volley request for app info by writing only a debug log line; the activity
 * reference it holds is never read.
 */
package core;

import app.theme.pink.background.redorleans.MainActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class AppInfoErrorListener implements Response.ErrorListener {

    final MainActivity activity;

    public AppInfoErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Logger.d("xlb", "onErrorResponse:");
    }

}
