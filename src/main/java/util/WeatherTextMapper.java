/*
 * Picks the text resource for a weather id through WeatherIconMapper.group, so the text and the
 * icon always come from the same group; the condition argument is not read.
 */
package util;

import app.theme.pink.background.redorleans.R;

public class WeatherTextMapper {
    private static final int[] TEXTS = { R.string.weather_storm, R.string.weather_rain,
            R.string.weather_snow, R.string.weather_mist, R.string.weather_sunny,
            R.string.weather_cloudy, R.string.weather_other };

    public static int getTextRes(String condition, int weatherId) {
        return TEXTS[WeatherIconMapper.group(weatherId)];
    }
}
