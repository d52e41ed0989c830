/*
 * Listens to the device's audio output through a Visualizer and broadcasts a strobe intent on each
 * waveform capture whose scaled amplitude falls below a threshold taken from the standard setting.
 * Two background threads are used. One creates the visualizer, whose callbacks then report
 * captures. The other broadcasts a silence intent every ten seconds until the first usable capture
 * clears the silent flag. onStartCommand starts both threads only once per service life but always
 * refreshes the threshold, while onDestroy unregisters the listener, clears both queues, releases
 * the visualizer and quits both threads.
 */
package today.app.musicstrobe;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.crashlytics.android.Crashlytics;

import today.app.a.amusicstrobe.R;

public abstract class InternalMonitorService extends Service {
    private static final String LOG_TAG = InternalMonitorService.class.getSimpleName() + ": ";
    private volatile int threshold;
    private Settings settings;
    private boolean running = false;
    private Visualizer visualizer;
    /**
     * Starts true and is only ever cleared, by the capture callback. Once it is false, the silence
     * task stops rescheduling itself.
     */
    private volatile boolean silent = true;
    private Handler monitorHandler, silenceHandler;
    private HandlerThread monitorThread, silenceThread;

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {

        try {
            settings.unregisterListener(prefsListener);
        } catch(final Exception e) {
            Crashlytics.logException(e);
        }

        if (monitorHandler != null) {
            monitorHandler.removeCallbacksAndMessages(null);
        }

        if (silenceHandler != null) {
            silenceHandler.removeCallbacksAndMessages(null);
        }

        stopVisualizer();

        running = false;

        if (monitorThread != null) {
            monitorThread.quit();
        }

        if (silenceThread != null) {
            silenceThread.quit();
        }
    }

    private Runnable captureTask = new Runnable() {
        @Override
        public void run() {
            // Releases any earlier visualizer before creating a new one, since each one must be
            // released.
            stopVisualizer();

            // Audio session 0 attaches to the global output mix rather than to one player.
            visualizer = new Visualizer(0);

            visualizer.setEnabled(false);
            // Uses the smallest capture size the device allows. Capture must be disabled while the
            // size is set.
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
            // Captures at half the maximum rate, waveform only. The FFT callback is left empty
            // because FFT capture is off.
            visualizer.setDataCaptureListener(
                    new Visualizer.OnDataCaptureListener() {

                        @Override
                        public void onWaveFormDataCapture(final Visualizer visualizer,
                                                          final byte[] bytes, final int captureRate) {
                            // Samples every 32nd byte. For example, a 1024-byte capture gives
                            // length 32, reading indexes 0, 32, ..., 992. A trailing part shorter
                            // than 32 bytes is not sampled.
                            final int length = bytes.length / 32;
                            double sum = 0;
                            int actualCount = 0;
                            for (int i = 0; i < length; i++) {
                                // skip samples clipped at either end of the byte range
                                if (bytes[i * 32] != -128 && bytes[i * 32] != 127) {
                                    sum += bytes[i * 32];
                                    ++actualCount;
                                }
                            }

                            // With no unclipped samples, actualCount is 0 and the average is NaN.
                            // NaN fails both comparisons below, so such a capture neither clears
                            // silent nor strobes.
                            final double average = sum / actualCount;

                            // Averages only come from values strictly between -128 and 127, so any
                            // capture with at least one usable sample clears silent.
                            if (silent && average > -128d) {
                                silent = false;
                            }

                            // Maps the average magnitude onto a 0 to 100 scale. For example, an
                            // average of -64 gives 64 * 100 / 128 = 50, and with a threshold of 60
                            // that capture strobes.
                            final double val = (Math.abs(average) * 100 / 128d);

                            // The strobe fires when the scaled level is under the threshold, not
                            // over it.
                            if (val < threshold) {
                                final Intent strobe = new Intent(getString(R.string.INTENT_STROBE));
                                sendBroadcast(strobe, getString(R.string.PERMISSION_MUSICSTROBE));
                            }
                        }

                        @Override
                        public void onFftDataCapture(final Visualizer visualizer,
                                                     final byte[] bytes, final int samplingRate) {
                        }
                    },
                    Visualizer.getMaxCaptureRate() / 2,
                    true,
                    false
            );

            // Enabled only after the listener is set, so the first capture already reaches it.
            visualizer.setEnabled(true);
        }

    };

    private void stopVisualizer() {
        if (visualizer != null) {
            visualizer.setEnabled(false);
            visualizer.release();
            visualizer = null;
        }
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        settings = Settings.getInstance(getApplicationContext());
        threshold = settings.getStandard();

        if (!running) {
            running = true;
            monitorThread = new HandlerThread("ServiceInternalMonitor");
            monitorThread.start();
            monitorHandler = new Handler(monitorThread.getLooper());
            monitorHandler.post(captureTask);

            silenceThread = new HandlerThread("SilenceThread");
            silenceThread.start();
            silenceHandler = new Handler(silenceThread.getLooper());
            // Runs at once and then every 10 seconds while silent is true. Once it sees silent as
            // false, it stops posting itself. Unlike the strobe broadcast, this one carries no
            // permission.
            silenceHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (silent) {
                        sendBroadcast(new Intent(getString(R.string.INTENT_SILENCE_MUSIC)));
                        silenceHandler.postDelayed(this, 10000);
                    }
                }
            });
        }

        // Only the threshold follows setting changes; the visualizer keeps running unchanged. The
        // listener of a previous start is unregistered first.
        settings.unregisterListener(prefsListener);
        prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(final SharedPreferences prefs,
                                                  final String key) {

                if (key.equals(Settings.getStandardKey())) {
                    threshold = settings.getStandard();
                }
            }
        };

        settings.registerListener(prefsListener);

        return START_STICKY_COMPATIBILITY;
    }

    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;
}
