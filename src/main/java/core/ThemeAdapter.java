/*
 * Backs a grid of theme cards. getCount caps the list at the given count, and getView fills a
 * recycled or newly inflated card from one ThemeData. The card's preview comes from an in-memory
 * cache keyed by the preview string. On a cache miss, getView stores null as a marker and starts
 * one download through ServiceHelper. On success it stores the decoded bitmap and calls
 * notifyDataSetChanged, so the grid redraws and getView finds the image.
 */
package core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.theme.R;
import app.theme.fragment.ThemeObj;
import app.theme.pink.background.redorleans.BackgroundService;
import util.DisplayUtils;

/**
 * The themes of a catalog: preview, name and a "new" mark. Each preview is downloaded once.
 */
public class ThemeAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<ThemeObj.ThemeData> list;
    private final int columns;
    private final int count;
    /**
     * Maps each preview key to its bitmap. A key that is present with a null value means the
     * download is pending, failed or could not be decoded, and it is never requested again.
     */
    private final Map<String, Bitmap> previews = new HashMap<>();

    public ThemeAdapter(Activity activity, List<ThemeObj.ThemeData> list, int columns, int count) {
        this.activity = activity;
        this.list = list;
        this.columns = columns;
        this.count = count;
    }

    @Override
    public int getCount() {
        // For example, count 6 with 10 themes shows 6 cards, and count 6 with 4 themes shows 4.
        return Math.min(count, list.size());
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.item_theme, parent, false);
        final ThemeObj.ThemeData data = list.get(position);
        ((TextView) view.findViewById(R.id.theme_name)).setText(data.name);
        view.findViewById(R.id.theme_new).setVisibility(data.getNewFlag() == 1 ? View.VISIBLE : View.GONE);
        ImageView preview = view.findViewById(R.id.theme_preview);
        // A 1080-pixel-wide screen with 3 columns gives a 360-pixel minimum height; a columns
        // value of 0 would throw ArithmeticException here.
        preview.setMinimumHeight(DisplayUtils.getScreenWidth() / columns);
        // This is set even when the cache holds null, so a recycled card never keeps the previous
        // theme's image.
        preview.setImageBitmap(previews.get(data.preview));
        if (!previews.containsKey(data.preview)) {
            previews.put(data.preview, null);
            ServiceHelper.getInstance(activity).download(new BackgroundService.Task(data.preview) {
                @Override
                protected void onResult(byte[] bytes) {
                    if (bytes != null) {
                        previews.put(data.preview, BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                        notifyDataSetChanged();
                    }
                }
            });
        }
        return view;
    }
}
