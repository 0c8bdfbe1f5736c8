/*
 * Handles current-weather results for the widget. On success it sets SUCESSED, stores the weather
 * through WeatherManager and redraws the widget. Connection and weather errors set FAILED and
 * redraw.
 */
package core;

import android.content.Context;
import android.widget.RemoteViews;

import app.theme.pink.background.redorleans.WeatherWidgetProvider;
import util.WeatherManager;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;

public final class WidgetWeatherListener implements WeatherClient.WeatherEventListener {
    final Context context;

    public WidgetWeatherListener(Context context) {
        this.context = context;
    }

    @Override
    public void onConnectionError(Throwable th) {
        WeatherWidgetProvider.setState(WeatherWidgetProvider.WeatherState.FAILED);
        WeatherWidgetProvider.updateWidget(context, WeatherWidgetProvider.createViews(context));
    }

    @Override
    public void onWeatherRetrieved(CurrentWeather weather) {
        WeatherWidgetProvider.setState(WeatherWidgetProvider.WeatherState.SUCESSED);
        // The state is set before the weather is saved, whereas WidgetForecastListener saves
        // first.
        WeatherManager.getInstance(context).saveCurrent(weather);
        RemoteViews views = WeatherWidgetProvider.createViews(context);
        // Only this success path checks for null views and skips the update then; the error paths
        // pass the result of createViews straight through.
        if (views != null) {
            WeatherWidgetProvider.updateWidget(context, views);
        }
    }

    @Override
    public void onWeatherError(WeatherLibException weatherLibException) {
        WeatherWidgetProvider.setState(WeatherWidgetProvider.WeatherState.FAILED);
        WeatherWidgetProvider.updateWidget(context, WeatherWidgetProvider.createViews(context));
    }

}
