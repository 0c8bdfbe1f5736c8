/*
 * Handles a city lookup made for the weather widget. The first city's id is used to fetch its
 * weather, while connection and weather errors mark the widget FAILED and redraw it.
 */
package core;

import android.content.Context;

import app.theme.pink.background.redorleans.WeatherWidgetProvider;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.City;

import java.util.List;

public final class WidgetCityListener implements WeatherClient.CityEventListener {
    final Context context;

    public WidgetCityListener(Context context) {
        this.context = context;
    }

    @Override
    public void onConnectionError(Throwable th) {
        WeatherWidgetProvider.setState(WeatherWidgetProvider.WeatherState.FAILED);
        WeatherWidgetProvider.updateWidget(context, WeatherWidgetProvider.createViews(context));
    }

    @Override
    public void onCityListRetrieved(List<City> list) {
        // The state is set to SUCESSED before the list is checked, so an empty result redraws the
        // widget as successful without fetching new weather.
        WeatherWidgetProvider.setState(WeatherWidgetProvider.WeatherState.SUCESSED);
        if (list == null || list.size() <= 0) {
            WeatherWidgetProvider.updateWidget(context, WeatherWidgetProvider.createViews(context));
        } else {
            // updateWeather takes over from here, and the widget is not redrawn in this branch.
            WeatherWidgetProvider.updateWeather(context, list.get(0).getId());
        }
    }

    @Override
    public void onWeatherError(WeatherLibException weatherLibException) {
        WeatherWidgetProvider.setState(WeatherWidgetProvider.WeatherState.FAILED);
        WeatherWidgetProvider.updateWidget(context, WeatherWidgetProvider.createViews(context));
    }

}
