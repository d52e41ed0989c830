/*
 * Gathers static helpers for menu icon tinting, a global enabled flag, network state, app version,
 * screen and system bar sizes, and the strobe polling interval used by StrobeService.
 */
package today.app.musicstrobe;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.MenuItem;

import com.crashlytics.android.Crashlytics;

import today.app.a.amusicstrobe.R;

/**
 * Static helpers that read from MusicStrobeApplication.appContext, so that context must be set before any of them is
 * called.
 */
public class UiUtils {
    private static final String TAG = UiUtils.class.getSimpleName() + ": ";
    /**
     * A process-wide flag that stays true until setEnabled changes it; nothing in this class reads
     * it except isEnabled.
     */
    private static boolean enabled = true;

    public static void tintPrimaryMenuIcon(MenuItem item) {
        Drawable drawable = android.support.v4.graphics.drawable.DrawableCompat.wrap(item.getIcon());
        android.support.v4.graphics.drawable.DrawableCompat.setTint(drawable, MusicStrobeApplication.appContext.getResources().getColor(R.color.textColorPrimary));
        item.setIcon(drawable);
    }


    /**
     * Checked items get the primary text colour and unchecked ones the hint colour, so call this
     * again after the checked state changes.
     */
    public static void tintActiveMenuIcon(MenuItem item){
        Drawable d = android.support.v4.graphics.drawable.DrawableCompat.wrap(item.getIcon());
        int color = item.isChecked() ? R.color.textColorPrimary : R.color.colorHintPrimary;
        android.support.v4.graphics.drawable.DrawableCompat.setTint(d, MusicStrobeApplication.appContext.getResources().getColor(color));
        item.setIcon(d);
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    static boolean isEnabled() {
        return enabled;
    }


    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) MusicStrobeApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // When there is no active network, the call gives null, so the method returns false.
        return activeNetwork != null && activeNetwork.isConnected();
    }


    public static String getVersionName() {
        // Stays empty if the package lookup fails.
        String versionName = "";
        try {
            versionName = MusicStrobeApplication.appContext.getPackageManager()
                    .getPackageInfo(MusicStrobeApplication.appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Crashlytics.logException(e);
        }
        return versionName;
    }

    /**
     * Returns the raw pixel width from the display metrics, not scaled by density.
     */
    public static int getScreenWidth() {
        DisplayMetrics metrics = MusicStrobeApplication.appContext.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        float density = metrics.density;
        return width;
    }

    public static int getScreenHeight() {
        DisplayMetrics metrics = MusicStrobeApplication.appContext.getResources().getDisplayMetrics();
        int height = metrics.heightPixels;
        float density = metrics.density;
        return height;
    }

    public static int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status bar dimension by name; returns 0 when that resource does
        // not exist.
        int resourceId = MusicStrobeApplication.appContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = MusicStrobeApplication.appContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Like getStatusBarHeight, returns 0 when the platform defines no navigation bar height
     * resource.
     */
    public static int getNavigationBarHeight() {
        Resources resources = MusicStrobeApplication.appContext.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Sound mode 2 makes the interval shrink as the standard level rises; other modes use the
     * minimum from resources.
     */
    public static long getStrobeInterval() {
        Settings settings = Settings.getInstance();
        // Multiplication happens before the halving. For example, with a minimum of 100 and
        // standard 88, mode 2 gives 101 × 100 - 100 × 88 / 2 = 5700; standard 0 gives 10100, and
        // standard 100 gives 5100.
        final int minStrobeInterval = MusicStrobeApplication.appContext.getResources().getInteger(R.integer.min_strobe_interval);
        return settings.getSoundMode() == 2 ? (minStrobeInterval + 1) * minStrobeInterval -
                minStrobeInterval * settings.getStandard() / 2 : minStrobeInterval;

    }
}
