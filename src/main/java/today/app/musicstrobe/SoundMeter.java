/*
 * Keeps one shared MediaRecorder on the microphone only to read peak loudness: start creates or
 * replaces it, getAmplitude samples it and stop releases it.
 */
package today.app.musicstrobe;

import android.media.MediaRecorder;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;

class SoundMeter {
    private static final String TAG = SoundMeter.class.getSimpleName() + ": ";
    private MediaRecorder recorder = null;
    private static SoundMeter instance;

    private SoundMeter() {
    }

    public static SoundMeter getInstance() {
        if (instance == null) {
            instance = new SoundMeter();
        }
        return instance;
    }

    /**
     * Any running recorder is stopped first, so a repeated start replaces it; if setup fails, it
     * returns false with the recorder released.
     */
    public final boolean start() {
        if (recorder != null) {
            stop();
        }
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // Recorded audio is written to /dev/null and discarded; only the amplitude readings
            // are used.
            recorder.setOutputFile("/dev/null");
            recorder.prepare();
            recorder.start();
            return true;
        } catch (IOException | RuntimeException e) {
            Crashlytics.logException(e);
            stop();
            return false;
        }
    }

    public final void stop() {
        if (recorder != null) {
            try {
                // stop throws if nothing has been recorded yet; the exception is logged, and the
                // recorder is still reset and released.
                recorder.stop();
            } catch (RuntimeException e) {
                Crashlytics.logException(e);
            }
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }

    final int getAmplitude() {
        if (recorder != null) {
            int maxAmplitude;
            try {
                // getMaxAmplitude gives the peak since the previous call, so each reading covers
                // the time since the last poll; a peak of 32767 becomes 3276.
                maxAmplitude = recorder.getMaxAmplitude()/10;
            } catch (RuntimeException e) {
                Crashlytics.logException(e);
                maxAmplitude = 0;
            }
            return maxAmplitude;
        }
        return 0;
    }

}
