/*
 * When a city in the search list is tapped, broadcasts its value as set_value within this app,
 * marks the dialog done and closes it.
 */
package core;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.theme.pink.background.redorleans.CitySearchDialog;

public class ItemClickListener implements AdapterView.OnItemClickListener {
    final CitySearchDialog dialog;

    public ItemClickListener(CitySearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int pos, long id) {
        // getItemValue turns the row position into the string that goes in the value extra.
        String item = CitySearchDialog.getAdapter(dialog).getItemValue(pos);
        dialog.sendBroadcast(new Intent("set_value").putExtra("value", item).
                setPackage(dialog.getPackageName()));
        CitySearchDialog.setDone(dialog, true);
        dialog.finish();
    }
}
