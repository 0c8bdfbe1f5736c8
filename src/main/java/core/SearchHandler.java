/*
 * Runs a city search for message code 0, taking the query text from message.obj. SearchTextWatcher
 * posts these messages with a delay, and all other codes are ignored.
 */
package core;

import android.os.Handler;
import android.os.Message;

import app.theme.pink.background.redorleans.CitySearchDialog;

public class SearchHandler extends Handler {
    final CitySearchDialog dialog;

    public SearchHandler(CitySearchDialog dialog) {
        this.dialog = dialog;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                CitySearchDialog.searchCities(dialog, (String) message.obj);
                return;
            default:
                return;
        }
    }
}
