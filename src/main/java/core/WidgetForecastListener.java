/*
 * Handles forecast results for the weather widget. A forecast is saved through WeatherManager,
 * then the state becomes SUCESSED and the widget views are rebuilt and pushed. Connection and
 * weather errors set FAILED and redraw.
 */
package core;

import android.content.Context;

import app.theme.pink.background.redorleans.WeatherWidgetProvider;
import util.WeatherManager;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;

public final class WidgetForecastListener implements WeatherClient.ForecastWeatherEventListener {
    final Context context;

    public WidgetForecastListener(Context context) {
        this.context = context;
    }

    public void onConnectionError(Throwable th) {
        WeatherWidgetProvider.setState(WeatherWidgetProvider.WeatherState.FAILED);
        WeatherWidgetProvider.updateWidget(context, WeatherWidgetProvider.createViews(context));
    }

    public void onWeatherError(WeatherLibException weatherLibException) {
        WeatherWidgetProvider.setState(WeatherWidgetProvider.WeatherState.FAILED);
        WeatherWidgetProvider.updateWidget(context, WeatherWidgetProvider.createViews(context));
    }

    public void onWeatherRetrieved(WeatherForecast forecast) {
        // Saving comes first, so the views built below are created after the new forecast is
        // stored.
        WeatherManager.getInstance(context).saveForecast(forecast);
        WeatherWidgetProvider.setState(WeatherWidgetProvider.WeatherState.SUCESSED);
        WeatherWidgetProvider.updateWidget(context, WeatherWidgetProvider.createViews(context));
    }

}
