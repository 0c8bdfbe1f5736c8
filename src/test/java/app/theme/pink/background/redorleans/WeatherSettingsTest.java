/*
 * Exercises the widget settings screen and the city search dialog against the stub server. A
 * searched city and a located city are each saved as "name,id" in system settings and shown as the
 * location summary. Clearing the search empties the list, and a failed lookup shows a toast. The
 * unit, frequency, location settings, tip and OK actions each have a visible effect. Both
 * activities are built fresh for every test.
 */
package app.theme.pink.background.redorleans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import core.SettingsStore;
import util.LocationHelper;

@RunWith(RobolectricTestRunner.class)
public class WeatherSettingsTest {
    private Application app;
    private WidgetConfigActivity config;
    private CitySearchDialog dialog;

    @Before
    public void setUp() throws Exception {
        app = TestHost.setUp();
        config = Robolectric.buildActivity(WidgetConfigActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)).setup().get();
        dialog = Robolectric.buildActivity(CitySearchDialog.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        TestHost.settle();
    }

    private void search(String text) throws Exception {
        ((EditText) dialog.findViewById(R.id.city_search)).setText(text);
        // The 500 ms of looper time passes the typing delay; idleUntil then waits in real time for
        // the stub server's answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestHost.idleUntil(() -> CitySearchDialog.getAdapter(dialog).getCount() > 0);
    }

    private void locateNear(double latitude, double longitude) {
        Location location = new Location(LocationHelper.getProvider(app));
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // The fix is set before the click so that one already exists, and again after it so that a
        // listener registered by the click also receives it.
        locations.simulateLocation(location);
        dialog.findViewById(R.id.locate).performClick();
        locations.simulateLocation(location);
    }

    private void click(String key) {
        Preference preference = config.findPreference(key);
        // Calls the preference's listener directly; a preference without a listener would throw
        // NullPointerException here.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }

    @Test
    public void pickingASearchedCitySavesItAsTheLocation() throws Exception {
        // Typed within half a second of the next text, so only "lon" is searched.
        ((EditText) dialog.findViewById(R.id.city_search)).setText("osl");
        search("lon");
        assertEquals("London,2643743", CitySearchDialog.getAdapter(dialog).getItemValue(0));
        ((ListView) dialog.findViewById(R.id.city_list)).performItemClick(null, 0, 0);
        TestHost.idleUntil(() -> "London".equals(config.findPreference("location").getSummary()));

        assertEquals("London,2643743", LocationHelper.readLocation(app.getContentResolver()));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void locateShowsAndSavesTheCityAtTheDevicesLocation() throws Exception {
        locateNear(59.9, 10.7);
        // The stub server's data answers these coordinates with the city checked here.
        TestHost.idleUntil(() -> "Oslo".equals(config.findPreference("location").getSummary()));
        assertEquals("Oslo,3143244", LocationHelper.readLocation(app.getContentResolver()));
    }

    @Test
    public void clearingTheBoxClearsTheListAndAFailedLookupShowsItsToast() throws Exception {
        search("a");
        ((EditText) dialog.findViewById(R.id.city_search)).setText("");
        // Clearing the box empties the list at once, without waiting for any request.
        assertEquals(0, CitySearchDialog.getAdapter(dialog).getCount());

        // Stops the server and clears the reference, so this lookup fails and the next setUp
        // starts a new server.
        TestHost.server.stop();
        TestHost.server = null;
        locateNear(59.9, 10.7);
        TestHost.idleUntil(() -> "No network connection".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing is saved when the lookup fails.
        assertEquals(null, LocationHelper.readLocation(app.getContentResolver()));
    }

    @Test
    public void unitFrequencyLocationSettingsTipAndOk() {
        String unitKey = config.getString(R.string.pref_key_temp_unit);
        // Starting from no saved unit, the first click stores C and sets the C icon, and the
        // second click switches to F.
        click(unitKey);
        assertEquals("C", Settings.System.getString(app.getContentResolver(), SettingsStore.KEY_UNIT));
        assertEquals(R.drawable.temp_unit_c, shadowOf(config.findPreference(unitKey).getIcon()).getCreatedFromResId());
        click(unitKey);
        assertEquals("F", Settings.System.getString(app.getContentResolver(), SettingsStore.KEY_UNIT));

        ListPreference frequency = (ListPreference) config.findPreference("sync_frequency");
        // Calling the listener with "30" updates the summary, stores the string and starts
        // WidgetUpdateService with ACTION_UPDATE_ALL.
        frequency.getOnPreferenceChangeListener().onPreferenceChange(frequency, "30");
        assertEquals("Every 30 minutes", frequency.getSummary());
        assertEquals("30", PreferenceManager.getDefaultSharedPreferences(app).getString("sync_frequency", null));
        assertEquals(WidgetUpdateService.ACTION_UPDATE_ALL, shadowOf(app).getNextStartedService().getAction());
        frequency.getOnPreferenceChangeListener().onPreferenceChange(frequency, "7");
        // A value outside the list's entries leaves the string "null" as the summary.
        assertEquals("null", frequency.getSummary());

        click("location_settings");
        // The location settings item opens the system location source settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        click("tip");
        assertEquals(config.getString(R.string.pref_tip), ShadowToast.getTextOfLatestToast());

        // OK finishes with RESULT_OK and returns the widget id from the starting intent.
        config.findViewById(R.id.ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertEquals(7, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }
}
