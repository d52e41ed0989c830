/*
 * Broadcasts a strobe intent at a fixed interval from a background thread while the configured
 * strobe level is above zero. onStartCommand reads the interval and level, starts the thread and
 * the self-rescheduling task only once per service life, and registers a preference listener that
 * refreshes both values when the standard setting changes. The volatile fields carry those updates
 * to the worker thread. onDestroy unregisters the listener, clears pending tasks and quits the
 * thread.
 */
package today.app.musicstrobe;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.crashlytics.android.Crashlytics;

import today.app.a.amusicstrobe.R;

public abstract class FastStrobeService extends Service {
    private static final String LOG_TAG = FastStrobeService.class.getSimpleName() + ": ";
    /**
     * Prevents a second thread from starting on repeated start commands. Lifecycle callbacks run
     * on the main thread, so this flag is not shared with the worker.
     */
    private boolean running = false;
    private Handler handler;
    private HandlerThread handlerThread;

    private Settings settings;
    private volatile int strobeLevel;
    private volatile long interval;

    @Override
    public IBinder onBind(final Intent ignore) {
        return null;
    }

    @Override
    public void onDestroy() {
        try {
            // settings is still null if the service is destroyed before any start, and the catch
            // logs that case.
            settings.unregisterListener(prefsListener);
        } catch(final Exception e) {
            Crashlytics.logException(e);
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        running = false;

        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    private Runnable strobeTask = new Runnable() {
        @Override
        public void run() {
            // At level zero no broadcast is sent, but the task keeps rescheduling, so raising the
            // level resumes strobing without a restart.
            if (strobeLevel > 0) {
                Intent intent = new Intent(getString(R.string.INTENT_STROBE));
                sendBroadcast(intent, getString(R.string.PERMISSION_MUSICSTROBE));
            }

            // Reschedules with the latest interval. Only removeCallbacksAndMessages in onDestroy
            // ends this loop.
            handler.postDelayed(strobeTask, interval);
        }
    };

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {

        interval = UiUtils.getStrobeInterval();
        settings = Settings.getInstance(getApplicationContext());
        strobeLevel = settings.getStandard();

        if (!running) {
            running = true;
            handlerThread = new HandlerThread("ServiceFastStrobe");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());

            handler.post(strobeTask);
        }

        // A new listener is registered on every start; the previous one is unregistered first, so
        // onDestroy unregisters the only one left.
        settings.unregisterListener(prefsListener);
        prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(final SharedPreferences prefs,
                                                  final String key) {
                if (key.equals(Settings.getStandardKey())) {
                    strobeLevel = settings.getStandard();
                    interval = UiUtils.getStrobeInterval();
                }
            }
        };

        settings.registerListener(prefsListener);

        return START_STICKY_COMPATIBILITY;
    }

    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;
}
