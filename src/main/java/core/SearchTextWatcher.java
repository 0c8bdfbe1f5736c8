/*
 * Debounces typing in the city search box: each text change cancels the pending search message and
 * posts a new one 500 ms later, so a search runs only after the user stops typing.
 */
package core;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import app.theme.pink.background.redorleans.CitySearchDialog;

public class SearchTextWatcher implements TextWatcher {
    final CitySearchDialog dialog;

    public SearchTextWatcher(CitySearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // A new keystroke replaces the search still waiting, so only the latest text is searched.
        CitySearchDialog.getHandler(dialog).removeMessages(0);
        // Empty text clears the list at once but still schedules a search for the empty string.
        if (TextUtils.isEmpty(charSequence)) {
            CitySearchDialog.getAdapter(dialog).clear();
        }
        // Typing a, b and c 200 ms apart leaves only the message for abc, which fires 500 ms after
        // c.
        CitySearchDialog.getHandler(dialog).sendMessageDelayed(CitySearchDialog.getHandler(dialog).obtainMessage(0, charSequence.toString()), 500L);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
