/*
 * A process-wide holder built on the first call to getInstance. The constructor wires a WeatherLib
 * client for OpenWeatherMap to this instance's config. Callers store the latest current weather
 * here and read it back, for example NotificationUpdater. Nothing is persisted, so the held
 * weather stays null after a restart until saveCurrent runs.
 */
package util;

import android.content.Context;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.WeatherConfig;
import com.survivingwithandroid.weather.lib.client.okhttp.WeatherDefaultClient;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;
import com.survivingwithandroid.weather.lib.provider.openweathermap.OpenweathermapProviderType;

/**
 * One per app: the OpenWeatherMap client, its config and the last results, kept in memory.
 */
public class WeatherManager {
    private static WeatherManager instance;

    private final WeatherConfig config = new WeatherConfig();
    private WeatherClient client;
    private CurrentWeather currentWeather;
    private WeatherForecast forecast;

    private WeatherManager(Context context) {
        // A failed build is swallowed and leaves client null, so callers of getClient must handle
        // null.
        try {
            client = new WeatherClient.ClientBuilder().attach(context)
                    .httpClient(WeatherDefaultClient.class)
                    .provider(new OpenweathermapProviderType()).config(config).build();
        } catch (Exception e) {
            client = null;
        }
    }

    public static synchronized WeatherManager getInstance(Context context) {
        if (instance == null) {
            // Using the application context keeps the singleton from holding an activity.
            instance = new WeatherManager(context.getApplicationContext());
        }
        return instance;
    }

    public WeatherClient getClient() {
        return client;
    }

    public WeatherConfig getConfig() {
        return config;
    }

    public void saveCurrent(CurrentWeather weather) {
        // This replaces any earlier result; passing null clears it and makes NotificationUpdater
        // post nothing.
        currentWeather = weather;
    }

    public void saveForecast(WeatherForecast weatherForecast) {
        forecast = weatherForecast;
    }

    public CurrentWeather getCurrentWeather() {
        return currentWeather;
    }
}
