/*
 * Monitors the microphone in the background and broadcasts a strobe intent whenever the computed
 * level drops below the stored threshold. One handler thread polls SoundMeter every pollDelay ms.
 * A second thread broadcasts a silence intent every 10 seconds until the first strobe clears the
 * silent flag. A preference listener keeps the threshold in step with Settings, and onDestroy
 * stops the meter and both threads.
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

public abstract class StrobeService extends Service {
    private static final String TAG = StrobeService.class.getSimpleName() + ": ";
    private SharedPreferences.OnSharedPreferenceChangeListener settingsListener;
    private Handler silenceHandler;
    private Handler monitorHandler;
    private HandlerThread silenceThread;
    private HandlerThread noiseThread;
    private boolean running = false;
    /**
     * Volatile because the noise thread clears it and the silence thread reads it.
     */
    private volatile boolean silent = true;
    private long pollDelay;
    /**
     * Written by the preference listener and read on the noise thread.
     */
    private volatile int threshold;
    private SoundMeter soundMeter;
    private Settings settings;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // settings is still null if the microphone failed on the first start, so the resulting
        // exception is caught here.
        try {
            settings.unregisterListener(settingsListener);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        if (monitorHandler != null) {
            monitorHandler.removeCallbacksAndMessages(null);
        }
        if (silenceHandler != null) {
            silenceHandler.removeCallbacksAndMessages(null);
        }
        if (soundMeter != null) {
            soundMeter.stop();
        }
        running = false;
        if (noiseThread != null) {
            noiseThread.quit();
        }
        if (silenceThread != null) {
            silenceThread.quit();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        pollDelay = UiUtils.getStrobeInterval();
        soundMeter = SoundMeter.getInstance();
        // If the microphone can't start, the mic-exception broadcast is sent and the service stops
        // itself without starting the polling threads.
        if (!soundMeter.start()) {
            sendBroadcast(new Intent(getString(R.string.INTENT_MIC_EXCEPTION)));
            stopSelf();
            return START_STICKY_COMPATIBILITY;
        }
        settings = Settings.getInstance(getApplicationContext());
        threshold = settings.getStandard();
        // Threads start only on the first command; later commands only refresh pollDelay,
        // threshold and the listener.
        if (!running) {
            running = true;
            noiseThread = new HandlerThread("ServiceNoiseMonitor");
            noiseThread.start();
            monitorHandler = new Handler(noiseThread.getLooper());
            monitorHandler.post(strobeTask);
            silenceThread = new HandlerThread("SilenceThread");
            silenceThread.start();
            silenceHandler = new Handler(silenceThread.getLooper());
            silenceHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Once silent is false, this runnable is not reposted, so silence broadcasts
                    // end for the rest of the service's life.
                    if (silent) {
                        sendBroadcast(new Intent(getString(R.string.INTENT_SILENCE_NOISE)));
                        silenceHandler.postDelayed(this, 10000);
                    }
                }
            });
        }
        // A new listener is made on every start command and the previous one is unregistered, so
        // the one kept for onDestroy is the only one.
        settings.unregisterListener(settingsListener);
        settingsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                if (key.equals(Settings.getStandardKey())) {
                    threshold = settings.getStandard();
                }
            }
        };
        settings.registerListener(settingsListener);
        return START_STICKY_COMPATIBILITY;
    }

    private Runnable strobeTask = new Runnable() {
        @Override
        public void run() {
            int amplitude = soundMeter.getAmplitude();
            // A louder sound gives a lower value here
            int dB = (3300 - amplitude) / 33;
            // With the default threshold of 88, a strobe fires when amplitude exceeds 396, since
            // (3300 - 397) / 33 = 87.
            if (dB < threshold) {
                Intent intent = new Intent(getString(R.string.INTENT_STROBE));
                sendBroadcast(intent, getString(R.string.PERMISSION_MUSICSTROBE));
                if (silent) {
                    silent = !silent;
                }
            }
            // Reposted on every cycle whether or not a strobe fired; onDestroy ends the loop by
            // clearing callbacks and quitting the thread.
            monitorHandler.postDelayed(strobeTask, pollDelay);
        }
    };
}
