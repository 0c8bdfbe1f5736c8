/*
 * Renders the weather widget into a static, reusable bitmap: a background, then either the
 * current-condition icon with an "It's ..." caption, or a status message chosen by loadState.
 * Loading follows the loadState field. loadWeather sets LOADDING, reads the saved city id, and
 * then either requests current and forecast weather for that city or asks the weather client to
 * find a city by location; results go to listener objects. buildViews remembers lastCity, so a
 * change of saved city forces prepareData to call loadWeather. WidgetUpdateService calls
 * refreshWidget and redrawWidget, and onDisabled frees the bitmap.
 */
package app.theme.pink.background.redorleans;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.RemoteViews;

import app.theme.weather.pref.WeatherLocationPreference;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.WeatherConfig;
import com.survivingwithandroid.weather.lib.exception.LocationProviderNotFoundException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;
import com.survivingwithandroid.weather.lib.request.WeatherRequest;

import util.DateFormatHelper;
import util.DisplayUtils;
import util.FontUtils;
import util.LocationHelper;
import util.PendingIntentFactory;
import util.WeatherIconMapper;
import util.WeatherManager;
import util.WeatherTextMapper;
import core.SettingsStore;
import core.WidgetCounter;
import core.WidgetCityListener;
import core.WidgetWeatherListener;
import core.WidgetForecastListener;

public class WeatherWidgetProvider extends AppWidgetProvider {

    public static int batteryLevel = 100;

    private static PendingIntent clickIntent;

    /**
     * drawWeather uses this only when no current weather is cached: FAILED and UNKOWN show the
     * no-data text, LOADDING shows the loading text, NOPROVIDER shows the no-location text, and
     * SUCESSED draws an empty string.
     */
    public static enum WeatherState {
        UNKOWN, LOADDING, SUCESSED, FAILED, NOPROVIDER
    }

    /**
     * 62.04% of the screen width, capped at 670 px; on a 1080 px wide screen that is 670, and the
     * height is (int)(670 * 1.3910447) = 931.
     */
    private static final int widgetWidth = Math.min((int) (DisplayUtils.getScreenWidth() * 0.6203704f), 670);
    private static final int widgetHeight = (int) (widgetWidth * 1.3910447f);
    private static final int widgetPadding = DisplayUtils.dpToPx(8f);

    private static boolean initialized = false;

    private static WeatherState loadState = WeatherState.UNKOWN;

    /**
     * Starts empty, so the first non-empty city id read in buildViews counts as a change and
     * forces a reload.
     */
    private static String lastCity = "";

    private static Bitmap weatherBitmap;
    private static Canvas weatherCanvas;

    private static String[] dayNames = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };

    private static String celsiusUnit = "C";
    private static String fahrenheitUnit = "F";

    public static void updateWidget(Context ctx, RemoteViews views) {
        pushViews(ctx, views);
    }

    /**
     * Goes straight to requestWeather without checking or changing loadState, unlike loadWeather.
     */
    public static void updateWeather(Context context, String city) {
        requestWeather(context, city);
    }

    public static RemoteViews createViews(Context context) {
        return buildViews(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WidgetUpdateService.startFullUpdate(context);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
            int appWidgetId, Bundle newOptions) {
    }

    @Override
    public void onEnabled(Context context) {

        // Starts the service with the time action, which refreshes this widget with forceRefresh
        // true and so starts the first weather load.
        WidgetUpdateService.startWeatherUpdate(context);

        WidgetCounter.onWidgetEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {

        releaseResources();

        WidgetCounter.onWidgetDisabled(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    }

    /**
     * With forceRefresh true, prepareData calls loadWeather, which does nothing while a load is
     * already LOADDING.
     */
    public static void refreshWidget(Context context, boolean forceRefresh) {
        RemoteViews view = createWidgetViews(context, forceRefresh);
        pushViews(context, view);
    }

    /**
     * Refreshes data only if the saved city has changed since the last build; otherwise it just
     * redraws from cached weather and the current state.
     */
    public static void redrawWidget(Context context) {
        RemoteViews view = buildViews(context);
        pushViews(context, view);
    }

    /**
     * Also the way out of LOADDING, so it re-enables loadWeather.
     */
    public static WeatherState setState(WeatherState state) {
        loadState = state;
        return loadState;
    }

    private static void releaseResources(){
        if(weatherBitmap != null && !weatherBitmap.isRecycled()){
            weatherBitmap.recycle();
            weatherBitmap = null;
        }
        if(weatherCanvas != null){
            weatherCanvas = null;
        }
    }

    /**
     * prepareData runs before rendering because it may start a load and change loadState, and the
     * status text drawn next depends on that state. The click target opens WidgetConfigActivity,
     * not the stored clickIntent.
     */
    private static RemoteViews createWidgetViews(Context context, boolean forceRefresh) {
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.widget_main_2);
        prepareData(context, forceRefresh);
        Bitmap widget = renderBitmap(context);
        views.setImageViewBitmap(R.id.widget_2, widget);
        if (!initialized) {
            clickIntent = PendingIntentFactory.create(context);
            initialized = true;
        }
        views.setOnClickPendingIntent(R.id.widget_weather_2, createClickIntent(context));
        return views;
    }

    private static RemoteViews buildViews(Context context) {
        // The city id comes from the location stored through LocationHelper and may be empty when
        // none is saved.
        String city = WeatherLocationPreference.getCityId(LocationHelper.readLocation(context.getContentResolver()));
        boolean forceRefresh = false;

        // When both values are empty nothing changes. Otherwise a mismatch forces a refresh and
        // records the new value; for example, lastCity "" and city "123" force a refresh and set
        // lastCity to "123", and a later empty city forces one again.
        if (!TextUtils.isEmpty(city) || !TextUtils.isEmpty(lastCity)) {
            if (!lastCity.equals(city)) {
                forceRefresh = true;
                lastCity = city;
            }
        }

        RemoteViews view = createWidgetViews(context, forceRefresh);

        return view;
    }

    private static void prepareData(Context context, Boolean isRefresh) {
        DateFormatHelper.getInstance().setTimePattern("hh", "mm");
        DateFormatHelper.getInstance().setDatePattern("MMMM", "d", "yyyy");
        DateFormatHelper.getInstance().update(context);
        DateFormatHelper.getInstance().setDayPattern("EEEE");

        // Loads when nothing is cached and no load has been tried yet (UNKOWN), or when forced.
        // After FAILED or NOPROVIDER only a forced refresh or a city change starts another load.
        if ((WeatherManager.getInstance(context).getCurrentWeather() == null && loadState == WeatherState.UNKOWN)
                || isRefresh) {
            loadWeather(context);
        }
    }

    private static Bitmap renderBitmap(Context context) {
        if(weatherBitmap == null){
            weatherBitmap = Bitmap.createBitmap(widgetWidth + widgetPadding * 2, widgetHeight
                            + widgetPadding * 2,
                    Bitmap.Config.ARGB_8888);
        }
        if(weatherCanvas == null){
            weatherCanvas = new Canvas(weatherBitmap);
        }
        // Clears the reused bitmap so text or icons from an earlier state do not stay on screen.
        weatherBitmap.eraseColor(Color.TRANSPARENT);
        drawWeather(context);

        return weatherBitmap;
    }

    private static void drawWeather(Context context) {

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap backgroundBmp = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.widget_bg_2);
        int backgroundWidth = backgroundBmp.getWidth();
        int backgroundHeight = backgroundBmp.getHeight();
        // Centres the background in the widget area and shifts it by the padding, as the battery
        // widget does.
        int backgroundLeft = (widgetWidth - backgroundWidth) / 2 + widgetPadding;
        int backgroundTop = (widgetHeight - backgroundHeight) / 2 + widgetPadding;
        int canvasCenterX = widgetWidth / 2 + widgetPadding;
        int canvasCenterY = widgetHeight / 2 + widgetPadding;


        weatherCanvas.drawBitmap(backgroundBmp, backgroundLeft, backgroundTop, paint);

        Rect bitmapBounds = new Rect();

        // The typeface is looked up by a name held in a string resource and is used for both the
        // caption and the status text.
        Typeface weatherFont = FontUtils.getTypeface(context, context
                .getResources().getString(R.string.weather_font_type));

        paint.setTypeface(weatherFont);
        paint.setTextSize(context.getResources().getDimension(R.dimen.weather02_font_size));
        paint.setColor(context.getResources().getColor(R.color.weather_color_2));

        // Draw current weather
        CurrentWeather cWeather = WeatherManager.getInstance(context).getCurrentWeather();
        if (cWeather != null) {
            // The icon and caption resources both come from the current condition's text and
            // weather id.
            int resId = WeatherIconMapper.getIconRes(
                    cWeather.weather.currentCondition.getCondition(),
                    cWeather.weather.currentCondition.getWeatherId());

            int cWeatherTextId = WeatherTextMapper.getTextRes(cWeather.weather.currentCondition
                    .getCondition(), cWeather.weather.currentCondition.getWeatherId());

            // Draw weather image
            Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            int width = iconBitmap.getWidth();
            int height = iconBitmap.getHeight();

            Matrix matrix = new Matrix();
            // Shrinks the icon to 80% before drawing; an icon of 200 by 150 becomes 160 by 120.
            matrix.postScale(0.8f, 0.8f); // resize

            Bitmap resizedBitmap = Bitmap.createBitmap(iconBitmap, 0, 0, width, height, matrix, true);

            // The icon is centred horizontally on the background, with its top at 30% of the
            // background height.
            int bitmapLeft = backgroundLeft + (backgroundWidth - resizedBitmap.getWidth()) / 2;
            int bitmapTop = backgroundTop + (int) (backgroundHeight * 30 / 100.0f);
            weatherCanvas.drawBitmap(resizedBitmap, bitmapLeft, bitmapTop, paint);

            // Draw text
            String weatherText = context.getResources().getString(cWeatherTextId);
            if (!TextUtils.isEmpty(weatherText)) {
                weatherText = "It's " + weatherText;
                paint.setTextAlign(Align.CENTER);
                paint.getTextBounds(weatherText, 0, weatherText.length(), bitmapBounds);
                int textLeft = backgroundLeft + backgroundWidth / 2;
                // Adding the text-bounds height moves the baseline down so the top of the caption
                // sits at about 60% of the background height.
                int textTop = backgroundTop + (int) (backgroundHeight * 60 / 100.0f)
                        + bitmapBounds.height();
                weatherCanvas.drawText(weatherText, textLeft, textTop, paint);
            }
        } else {
            // Starts empty, so a state with no matching branch (SUCESSED) draws nothing visible.
            String noDataStr = "";
            paint.setTextAlign(Align.CENTER);
            paint.setTextSize(context.getResources().getDimension(R.dimen.loading_font_size));

            if (loadState == WeatherState.FAILED || loadState == WeatherState.UNKOWN) {
                noDataStr = context.getResources().getString(R.string.weather_no_data_1);
            } else if (loadState == WeatherState.LOADDING) {
                noDataStr = context.getResources().getString(R.string.text_loading);
            } else if (loadState == WeatherState.NOPROVIDER) {
                noDataStr = context.getResources().getString(R.string.weather_no_location);
            }

            paint.getTextBounds(noDataStr, 0, noDataStr.length(), bitmapBounds);
            int textLeft = backgroundLeft + backgroundWidth / 2;
            // As with the caption, the bounds height is added so the message's top sits at about
            // 45% of the background height.
            int textTop = backgroundTop + (int) (backgroundHeight * 45 / 100.0f)
                    + bitmapBounds.height();

            weatherCanvas.drawText(noDataStr, textLeft, textTop, paint);
        }
    }

    public static void loadWeather(Context context) {

        // LOADDING is set before buildViews because buildViews can reach prepareData, which calls
        // back into this method; the guard stops that recursion. Until setState or one of the
        // failure paths below changes the state, further loads are skipped.
        if (loadState != WeatherState.LOADDING) {
            loadState = WeatherState.LOADDING;
            RemoteViews view = buildViews(context);
            String cityId = WeatherLocationPreference.getCityId(LocationHelper.readLocation(context
                    .getContentResolver()));

            // With no saved city, the widget either reports that no location provider exists or
            // searches for a city from the device location.
            if (TextUtils.isEmpty(cityId)) {
                String provider = LocationHelper.getProvider(context);
                if (provider == null) {
                    // NOPROVIDER is not UNKOWN, so the redraw below shows the no-location message
                    // without prepareData starting another load.
                    loadState = WeatherState.NOPROVIDER;
                    view = buildViews(context);
                    redrawWidget(context);
                } else {

                    WeatherClient weatherClient = WeatherManager.getInstance(context).getClient();
                    if (weatherClient != null) {
                        try {
                            // This search answers through WidgetCityListener; loadState stays
                            // LOADDING here until something outside this method changes it.
                            weatherClient.searchCityByLocation(WeatherClient.createDefaultCriteria(),
                                    new WidgetCityListener(context));
                        } catch (LocationProviderNotFoundException e) {
                            loadState = WeatherState.FAILED;
                            view = buildViews(context);
                            pushViews(context, view);
                        } catch (SecurityException e2) {
                            loadState = WeatherState.FAILED;
                            view = buildViews(context);
                            pushViews(context, view);
                        }
                    } else {
                        // Without a weather client no search can start, so the state goes straight
                        // to FAILED.
                        loadState = WeatherState.FAILED;
                        view = buildViews(context);
                        pushViews(context, view);
                    }
                }
            } else {
                // loadState is left LOADDING, and the weather listeners report the result.
                requestWeather(context, cityId);
            }
        }
    }

    /**
     * Updates the client's shared config and then fires two requests for the same city, one for
     * current conditions and one for the forecast. If there is no client, the state becomes FAILED
     * and the widget is redrawn.
     */
    private static void requestWeather(Context context, String cityId) {
        WeatherClient weatherClient = WeatherManager.getInstance(context).getClient();
        if (weatherClient == null) {
            loadState = WeatherState.FAILED;
            redrawWidget(context);
            return;
        }
        WeatherConfig cfg = WeatherManager.getInstance(context).getConfig();
        cfg.ApiKey = "YOUR_OPENWEATHERMAP_API_KEY";
        String unit = Settings.System.getString(context.getContentResolver(), SettingsStore.KEY_UNIT);
        // Both the result count and the forecast length are limited to 3.
        cfg.maxResult = 3;
        cfg.numDays = 3;
        // Only the stored value "C" selects metric units; "F", any other value or a missing
        // setting selects imperial.
        cfg.unitSystem = celsiusUnit.equals(unit) ? WeatherConfig.UNIT_SYSTEM.M : WeatherConfig.UNIT_SYSTEM.I;

        weatherClient.updateWeatherConfig(cfg);

        WeatherRequest req = new WeatherRequest(cityId);

        weatherClient.getCurrentCondition(req, new WidgetWeatherListener(context));
        weatherClient.getForecastWeather(req, new WidgetForecastListener(context));
    }

    private static void pushViews(Context ctx, RemoteViews views) {
        ComponentName thisWidget = new ComponentName(ctx, WeatherWidgetProvider.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(ctx);
        manager.updateAppWidget(thisWidget, views);
    }

    /**
     * Uses request code 0 and no flags, so the system returns the same PendingIntent for this
     * equal intent each time the views are built.
     */
    private static PendingIntent createClickIntent(Context context) {
        Intent intent = new Intent(context, WidgetConfigActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        return pendingIntent;
    }

}
