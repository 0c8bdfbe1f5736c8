/*
 * Turns the catalog JSON from the maker's server into a list of ThemeData, with one item for each
 * entry of the "themes" array, kept in array order. Each item keeps a "new" flag that the UI can
 * clear later with cancelFlag.
 */
package app.theme.fragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One catalog of the maker's themes: {"themes":[{"pkg","name","preview","new"}, ...]}.
 */
public class ThemeObj {
    public final List<ThemeData> themes = new ArrayList<>();

    /**
     * Every entry needs string values for pkg, name and preview, or getString throws and the whole
     * parse fails. "new" is optional and becomes 0 when missing, so
     * {"pkg":"a.b","name":"X","preview":"p"} gives a flag of 0.
     */
    public static ThemeObj parse(String json) throws JSONException {
        ThemeObj obj = new ThemeObj();
        JSONArray array = new JSONObject(json).getJSONArray("themes");
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            obj.themes.add(new ThemeData(item.getString("pkg"), item.getString("name"),
                    item.getString("preview"), item.optInt("new")));
        }
        return obj;
    }

    public static class ThemeData {
        public final String packageName;
        public final String name;
        public final String preview;
        /**
         * Not final, unlike the other fields, because cancelFlag clears it after the item is
         * created.
         */
        private int newFlag;

        public ThemeData(String packageName, String name, String preview, int newFlag) {
            this.packageName = packageName;
            this.name = name;
            this.preview = preview;
            this.newFlag = newFlag;
        }

        public int getNewFlag() {
            return newFlag;
        }

        public void cancelFlag() {
            newFlag = 0;
        }
    }
}
