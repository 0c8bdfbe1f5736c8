/*
 * The start screen. It sets up a two-page ViewPager of theme fragments, sends a Volley request for
 * the app info, and posts a delayed message to ActivityHandler. The core listeners and the handler
 * read and write the launcher package, the prompt texts and the retry count through the static
 * accessors. They then either bind to the launcher's service with bindService or show the install
 * prompt through AdapterHelper.
 */
package app.theme.pink.background.redorleans;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import core.ActivityHandler;
import core.AppInfoErrorListener;
import core.AppInfoListener;
import core.FragmentFactory;
import core.PageChangeListener;
import core.RemoteService;
import core.ServiceConnectionListener;

/**
 * Lists the maker's themes and finds the launcher that applies this one: binds to it when it is
 * installed, otherwise prompts to install it.
 */
public class MainActivity extends FragmentActivity {
    /**
     * Public and null until something outside this class assigns it; nothing here sets it.
     */
    public RemoteService service;

    private ActivityHandler handler;
    private AdapterHelper adapterHelper;
    private String launcherPackage;
    private String buttonText;
    private String messageText;
    /**
     * Starts at 0 and only ever increases, through incrementRetry.
     */
    private int retryCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        handler = new ActivityHandler(this);
        adapterHelper = new AdapterHelper(this);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Page 0 asks FragmentFactory for 101 and page 1 for 102, so the ids follow the
                // page order.
                return FragmentFactory.createFragment(101 + position);
            }

            @Override
            public int getCount() {
                // Two pages, so only ids 101 and 102 are ever requested.
                return 2;
            }
        });
        pager.addOnPageChangeListener(new PageChangeListener(this));
        // The request runs in the background; its result goes to AppInfoListener and any error to
        // AppInfoErrorListener, and both get this activity.
        Volley.newRequestQueue(this).add(new JsonObjectRequest(Request.Method.GET,
                getString(R.string.app_info_url), null, new AppInfoListener(this), new AppInfoErrorListener(this)));
        // Message 2 reaches ActivityHandler one second after creation.
        handler.sendEmptyMessageDelayed(2, 1000L);
    }

    /**
     * Binds to the launcher's service; nothing while no launcher package is known.
     */
    public void bindService() {
        // The intent uses DESCRIPTOR as its action and is limited to the launcher package, so only
        // that app's service can match it; ServiceConnectionListener receives the connection
        // callbacks.
        if (launcherPackage != null) {
            bindService(new Intent(RemoteService.DESCRIPTOR).setPackage(launcherPackage),
                    new ServiceConnectionListener(this), Context.BIND_AUTO_CREATE);
        }
    }

    public static boolean isDebug() {
        // Always false.
        return false;
    }

    public static ActivityHandler getHandler(MainActivity activity) {
        return activity.handler;
    }

    public static AdapterHelper getAdapterHelper(MainActivity activity) {
        return activity.adapterHelper;
    }

    /**
     * Despite its name, returns the stored launcher package, not this app's own package.
     */
    public static String getPackageName(MainActivity activity) {
        return activity.launcherPackage;
    }

    public static void setPackageName(MainActivity activity, String packageName) {
        activity.launcherPackage = packageName;
    }

    /**
     * Returns the stored button text. It is static and takes the activity, so it is an overload
     * rather than a replacement of Activity.getText.
     */
    public static String getText(MainActivity activity) {
        return activity.buttonText;
    }

    public static void setButtonText(MainActivity activity, String text) {
        activity.buttonText = text;
    }

    public static String getMessage(MainActivity activity) {
        return activity.messageText;
    }

    public static void setMessageText(MainActivity activity, String text) {
        activity.messageText = text;
    }

    public static int getRetryCount(MainActivity activity) {
        return activity.retryCount;
    }

    public static void incrementRetry(MainActivity activity) {
        activity.retryCount++;
    }

    /**
     * The install prompt: a message and a button above the theme pages.
     */
    public static class AdapterHelper {
        private final MainActivity activity;

        AdapterHelper(MainActivity activity) {
            this.activity = activity;
        }

        public void show(String buttonText, String message) {
            ((TextView) activity.findViewById(R.id.prompt_text)).setText(message);
            ((TextView) activity.findViewById(R.id.prompt_button)).setText(buttonText);
            // Shows the prompt; nothing in this class hides it again.
            activity.findViewById(R.id.prompt).setVisibility(View.VISIBLE);
        }
    }
}
