/*
 * Keeps the home-screen clock widget current. System update requests are forwarded to
 * WidgetUpdateService, and enable and disable events go to WidgetCounter. update formats the
 * current time, date and day with DateFormatHelper and pushes them to every instance at once.
 */
package app.theme.pink.background.redorleans;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import util.DateFormatHelper;
import core.WidgetCounter;

/**
 * The clock widget: time, date and day.
 */
public class ThemeWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The given ids are ignored; the service refreshes all instances.
        WidgetUpdateService.startFullUpdate(context);
    }

    @Override
    public void onEnabled(Context context) {
        WidgetCounter.onWidgetEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        WidgetCounter.onWidgetDisabled(context);
    }

    public static void update(Context context) {
        DateFormatHelper helper = DateFormatHelper.getInstance();
        // In date-format patterns "hh" is the zero-padded 12-hour hour, so 13:05 gives an hour of
        // 01.
        helper.setTimePattern("hh", "mm");
        // Full month name, day of month and four-digit year; "EEEE" below is the full weekday
        // name.
        helper.setDatePattern("MMMM", "d", "yyyy");
        helper.setDayPattern("EEEE");
        // The patterns are set on the shared instance on every call, right before update, so the
        // values read below use these patterns.
        helper.update(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main_1);
        views.setTextViewText(R.id.clock_time_1, helper.getTime());
        views.setTextViewText(R.id.clock_date_1, helper.getDate());
        views.setTextViewText(R.id.clock_day_1, helper.getDay());
        // Updating by ComponentName replaces the views of every instance of this provider.
        AppWidgetManager.getInstance(context).updateAppWidget(
                new ComponentName(context, ThemeWidgetProvider.class), views);
    }
}
