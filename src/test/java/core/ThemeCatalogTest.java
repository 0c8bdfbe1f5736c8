/*
 * Robolectric tests of MainActivity's theme catalogue. setUp builds the activity and casts every
 * fragment in its support fragment manager to BaseThemeFragment. It then waits until the first two
 * pages have adapters, so the tests can read their dataList, grid and adapter fields directly. The
 * tests check the listed themes, the "new" badge that a click clears, and the store link the click
 * opens. They also check that a refresh made while the pager is being dragged leaves the grid
 * alone until the drag ends.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.theme.R;
import app.theme.pink.background.redorleans.MainActivity;
import app.theme.pink.background.redorleans.TestHost;

@RunWith(RobolectricTestRunner.class)
public class ThemeCatalogTest {
    private Application app;
    private MainActivity activity;
    /**
     * Pages follow the fragment manager's order, which the tests take as the pager's page order.
     */
    private List<BaseThemeFragment> pages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = TestHost.setUp();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            pages.add((BaseThemeFragment) fragment);
        }
        TestHost.idleUntil(() -> pages.get(0).adapter != null && pages.get(1).adapter != null);
    }

    @After
    public void tearDown() throws Exception {
        TestHost.settle();
    }

    /**
     * Builds a fresh item view on every call, since convertView is null, so the view reflects the
     * adapter's state at that moment.
     */
    private View item(BaseThemeFragment page, int position) {
        return page.adapter.getView(position, null, page.grid);
    }

    private boolean isNew(BaseThemeFragment page, int position) {
        return item(page, position).findViewById(R.id.theme_new).getVisibility() == View.VISIBLE;
    }

    @Test
    public void bothPagesListTheirThemesAndAClickOpensTheStorePage() throws Exception {
        assertEquals(2, pages.size());
        assertEquals("Sunset Theme", pages.get(0).dataList.get(1).name);
        assertEquals("Rose Theme", pages.get(1).dataList.get(1).name);
        assertEquals(3, pages.get(1).grid.getAdapter().getCount());
        assertEquals(true, isNew(pages.get(0), 0));
        assertEquals(false, isNew(pages.get(0), 1));
        // Previews load asynchronously, so the test waits until the third item's image has a
        // drawable.
        TestHost.idleUntil(() -> ((ImageView) item(pages.get(0), 2).findViewById(R.id.theme_preview)).getDrawable() != null);

        // Clicking the first theme marks it seen, which hides its badge, and opens a market URL
        // carrying the app's name, URL-encoded, as the referrer.
        pages.get(0).onThemeClick(null, pages.get(0).dataList.get(0));
        assertFalse(isNew(pages.get(0), 0));
        assertEquals("market://details?id=com.example.theme.bluesky&referrer=Pink%20Red%20Orleans%20Theme",
                shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void downloadsWaitWhileAPageIsDraggedAndARefreshReloads() throws Exception {
        BaseThemeFragment page = pages.get(0);
        Adapter before = page.grid.getAdapter();
        ViewPager pager = activity.findViewById(R.id.pager);
        // The fake drag keeps the pager mid-gesture, so the refresh task only shows the loading
        // toast and stops the spinner; even after 300 ms and an idle, the adapter is still the
        // same object.
        pager.beginFakeDrag();
        page.refreshLayout.setRefreshing(true);
        new ThemeListRefreshTask(page).run();
        assertEquals(activity.getString(R.string.loading_new_theme_list), ShadowToast.getTextOfLatestToast());
        assertFalse(page.refreshLayout.isRefreshing());
        Thread.sleep(300);
        shadowOf(activity.getMainLooper()).idle();
        assertSame(before, page.grid.getAdapter());

        // Ending the drag lets the held-back download go ahead, and the adapter is replaced.
        pager.fakeDragBy(-200);
        pager.endFakeDrag();
        TestHost.idleUntil(() -> page.grid.getAdapter() != before);
        assertNotNull(page.grid.getAdapter());
    }
}
