/*
 * Robolectric tests of the strobe services, with a shadowed microphone, output-mix visualizer and
 * camera. The noise and internal monitors broadcast strobes from sound levels, and the fast strobe
 * broadcasts on a timer. The LED strobe drives the camera flash, counts failed flashes, holds a
 * wake lock and shows a notification with sensitivity controls. Strobes are counted from the
 * broadcasts the shadow application recorded, and idleAll drains the service threads and the main
 * looper after each step.
 */
package today.app.musicstrobe;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.audiofx.Visualizer;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import today.app.a.amusicstrobe.R;
import view.ActivityStrobeExtended;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The config puts these three shadows in place of the real classes for every test in this class.
 */
@Config(shadows = {ServicesTest.MicShadow.class, ServicesTest.VisualizerShadow.class, ServicesTest.CameraShadow.class})
public class ServicesTest extends AppTestBase {

    /** The microphone, at the level a test sets. */
    @Implements(MediaRecorder.class)
    public static class MicShadow extends ShadowMediaRecorder {
        /**
         * Static, so a test sets the level before the service makes its recorder; a test that
         * depends on the level sets it first.
         */
        static int amplitude;
        static boolean broken;

        @Implementation
        protected void start() {
            // A broken mic throws on start, as a busy recorder would.
            if (broken) {
                throw new IllegalStateException("mic busy");
            }
        }

        @Implementation
        protected int getMaxAmplitude() {
            return amplitude;
        }
    }

    /** The output mix, with the capture sizes a device gives. */
    @Implements(Visualizer.class)
    public static class VisualizerShadow extends ShadowVisualizer {
        @Implementation
        protected static int[] getCaptureSizeRange() {
            // A fixed capture-size range of 128 to 1024 bytes.
            return new int[]{128, 1024};
        }
    }

    /**
     * A camera that, as a device does, gives a new copy of its parameters on each call; it keeps
     * the flash modes it was set to.
     */
    @Implements(Camera.class)
    public static class CameraShadow extends ShadowCamera {
        /**
         * Only accepted flash modes are recorded, since a broken camera throws before the add;
         * tests clear the list after setup.
         */
        static final List<String> flashModes = new ArrayList<>();
        static boolean broken;
        @RealObject
        Camera camera;

        @Implementation
        protected void setParameters(Camera.Parameters parameters) {
            // When broken, every mode except off fails, so the flash can still be turned off.
            if (broken && !Camera.Parameters.FLASH_MODE_OFF.equals(parameters.getFlashMode())) {
                throw new RuntimeException("flash failed");
            }
            flashModes.add(parameters.getFlashMode());
            super.setParameters(parameters);
        }

        @Implementation
        protected Camera.Parameters getParameters() {
            // Returns a new Parameters object filled from the stored one's flattened form, so
            // changes stay local until setParameters is called.
            Camera.Parameters copy = ReflectionHelpers.callConstructor(Camera.Parameters.class,
                    ReflectionHelpers.ClassParameter.from(Camera.class, camera));
            copy.unflatten(super.getParameters().flatten());
            return copy;
        }
    }

    // Grants microphone and camera permission before setup, then clicks the floating action button
    // as a user starting the strobe would.
    private ActivityStrobeExtended startStrobe() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        ActivityStrobeExtended activity = Robolectric.buildActivity(ActivityStrobeExtended.class).setup().get();
        activity.findViewById(R.id.fab).performClick();
        return activity;
    }

    // Counts every broadcast with the strobe action that was recorded since the test began.
    private int strobes() {
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.getAction().equals(app.getString(R.string.INTENT_STROBE))) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void internalMonitorStrobesOnWaveformUnderThreshold() throws Exception {
        ServiceInternalMonitorExtended service = Robolectric.buildService(ServiceInternalMonitorExtended.class)
                .create().startCommand(0, 1).get();
        idleAll();
        // The visualizer field is private, so reflection fetches the one the service created in
        // order to feed it a waveform.
        Field field = InternalMonitorService.class.getDeclaredField("visualizer");
        field.setAccessible(true);
        ShadowVisualizer visualizer = shadowOf((Visualizer) field.get(service));
        visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                // Every sample is 10, a flat wave; one capture of it gives exactly one strobe
                // broadcast.
                Arrays.fill(waveform, (byte) 10);
                return Visualizer.SUCCESS;
            }
        });
        visualizer.triggerDataCapture();
        idleAll();
        assertEquals(1, strobes());
    }

    @Test
    public void fastStrobeBroadcastsAtIntervalOfSensitivity() {
        settings.setSoundMode(2);
        settings.setStandard(100);
        // At full sensitivity the fast interval is 51*50 - 50*100/2 = 50 ms, so the second
        // broadcast is due 50 ms after the first.
        assertEquals(50, UiUtils.getStrobeInterval());
        Robolectric.buildService(ServiceFastStrobeExtended.class).create().startCommand(0, 1);
        idleAll();
        assertEquals(1, strobes());
        // 49 ms is one short of the interval, so there is no second strobe yet; the next
        // millisecond brings it.
        ShadowLooper.idleMainLooper(49, TimeUnit.MILLISECONDS);
        idleAll();
        assertEquals(1, strobes());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        idleAll();
        assertEquals(2, strobes());
    }

    /** Camera 0, with these flash modes, or none. */
    private static void camera(String... flashModes) {
        // Registers camera 0 and opens it once so the shadow stores its parameters, then strips
        // the flash keys; with no modes given, it stays a camera without a flash.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Camera.open(0).release();
        Map<Integer, Camera.Parameters> cameras = ReflectionHelpers.getStaticField(ShadowCamera.class, "cameraParameters");
        Camera.Parameters parameters = cameras.get(0);
        parameters.remove("flash-mode");
        parameters.remove("flash-mode-values");
        if (flashModes.length > 0) {
            // The flash starts off, and the given modes become the supported list.
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            ((ShadowCamera.ShadowParameters) Shadow.extract(parameters)).setSupportedFlashModes(flashModes);
        }
    }

    private ServiceLedStrobe ledStrobe(String... flashModes) {
        camera(flashModes);
        ServiceLedStrobe service = Robolectric.buildService(ServiceLedStrobe.class).create().startCommand(0, 1).get();
        idleAll();
        // Setup may already have set flash modes; clearing the list leaves only those of the
        // strobes that follow.
        CameraShadow.flashModes.clear();
        return service;
    }

    @Test
    public void ledStrobeSkipsTwentyFailedFlashesInARowThenStartsCountingAgain() {
        ledStrobe(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        CameraShadow.broken = true;
        // Each failing flash raises the count by one, up to 20. The 21st strobe finds the limit
        // and resets the count to 0, and the next failure counts from 1 again. A working flash
        // also resets it.
        for (int i = 1; i <= 20; i++) {
            strobe();
            assertEquals(i, ServiceLedStrobe.flashErrorCount);
        }
        strobe();
        assertEquals(0, ServiceLedStrobe.flashErrorCount);
        strobe();
        assertEquals(1, ServiceLedStrobe.flashErrorCount);
        CameraShadow.broken = false;
        strobe();
        assertEquals(0, ServiceLedStrobe.flashErrorCount);
    }

    private void strobe() {
        app.sendBroadcast(new Intent(app.getString(R.string.INTENT_STROBE)));
        idleAll();
        // Waiting twice the strobe delay lets the delayed turn-off run before the next strobe.
        ShadowLooper.idleMainLooper(ServiceLedStrobe.strobeDelay * 2, TimeUnit.MILLISECONDS);
        idleAll();
    }

    @Test
    public void ledStrobeTurnsTorchOnThenOff() {
        ServiceLedStrobe service = ledStrobe(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        strobe();
        // A strobe sets torch and then off, with one setParameters call each.
        assertEquals(Arrays.asList(Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_OFF), CameraShadow.flashModes);

        PowerManager.WakeLock firstLock = ShadowPowerManager.getLatestWakeLock();
        // A second start command releases the first wake lock and holds a new one.
        service.onStartCommand(null, 0, 2);
        idleAll();
        assertFalse(firstLock.isHeld());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void ledStrobeFiresFlashOfFlashOnlyCamera() {
        ledStrobe(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_ON);
        strobe();
        // A camera with no torch mode is fired with on, and off is then set twice.
        assertEquals(Arrays.asList(Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_OFF,
                Camera.Parameters.FLASH_MODE_OFF), CameraShadow.flashModes);
    }

    @Test
    public void cameraWithoutFlashUnchecksLedWithToast() {
        camera();
        ActivityStrobeExtended activity = startStrobe();
        // The LED strobe is the second service the click starts.
        assertEquals(ServiceLedStrobe.class.getName(), shadowOf(app).getAllStartedServices().get(1).getComponent().getClassName());
        Robolectric.buildService(ServiceLedStrobe.class).create().startCommand(0, 1);
        idleAll();
        // With no flash, the service gives the camera back, shows a toast, turns the LED setting
        // off, and the toolbar's LED item is unchecked.
        assertNull("the camera without a flash is given back", FlashController.camera);
        assertEquals(activity.getString(R.string.toast_led_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isTorchLed());
        assertFalse(((Toolbar) activity.findViewById(R.id.toolbarTop)).getMenu().findItem(R.id.tbLed).isChecked());
    }

    private String notificationNumber(ServiceLedStrobe service) {
        // Inflates the last foreground notification's remote views to read the number shown.
        View views = shadowOf(service).getLastForegroundNotification().contentView.apply(app, null);
        return ((TextView) views.findViewById(R.id.notif_sensitivity_number)).getText().toString();
    }

    private void click(ServiceLedStrobe service, int button) {
        // Clicks a view inflated from the remote views, then idles so that what the click's
        // pending intent sets off is done.
        shadowOf(service).getLastForegroundNotification().contentView.apply(app, null).findViewById(button).performClick();
        idleAll();
    }

    @Test
    public void ledNotificationShowsAndChangesSensitivityAndStopsAll() {
        ServiceLedStrobe service = ledStrobe(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        // 88 is the starting sensitivity. Plus raises it by one and minus lowers it by one, and
        // the notification shows each change.
        assertEquals("88", notificationNumber(service));
        click(service, R.id.notif_plus);
        assertEquals(89, settings.getStandard());
        assertEquals("89", notificationNumber(service));
        click(service, R.id.notif_minus);
        click(service, R.id.notif_minus);
        assertEquals("87", notificationNumber(service));
        click(service, R.id.notif_stop);
        // Stop starts an activity with extra_stop set to true.
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("extra_stop", false));

        settings.setStrobeOn(true);
        // The close broadcast turns strobing off and stops all four services in this order.
        app.sendBroadcast(new Intent(app.getString(R.string.INTENT_CLOSE_APP)));
        idleAll();
        assertFalse(settings.isStrobeOn());
        assertEquals(Arrays.asList(ServiceNoiseMonitorExtended.class.getName(), ServiceInternalMonitorExtended.class.getName(),
                ServiceFastStrobeExtended.class.getName(), ServiceLedStrobe.class.getName()), stoppedServices());
    }

    @Test
    public void noiseStrobesBelowThresholdThatFollowsSensitivity() {
        // The level is ten times 3300 - 88*33 = 396, so 3960. It gives no strobe at sensitivity
        // 88, but one within an interval after the sensitivity is raised to 89.
        MicShadow.amplitude = (3300 - 88 * 33) * 10;
        Robolectric.buildService(ServiceNoiseMonitorExtended.class).create().startCommand(0, 1);
        idleAll();
        assertEquals(0, strobes());
        settings.setStandard(89);
        ShadowLooper.idleMainLooper(UiUtils.getStrobeInterval(), TimeUnit.MILLISECONDS);
        idleAll();
        assertEquals(1, strobes());
    }

    @Test
    public void noiseMonitorFlashesScreenOnLoudSoundAndTellsSilence() {
        ActivityStrobeExtended activity = startStrobe();
        MicShadow.amplitude = 30000;
        Robolectric.buildService(ServiceNoiseMonitorExtended.class).create().startCommand(0, 1);
        idleAll();
        // A loud level makes the strobe layout's background an AnimationDrawable.
        assertTrue(activity.findViewById(R.id.strobe_layout).getBackground() instanceof AnimationDrawable);

        MicShadow.amplitude = 0;
        // A second start command at level 0 leads to the silence toast.
        Robolectric.buildService(ServiceNoiseMonitorExtended.class).create().startCommand(0, 1);
        idleAll();
        assertEquals(activity.getString(R.string.toast_noise_silence), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void microphoneThatFailsToStartTellsOfItAndNotOfSilence() {
        ActivityStrobeExtended activity = startStrobe();
        MicShadow.broken = true;
        // The mic is broken only while the command starts it and is fixed before idling; the
        // latest toast is the mic failure, not silence.
        Robolectric.buildService(ServiceNoiseMonitorExtended.class).create().startCommand(0, 1);
        MicShadow.broken = false;
        idleAll();
        assertEquals(activity.getString(R.string.toast_mic_fail), ShadowToast.getTextOfLatestToast());
    }
}
