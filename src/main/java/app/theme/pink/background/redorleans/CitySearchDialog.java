/*
 * Lets the user pick a weather city. Typing in the search box drives a search by name, the locate
 * button asks for the city at the device's location, and the results fill a list of City items.
 * The listener classes in core reach the adapter, the search handler and the done flag through the
 * static accessors, and the item click reads the chosen row with getItemValue.
 */
package app.theme.pink.background.redorleans;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.LocationProviderNotFoundException;
import com.survivingwithandroid.weather.lib.model.City;

import core.CityListListener;
import core.CityLookupListener;
import core.ItemClickListener;
import core.SearchHandler;
import core.SearchTextWatcher;
import util.WeatherManager;

/**
 * Finds a city by name, or the city at the device's location, for the weather settings.
 */
public class CitySearchDialog extends Activity {
    /**
     * Holds the City results shown in the list, with rows built from simple_list_item_1.
     */
    private CityAdapter adapter;
    private SearchHandler handler;
    /**
     * Written only through setDone; this class never reads it.
     */
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_city);
        adapter = new CityAdapter(this);
        handler = new SearchHandler(this);
        ListView list = (ListView) findViewById(R.id.city_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new ItemClickListener(this));
        ((EditText) findViewById(R.id.city_search)).addTextChangedListener(new SearchTextWatcher(this));
        findViewById(R.id.locate).setOnClickListener(new LocationHelper(this));
    }

    public static CityAdapter getAdapter(CitySearchDialog dialog) {
        return dialog.adapter;
    }

    public static SearchHandler getHandler(CitySearchDialog dialog) {
        return dialog.handler;
    }

    public static void setDone(CitySearchDialog dialog, boolean done) {
        dialog.done = done;
    }

    /**
     * Does nothing while the weather client is unavailable or the query is null or empty, so
     * clearing the search box sends no request. Otherwise the results go to a CityListListener for
     * this dialog.
     */
    public static void searchCities(CitySearchDialog dialog, String query) {
        WeatherClient client = WeatherManager.getInstance(dialog).getClient();
        if (client != null && !TextUtils.isEmpty(query)) {
            client.searchCity(query, new CityListListener(dialog));
        }
    }

    public static class CityAdapter extends ArrayAdapter<City> {

        CityAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_1);
        }

        /**
         * The location value of the city at pos: "name,id".
         */
        public String getItemValue(int pos) {
            // For the name "Oslo" and id "42" this gives "Oslo,42". WeatherLocationPreference
            // later splits that at the last comma, so a name that itself contains commas still
            // yields the right id.
            City city = getItem(pos);
            return city.getName() + "," + city.getId();
        }
    }

    /**
     * The locate button: looks up the city at the device's location.
     */
    public static class LocationHelper implements View.OnClickListener {
        private final CitySearchDialog dialog;

        LocationHelper(CitySearchDialog dialog) {
            this.dialog = dialog;
        }

        public Context getContext() {
            return dialog;
        }

        public static void showToast(Context context, int resId) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onClick(View view) {
            // A long toast shown at once as a progress notice. Every failure path cancels it
            // before showing its own short message; on success it is handed to CityLookupListener.
            Toast toast = Toast.makeText(dialog, R.string.weather_locating, Toast.LENGTH_LONG);
            toast.show();
            WeatherClient client = WeatherManager.getInstance(dialog).getClient();
            // With no weather client it reports that there is no data instead of trying a lookup.
            if (client == null) {
                toast.cancel();
                showToast(dialog, R.string.weather_no_data);
                return;
            }
            try {
                // createDefaultCriteria chooses the location provider. The lookup reports
                // asynchronously to CityLookupListener, which gets this helper, the toast and the
                // application context.
                client.searchCityByLocation(WeatherClient.createDefaultCriteria(),
                        new CityLookupListener(this, toast, dialog.getApplicationContext()));
            } catch (LocationProviderNotFoundException e) {
                // Thrown when no location provider fits the criteria, so the user is told that
                // location is unavailable.
                toast.cancel();
                showToast(dialog, R.string.weather_no_location);
            }
        }
    }
}
