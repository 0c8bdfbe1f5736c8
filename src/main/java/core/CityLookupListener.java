/*
 * Handles the result of a city lookup made for the location helper. The first matching city
 * becomes the location: it is announced in a package-scoped set_automatic_value broadcast and
 * saved as name,id through SettingsStore. No match or a weather error shows the no-data message,
 * and a connection error shows the no-network one.
 */
package core;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.theme.pink.background.redorleans.CitySearchDialog;
import app.theme.weather.R;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.City;

import java.util.List;

public class CityLookupListener implements WeatherClient.CityEventListener {
    final CitySearchDialog.LocationHelper dialog;
    final Toast toast;
    final Context context;

    public CityLookupListener(CitySearchDialog.LocationHelper dialog, Toast toast, Context context) {
        this.dialog = dialog;
        this.toast = toast;
        this.context = context;
    }

    @Override
    public void onCityListRetrieved(List<City> list) {
        // Only the first city is used; for a city named Paris with id 123, the saved string is
        // Paris,123.
        if (list != null && list.size() > 0) {
            // Cancels the toast passed in before the result is announced.
            toast.cancel();
            // setPackage keeps the broadcast inside this app, where ValueChangeReceiver handles
            // the set_automatic_value action.
            dialog.getContext().sendBroadcast(new Intent("set_automatic_value").putExtra("value", list.get(0).getName()).setPackage(context.getPackageName()));
            SettingsStore.saveLocation(context.getContentResolver(), list.get(0).getName() + "," + list.get(0).getId());
            return;
        }
        CitySearchDialog.LocationHelper.showToast(context, R.string.weather_no_data);
    }

    public void onConnectionError(Throwable th) {
        CitySearchDialog.LocationHelper.showToast(context, R.string.weather_no_network);
    }

    public void onWeatherError(WeatherLibException weatherLibException) {
        CitySearchDialog.LocationHelper.showToast(context, R.string.weather_no_data);
    }
}
