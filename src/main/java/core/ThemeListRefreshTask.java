/*
 * Reloads the fragment's themes. If a pull-to-refresh was showing, it stops the refresh indicator
 * and shows a short toast near the top of the screen.
 */
package core;

import android.view.Gravity;
import android.widget.Toast;

import app.theme.R;

class ThemeListRefreshTask implements Runnable {
    final BaseThemeFragment fragment;

    ThemeListRefreshTask(BaseThemeFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        fragment.loadThemes();
        if (fragment.refreshLayout.isRefreshing()) {
            fragment.refreshLayout.setRefreshing(false);
            // The toast is skipped when the activity is gone or finishing.
            if (fragment.activity != null && !fragment.activity.isFinishing()) {
                Toast toast = Toast.makeText(fragment.activity, fragment.getString(R.string.loading_new_theme_list), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 250);
                toast.show();
            }
        }
    }
}
