/*
 * Stand-in for the support library's AppCompatDelegate: the activity's action bar is the
 * framework's, and a toolbar becomes it. Vector drawables need no switch, as the framework draws
 * them itself.
 */
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatDelegate {
    private final Activity activity;

    AppCompatDelegate(Activity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing; the library keeps this flag.
     */
    public static void setCompatVectorFromResourcesEnabled(boolean enabled) {
    }

    /** The action bar, or null when the activity has none. */
    public ActionBar getSupportActionBar() {
        return activity.getActionBar() == null ? null : new ActionBar(activity.getActionBar());
    }

    public void setSupportActionBar(Toolbar toolbar) {
        activity.setActionBar(toolbar);
    }
}
