/*
 * A preference that holds the weather location as "name,id" and picks it through CitySearchDialog.
 * A "set_value" broadcast carries the chosen value back. Passing it to callChangeListener lets the
 * owning screen's listener accept or reject it. The static helpers split the stored value into the
 * id part for requests and the name part for summaries.
 */
package app.theme.weather.pref;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;

import app.theme.pink.background.redorleans.CitySearchDialog;
import app.theme.weather.R;

/**
 * The weather location, "name,id". A click opens the city search; the city picked there comes
 * back as a set_value broadcast and goes through the change listener.
 */
public class WeatherLocationPreference extends Preference {

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "value" extra goes to the change listener, and that listener decides whether it
            // is kept.
            callChangeListener(intent.getStringExtra("value"));
        }
    };

    public WeatherLocationPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToActivity() {
        super.onAttachedToActivity();
        // Registers against the preference's context once the preference is attached to its
        // activity.
        getContext().registerReceiver(receiver, new IntentFilter("set_value"));
    }

    @Override
    protected void onClick() {
        getContext().startActivity(new Intent(getContext(), CitySearchDialog.class));
    }

    /**
     * The city id that WeatherRequest needs, "" when no location is set.
     */
    public static String getCityId(String location) {
        // Splits at the last comma, so "Oslo,42" gives "42". A value with no comma comes back
        // whole, because lastIndexOf returns -1 and the substring starts at 0.
        return TextUtils.isEmpty(location) ? "" : location.substring(location.lastIndexOf(',') + 1);
    }

    public static String summaryFor(Context context, String value) {
        if (TextUtils.isEmpty(value)) {
            return context.getString(R.string.location_not_set);
        }
        // The name part: "Oslo,42" shows "Oslo" and "Portland,OR,7" shows "Portland,OR". A value
        // with no comma is shown unchanged.
        return value.lastIndexOf(',') < 0 ? value : value.substring(0, value.lastIndexOf(','));
    }
}
