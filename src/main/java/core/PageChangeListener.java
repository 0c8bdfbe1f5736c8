/*
 * Ties the ViewPager's scroll state to the shared ServiceHelper: a drag pauses it, and the
 * settling phase after release resumes it. Scroll offsets and page selection are ignored.
 */
package core;

import android.support.v4.view.ViewPager;

import app.theme.pink.background.redorleans.MainActivity;

public class PageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity activity;

    public PageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            ServiceHelper.getInstance(activity.getApplicationContext()).pause();
        } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
            ServiceHelper.getInstance(activity.getApplicationContext()).resume();
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

}
