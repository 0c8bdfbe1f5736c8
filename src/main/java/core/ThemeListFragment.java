/*
 * Shows the theme list and opens a tapped theme. A click clears the theme's new flag, launches the
 * intent built for its package and binds the shared ServiceHelper.
 */
package core;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import app.theme.R;
import app.theme.fragment.ThemeObj;

public class ThemeListFragment extends BaseThemeFragment {
    private static final String TAG = ThemeListFragment.class.getSimpleName();

    @Override
    public void attach(Activity activity) {
        super.attach(activity);
    }

    @Override
    protected void initAdapter() {
        // No adapter is created while dataList is null; otherwise paging restarts at 0.
        if (dataList != null) {
            Log.d(TAG, "initAdapter:");
            page = 0;
            adapter = new ThemeAdapter(activity, dataList, 3, itemCount);
        }
    }

    @Override
    public void onThemeClick(View view, final ThemeObj.ThemeData data) {
        // The adapter is notified only when the flag actually changed, so the changed item is
        // redrawn.
        if (data.getNewFlag() == 1) {
            data.cancelFlag();
            adapter.notifyDataSetChanged();
        }
        final String packageName = data.packageName;
        Log.d(TAG, "app_name:" + activity.getString(R.string.app_name));
        Intent intent = IntentHelper.themeIntent(packageName, activity.getString(R.string.app_name));
        // A failure to start the activity, such as no matching app, is ignored, and the service is
        // still bound.
        try {
            startActivity(intent);
        } catch (Exception ignored) {
        }
        ServiceHelper.getInstance(getContext()).bindService();
    }
}
