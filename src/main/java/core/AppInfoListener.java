/*
 * Takes the Volley JSON reply for app info and copies its pkg, btn and txt fields into
 * MainActivity. It saves the package name to preferences, then posts message 4 so that
 * ActivityHandler acts on the new values.
 */
package core;

import app.theme.pink.background.redorleans.MainActivity;

import com.android.volley.Response;

import org.json.JSONObject;

public class AppInfoListener implements Response.Listener {
    final MainActivity activity;

    public AppInfoListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onResponse(Object obj) {
        handleResponse((JSONObject) obj);
    }

    public void handleResponse(JSONObject response) {
        // A missing field throws JSONException, which is swallowed; fields read before it stay
        // set, and message 4 is not sent.
        try {
            MainActivity.setPackageName(activity, response.getString("pkg"));
            AppPrefs.store(activity.getApplicationContext(), MainActivity.getPackageName(activity));
            MainActivity.setButtonText(activity, response.getString("btn"));
            MainActivity.setMessageText(activity, response.getString("txt"));
            MainActivity.getHandler(activity).sendEmptyMessage(4);
        } catch (Exception ignored) {
        }
    }

}
