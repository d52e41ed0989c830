/*
 * Application entry that keeps a static application context for code such as BillingManager, and
 * starts and stops the strobe services according to Settings. onCreate must run before any of its
 * methods, since all of them read the settings field set there.
 */
package today.app.musicstrobe;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;

import today.app.a.amusicstrobe.R;

public class MusicStrobeApplication extends Application {
    public static Context appContext;
    private static final String LOG_TAG = MusicStrobeApplication.class.getSimpleName() + ": ";
    private Settings settings;

    /**
     * Marks the strobe as on before choosing a service by sound mode: 1 starts the internal
     * monitor, 0 the noise monitor and 2 the fast strobe. Any other mode starts nothing but leaves
     * the flag set.
     */
    public void startMonitorService() {
        Intent serviceIntent;
        settings.setStrobeOn(true);

        switch (settings.getSoundMode()) {
            case 1:
                serviceIntent = new Intent(this, ServiceInternalMonitorExtended.class);
                break;
            case 0:
                serviceIntent = new Intent(this, ServiceNoiseMonitorExtended.class);
                break;
            case 2:
                startService(new Intent(this, ServiceFastStrobeExtended.class));
                return;
            default:
                return;
        }

        startService(serviceIntent);
    }

    /**
     * Opens the store app's page for package apk. When no activity handles the market scheme, it
     * retries the same intent with the web store page.
     */
    public final void goToMarket(final String apk) {
        final Uri uri = Uri.parse("market://details?id=" + apk);
        final Intent search = new Intent(Intent.ACTION_VIEW, uri);
        search.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            startActivity(search);
        } catch (ActivityNotFoundException e) {
            search.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + apk));
            startActivity(search);
        }
    }

    /**
     * When no flash is recorded, it probes FlashController. Success marks the flash available and
     * re-runs this method to repeat the getHasFlash check. Any exception marks the flash
     * unavailable and broadcasts the camera exception intent.
     */
    public final void startLedStrobe() {
        if (settings.getHasFlash()) {
            startService(new Intent(this, ServiceLedStrobe.class));
        } else {
            try {
                final FlashController flashController = FlashController.getInstance();
                settings.setFlashAvailable(true);

                startLedStrobe();
            } catch (final Exception e) {
                e.printStackTrace();
                settings.setFlashAvailable(false);
                sendBroadcast(new Intent(getString(R.string.INTENT_CAMERA_EXCEPTION)));
            }
        }
    }

    /**
     * Stops the three monitor services and clears the strobe flag. The LED strobe service is
     * stopped only by stopLedStrobe.
     */
    public final void stopAllServices() {

        stopService(new Intent(this, ServiceNoiseMonitorExtended.class));
        stopService(new Intent(this, ServiceInternalMonitorExtended.class));

        stopService(new Intent(this, ServiceFastStrobeExtended.class));
        settings.setStrobeOn(false);
    }

    public final void stopLedStrobe() {
            stopService(new Intent(this, ServiceLedStrobe.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = getApplicationContext();

        Analytics.initTracker();

        settings = Settings.getInstance(appContext);
    }

    /**
     * On each broadcast it retries tracker setup only if the network is connected, and then
     * unregisters itself. Unregistering a receiver that was not registered through this context
     * throws, and that exception is logged.
     */
    public final class UnregisterReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent data) {
            if (UiUtils.isNetworkConnected()) {
                Analytics.initTracker();
                try {
                    unregisterReceiver(this);
                } catch (final Exception e) {
                    Crashlytics.logException(e);
                }
            }
        }
    }
}
