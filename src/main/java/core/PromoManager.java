/*
 * Shares one store intent between two steps: prepare builds it from the stored launcher package
 * and this app's name, and apply makes the prompt button start it. The intent is read at click
 * time, so prepare must run before the first tap. A later prepare also changes what an already
 * applied button opens.
 */
package core;

import android.content.Intent;
import android.view.View;

import app.theme.R;
import app.theme.pink.background.redorleans.MainActivity;

/**
 * Puts the store page of the launcher that AppPrefs holds on the install prompt's button.
 */
public class PromoManager {
    private static Intent storeIntent;

    public static void prepare(MainActivity activity) {
        storeIntent = IntentHelper.themeIntent(AppPrefs.load(activity), activity.getString(R.string.app_name));
    }

    public static void apply(final MainActivity activity) {
        activity.findViewById(R.id.prompt_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the static field at the moment of the tap, not when apply ran.
                activity.startActivity(storeIntent);
            }
        });
    }
}
