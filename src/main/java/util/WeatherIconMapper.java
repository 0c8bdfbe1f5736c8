/*
 * Turns a weather id into a drawable by way of group(), which WeatherTextMapper also uses; the
 * condition argument is not read.
 */
package util;

import app.theme.pink.background.redorleans.R;

public class WeatherIconMapper {
    /**
     * The order must match group's indices 0 to 6 and the TEXTS array.
     */
    private static final int[] ICONS = { R.drawable.weather_storm, R.drawable.weather_rain,
            R.drawable.weather_snow, R.drawable.weather_mist, R.drawable.weather_sunny,
            R.drawable.weather_cloudy, R.drawable.weather_other };

    public static int getIconRes(String condition, int weatherId) {
        return ICONS[group(weatherId)];
    }

    /**
     * OpenWeatherMap id groups: 2xx storm, 3xx drizzle and 5xx rain, 6xx snow, 7xx mist, 800
     * clear, 80x clouds, anything else other.
     */
    static int group(int weatherId) {
        // For example, 501 gives 1 and 804 gives 5, while 900, 0 or a negative id falls through to
        // 6.
        if (weatherId >= 200 && weatherId < 300) {
            return 0;
        } else if (weatherId >= 300 && weatherId < 600) {
            return 1;
        } else if (weatherId >= 600 && weatherId < 700) {
            return 2;
        } else if (weatherId >= 700 && weatherId < 800) {
            return 3;
        } else if (weatherId == 800) {
            return 4;
        } else if (weatherId > 800 && weatherId < 900) {
            return 5;
        }
        return 6;
    }
}
