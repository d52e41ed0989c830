package view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import today.app.a.amusicstrobe.R;
import today.app.musicstrobe.AppTestBase;
import today.app.musicstrobe.ServiceFastStrobeExtended;
import today.app.musicstrobe.ServiceInternalMonitorExtended;
import today.app.musicstrobe.ServiceLedStrobe;
import today.app.musicstrobe.ServiceNoiseMonitorExtended;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StrobeScreenTest extends AppTestBase {

    private ActivityStrobeExtended start() {
        return Robolectric.buildActivity(ActivityStrobeExtended.class).setup().get();
    }

    private ActivityStrobeExtended startAgain() {
        settings.editor.putLong("lounch_number", 1).commit();
        return start();
    }

    private void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    private static Menu menu(MainActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbarTop)).getMenu();
    }

    private void strobe() {
        app.sendBroadcast(new Intent(app.getString(R.string.INTENT_STROBE)));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void firstLaunchShowsStrobeScreenWarningAndTutorial() {
        ActivityStrobeExtended activity = start();

        assertNotNull(menu(activity).findItem(R.id.tbLed));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
        assertNotNull(activity.findViewById(R.id.seek_bar_sensitivity));
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals(activity.getText(R.string.warning_epilepsy_text), shadowOf(warning).getMessage());
        assertTrue(settings.isHelpShowing());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.activity_strobe_layout) instanceof HelpStartFragment);
    }

    @Test
    public void strobeButtonStartsAndStopsServicesOfSoundMode() {
        grant();
        ActivityStrobeExtended activity = startAgain();
        activity.fab.performClick();
        assertTrue(settings.isStrobeOn());
        assertEquals(Arrays.asList(ServiceNoiseMonitorExtended.class.getName(), ServiceLedStrobe.class.getName()),
                startedServices());
        strobe();
        assertTrue(activity.findViewById(R.id.strobe_layout).getBackground() instanceof AnimationDrawable);

        activity.fab.performClick();
        assertFalse(settings.isStrobeOn());
        List<String> stopped = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            stopped.add(intent.getComponent().getClassName());
        }
        assertTrue(stopped.containsAll(Arrays.asList(ServiceNoiseMonitorExtended.class.getName(),
                ServiceInternalMonitorExtended.class.getName(), ServiceFastStrobeExtended.class.getName(),
                ServiceLedStrobe.class.getName())));
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(app.getString(R.string.INTENT_STROBE))).isEmpty());
    }

    private List<String> startedServices() {
        List<String> started = new ArrayList<>();
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            started.add(intent.getComponent().getClassName());
        }
        return started;
    }

    @Test
    public void strobeButtonWithoutPermissionsAsksForThem() {
        ActivityStrobeExtended activity = startAgain();
        activity.fab.performClick();
        assertFalse(activity.fab.isChecked());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.need_permissions_audio_and_camera), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        grant();
        activity.onRequestPermissionsResult(123, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
                new int[]{0, 0});
        assertTrue(activity.fab.isChecked());
        assertTrue(settings.isStrobeOn());
    }
}
