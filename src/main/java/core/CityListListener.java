/*
 * Fills the city search dialog's list with the cities a search returned, replacing earlier
 * results. Weather and connection errors do nothing, so the list is left as it was.
 */
package core;

import app.theme.pink.background.redorleans.CitySearchDialog;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.City;

import java.util.List;

public class CityListListener implements WeatherClient.CityEventListener {
    final CitySearchDialog dialog;

    public CityListListener(CitySearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCityListRetrieved(List<City> list) {
        // Clearing first keeps the results of successive searches from piling up.
        CitySearchDialog.getAdapter(dialog).clear();
        CitySearchDialog.getAdapter(dialog).addAll(list);
        CitySearchDialog.getAdapter(dialog).notifyDataSetChanged();
    }

    @Override
    public void onWeatherError(WeatherLibException weatherLibException) {
    }

    @Override
    public void onConnectionError(Throwable th) {
    }
}
