/*
 * Draws a battery-level home-screen widget into one reusable off-screen bitmap and pushes it to
 * every instance of this provider. WidgetUpdateService calls setBatteryLevel, which stores the
 * level in a static field and then runs buildViews, createWidgetViews, renderBitmap, drawFrame and
 * drawBattery in turn before pushViews hands the result to AppWidgetManager. The bitmap and its
 * canvas are static, created lazily on the first render and shared by every later render.
 * onDisabled recycles and clears them so that the next render allocates them again. The
 * framework's onUpdate does no drawing here and only asks the service for a full update.
 */
package app.theme.pink.background.redorleans;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.RemoteViews;

import util.DateFormatHelper;
import util.DisplayUtils;
import util.PendingIntentFactory;
import core.WidgetCounter;

public class BatteryWidgetProvider extends AppWidgetProvider {
    /**
     * Read by drawBattery for both the percentage text and the number of dots; it stays 100 until
     * setBatteryLevel is first called.
     */
    public static int batteryLevel = 100;
    /**
     * Reused across renders; it and batteryCanvas must be created and dropped together, because
     * the canvas draws into this exact bitmap.
     */
    private static Bitmap batteryBitmap;
    private static Canvas batteryCanvas;

    enum BatteryState {
        UNKOWN, LOADDING, SUCESSED, FAILED
    }

    private static PendingIntent clickIntent;

    /**
     * 37.96% of the screen width, capped at 410 px; on a 1080 px wide screen 1080 * 0.37962964
     * gives 410, and the height is then (int)(410 * 1.2829268) = 525.
     */
    private static final int widgetWidth = Math.min((int) (DisplayUtils.getScreenWidth() * 0.37962964f), 410);
    private static final int widgetHeight = (int) (widgetWidth * 1.2829268f);
    /**
     * Added on every side of the bitmap, so the bitmap is widgetWidth + 2 * padding by
     * widgetHeight + 2 * padding.
     */
    private static final int widgetPadding = DisplayUtils.dpToPx(8f);

    /**
     * Makes sure the click PendingIntent is built only once per process and then reused for every
     * later RemoteViews.
     */
    private static boolean initialized = false;

    static private BatteryState loadState = BatteryState.UNKOWN;

    private static String[] dayNames = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Drawing is left to the service's full update, which redraws this widget together with
        // the other widgets.
        WidgetUpdateService.startFullUpdate(context);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
            int appWidgetId, Bundle newOptions) {
    }

    @Override
    public void onEnabled(Context context) {

        WidgetCounter.onWidgetEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {

        // The cached bitmap is released before the counter is told, so no later render in this
        // process reuses a recycled bitmap.
        releaseResources();
        WidgetCounter.onWidgetDisabled(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    }

    /**
     * The redraw happens at once. Levels below 0 still draw one dot, and levels above 100 draw no
     * dots, because of the bands in drawBattery.
     */
    public static void setBatteryLevel(Context context, int level) {
        batteryLevel = level;

        RemoteViews view = buildViews(context);
        pushViews(context, view);
    }

    /**
     * Nulling the bitmap makes renderBitmap allocate a fresh one. The canvas is nulled too,
     * because it is bound to the recycled bitmap and cannot be pointed at a new one.
     */
    private static void releaseResources(){
        if(batteryBitmap != null && !batteryBitmap.isRecycled()){
            batteryBitmap.recycle();
            batteryBitmap = null;
        }
        if(batteryCanvas != null){
            batteryCanvas = null;
        }
    }

    /**
     * The layout's image view gets the freshly rendered bitmap and the shared click intent.
     * forceRefresh is only passed on to prepareData.
     */
    private static RemoteViews createWidgetViews(Context context, boolean forceRefresh) {
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.widget_main_3);
        prepareData(context, forceRefresh);
        Bitmap widget = renderBitmap(context);
        views.setImageViewBitmap(R.id.widget_3, widget);
        if (!initialized) {
            clickIntent = PendingIntentFactory.create(context);
            initialized = true;
        }
        views.setOnClickPendingIntent(R.id.widget_3, clickIntent);
        return views;
    }

    /**
     * The battery widget never forces a data refresh, so forceRefresh is always false on this
     * path.
     */
    private static RemoteViews buildViews(Context context) {
        boolean forceRefresh = false;
        RemoteViews view = BatteryWidgetProvider.createWidgetViews(context, forceRefresh);
        return view;
    }

    /**
     * Sets time, date and day patterns on the shared DateFormatHelper instance; update(context)
     * runs after the date pattern and before the day pattern is set.
     */
    private static void prepareData(Context context, Boolean isRefresh) {
        DateFormatHelper.getInstance().setTimePattern("hh", "mm");
        DateFormatHelper.getInstance().setDatePattern("MMMM", "d", "yyyy");
        DateFormatHelper.getInstance().update(context);
        DateFormatHelper.getInstance().setDayPattern("EEEE");
    }

    private static Bitmap renderBitmap(Context context) {
        // Lazy allocation, so the bitmap is created on the first render or again after
        // releaseResources.
        if(batteryBitmap == null){
            batteryBitmap = Bitmap.createBitmap(widgetWidth + widgetPadding * 2,
                                                widgetHeight + widgetPadding * 2,
                              Bitmap.Config.ARGB_8888);
        }
        if(batteryCanvas == null){
            batteryCanvas = new Canvas(batteryBitmap);
        }
        // The bitmap is reused, so it must be cleared first; otherwise dots from a higher earlier
        // level would stay visible after the level drops.
        batteryBitmap.eraseColor(Color.TRANSPARENT);
        drawFrame(context);
        return batteryBitmap;
    }

    private static void drawFrame(Context context) {

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The background is decoded from resources on every render; its size drives all the
        // placement that follows.
        Bitmap backgroundFrame = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.widget_bg_3);
        Bitmap batteryBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.baterry_0);
        int backgroundWidth = backgroundFrame.getWidth();
        int backgroundHeight = backgroundFrame.getHeight();

        // Centres the frame in the widget area and shifts it by the padding; for example a
        // widgetWidth of 410, a frame 380 wide and a padding of 21 give 15 + 21 = 36.
        int frameLeft = (widgetWidth - backgroundWidth) / 2 + widgetPadding;
        int frameTop = (widgetHeight - backgroundHeight) / 2 + widgetPadding;

        batteryCanvas.drawBitmap(backgroundFrame, frameLeft, frameTop, paint);

        // drawBattery works out the same frame origin again on its own, so both methods must keep
        // the same centring formula.
        drawBattery(context);
    }

    /**
     * Must run after renderBitmap has created batteryCanvas, because it draws straight onto it.
     * Every position is a percentage of the background frame size plus the frame's top-left, so
     * the layout follows the drawable's dimensions.
     */
    public static void drawBattery(Context context) {

        Bitmap backgroundFrame = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.widget_bg_3);
        Bitmap batteryBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.baterry_0);
        Bitmap mArowSimple = BitmapFactory.decodeResource(context.getResources(),R.drawable.baterry_1);
        int frameWidth = backgroundFrame.getWidth();
        int frameHeight = backgroundFrame.getHeight();
        int frameLeft = (widgetWidth - frameWidth) / 2 + widgetPadding;
        int frameTop = (widgetHeight - frameHeight) / 2 + widgetPadding;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // draw big battery;
        int batteryLeft = (int) (frameWidth * 10 / 100.0f) + frameLeft;
        // The battery outline is placed at 10% of the frame width and 40% of the frame height; for
        // a frame 380 by 500 that is 38 and 200 px from the frame origin.
        int batteryTop = (int) (frameHeight * 40 / 100.0f) + frameTop;
        batteryCanvas.drawBitmap(batteryBitmap, batteryLeft, batteryTop, paint);

        Rect boundRect = new Rect();
        paint.setColor(context.getResources().getColor(R.color.battery_color_3));
        paint.setTextSize(context.getResources().getDimension(R.dimen.battery_size_3));
        paint.setTextAlign(Align.CENTER);

        // For example a level of 57 gives "57%". With CENTER alignment the x position is the
        // text's middle, at 75% of the frame width, and the y position is the baseline, at 53% of
        // the frame height.
        String text = batteryLevel + "%";
        paint.getTextBounds(text, 0, text.length(), boundRect);

        int batteryTextLeft = (int) (frameWidth * 75 / 100.0f);
        int batteryTextTop = (int) (frameHeight * 53 / 100.0f);
        batteryTextLeft += frameLeft;
        batteryTextTop += frameTop;
        batteryCanvas.drawText(text, batteryTextLeft, batteryTextTop, paint);

        // draw dot in battery
        int dotLeft = (int) (frameWidth * 15 / 100.0f) + frameLeft;
        // Every dot shares this top, which is 42% of the frame height plus 1 dp. The slots run
        // along x at 15%, 24%, 33% and 42% of the frame width.
        int dotTop = (int) (frameHeight * 42 / 100.0f) + frameTop + DisplayUtils.dpToPx(1f);

        // The bands are at most 25 for one dot, 26 to 50 for two, 51 to 75 for three and 76 to 100
        // for four; a level of 60, for example, draws dots at the 15%, 24% and 33% slots.
        if (batteryLevel <= 25) {
            batteryCanvas.drawBitmap(mArowSimple, dotLeft, dotTop, paint);
        }

        if (batteryLevel > 25 && batteryLevel <= 50) {
            // draw 2 dot in battery
            batteryCanvas.drawBitmap(mArowSimple, dotLeft, dotTop, paint);
            dotLeft = (int) (frameWidth * 24 / 100.0f) + frameLeft;
            batteryCanvas.drawBitmap(mArowSimple, dotLeft, dotTop, paint);
        }

        if (batteryLevel > 50 && batteryLevel <= 75) {
            // draw 3 dot in battery
            batteryCanvas.drawBitmap(mArowSimple, dotLeft, dotTop, paint);
            dotLeft = (int) (frameWidth * 24 / 100.0f) + frameLeft;
            batteryCanvas.drawBitmap(mArowSimple, dotLeft, dotTop, paint);
            dotLeft = (int) (frameWidth * 33 / 100.0f) + frameLeft;
            batteryCanvas.drawBitmap(mArowSimple, dotLeft, dotTop, paint);
        }

        if (batteryLevel > 75 && batteryLevel <= 100) {
            // draw 4 dot in battery
            batteryCanvas.drawBitmap(mArowSimple, dotLeft, dotTop, paint);
            dotLeft = (int) (frameWidth * 24 / 100.0f) + frameLeft;
            batteryCanvas.drawBitmap(mArowSimple, dotLeft, dotTop, paint);
            dotLeft = (int) (frameWidth * 33 / 100.0f) + frameLeft;
            batteryCanvas.drawBitmap(mArowSimple, dotLeft, dotTop, paint);
            dotLeft = (int) (frameWidth * 42 / 100.0f) + frameLeft;
            batteryCanvas.drawBitmap(mArowSimple, dotLeft, dotTop, paint);
        }
    }

    /**
     * Updates every placed instance of this provider at once through its ComponentName, not single
     * widget ids.
     */
    private static void pushViews(Context ctx, RemoteViews views) {
        ComponentName thisWidget = new ComponentName(ctx, BatteryWidgetProvider.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(ctx);
        manager.updateAppWidget(thisWidget, views);
    }
}
