/*
 * Tests the main strobe screen under Robolectric: the first-launch warning and tutorial, the
 * strobe button starting and stopping services by sound mode and granted permissions, the sound
 * and screen mode menus, the sensitivity bar and swipe, the colour panel and the timed help pages.
 * start() builds a first launch, and startAgain() builds a later one by storing a launch number of
 * 1 beforehand. Permissions are granted on the application shadow before the screen needs them.
 * strobe() broadcasts INTENT_STROBE, and tests check both what one broadcast draws and that the
 * receiver is gone once strobing stops.
 */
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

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
        // No launch number is written first, so this is the first launch with the warning and
        // tutorial. No looper idling is done here, unlike in the info tests.
        return Robolectric.buildActivity(ActivityStrobeExtended.class).setup().get();
    }

    private ActivityStrobeExtended startAgain() {
        return launchAgain().get();
    }

    private ActivityController<ActivityStrobeExtended> launchAgain() {
        // The key is committed before setup so that the activity created next already sees a
        // launch number of 1.
        settings.editor.putLong("lounch_number", 1).commit();
        return Robolectric.buildActivity(ActivityStrobeExtended.class).setup();
    }

    private void grant() {
        // Grants both permissions the strobe button can ask for. Tests that skip or narrow this
        // see the permission dialogs instead.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    private static Menu menu(MainActivity activity) {
        // Items such as tbLed and the mode buttons are looked up on the top toolbar's menu.
        return ((Toolbar) activity.findViewById(R.id.toolbarTop)).getMenu();
    }

    private static void click(MainActivity activity, int item) {
        // The item goes straight to the activity's menu handling. The looper is then idled so that
        // any submenu, fragment or started activity exists before the next step.
        shadowOf(activity).clickMenuItem(item);
        ShadowLooper.idleMainLooper();
    }

    private void strobe() {
        // Idling delivers the broadcast to the registered receiver before the caller inspects the
        // screen.
        app.sendBroadcast(new Intent(app.getString(R.string.INTENT_STROBE)));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void firstLaunchShowsStrobeScreenWarningAndTutorial() {
        ActivityStrobeExtended activity = start();

        assertNotNull(menu(activity).findItem(R.id.tbLed));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
        assertNotNull(activity.findViewById(R.id.seek_bar_sensitivity));
        // The latest dialog is the epilepsy warning, still showing, and the tutorial fragment
        // fills the strobe layout.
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
        // With both permissions and the default sound mode, one click turns strobing on. It starts
        // exactly the noise monitor and then the LED strobe, in that order.
        activity.fab.performClick();
        assertTrue(settings.isStrobeOn());
        assertEquals(Arrays.asList(ServiceNoiseMonitorExtended.class.getName(), ServiceLedStrobe.class.getName()),
                startedServices());
        strobe();
        // A single INTENT_STROBE broadcast gives the strobe layout an AnimationDrawable
        // background.
        assertTrue(activity.findViewById(R.id.strobe_layout).getBackground() instanceof AnimationDrawable);

        activity.fab.performClick();
        assertFalse(settings.isStrobeOn());
        // Turning off stops all four service classes, including ones this mode never started,
        // which is why containsAll is used rather than equality.
        assertTrue(stoppedServices().containsAll(Arrays.asList(ServiceNoiseMonitorExtended.class.getName(),
                ServiceInternalMonitorExtended.class.getName(), ServiceFastStrobeExtended.class.getName(),
                ServiceLedStrobe.class.getName())));
        // No receiver is left for INTENT_STROBE, so the screen unregistered it on stop.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(app.getString(R.string.INTENT_STROBE))).isEmpty());
    }

    private List<String> startedServices() {
        // Class names are listed in the order the services were started over the whole test, so
        // index 0 is the first service ever started.
        List<String> started = new ArrayList<>();
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            started.add(intent.getComponent().getClassName());
        }
        return started;
    }

    @Test
    public void strobeButtonWithoutPermissionsAsksForThem() {
        ActivityController<ActivityStrobeExtended> controller = launchAgain();
        ActivityStrobeExtended activity = controller.get();
        // Without permissions the first click shows a dialog. After that dialog is cancelled, a
        // pause and resume must not show a new one, so the latest dialog stays the same object.
        activity.fab.performClick();
        AlertDialog cancelled = (AlertDialog) ShadowDialog.getLatestDialog();
        cancelled.cancel();
        ShadowLooper.idleMainLooper();
        controller.pause().resume();
        assertSame(cancelled, ShadowDialog.getLatestDialog());

        // The next click leaves the button unchecked and explains that both permissions are
        // needed. Its positive button requests RECORD_AUDIO and CAMERA in that order.
        activity.fab.performClick();
        assertFalse(activity.fab.isChecked());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.need_permissions_audio_and_camera), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        grant();
        // The result is delivered by hand after granting, with 0 being
        // PackageManager.PERMISSION_GRANTED. The screen then checks the button and turns strobing
        // on.
        activity.onRequestPermissionsResult(123, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
                new int[]{0, 0});
        assertTrue(activity.fab.isChecked());
        assertTrue(settings.isStrobeOn());
    }

    @Test
    public void strobeStartAsksOnlyForWhatItNeeds() {
        // Only the camera is granted, so the dialog names only the record-audio permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityStrobeExtended activity = startAgain();
        activity.fab.performClick();
        assertEquals(activity.getString(R.string.need_permission_record_audio),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());

        // Sound mode 2 starts the fast strobe service even without audio permission. It is the
        // first service started in this test, hence index 0, and the next click turns it off
        // again.
        settings.setSoundMode(2);
        activity.fab.performClick();
        assertEquals(ServiceFastStrobeExtended.class.getName(), startedServices().get(0));
        activity.fab.performClick();

        // With the torch LED off and screen mode 0 there is nothing to flash. The click only shows
        // the check_led_screen_button toast and leaves the button unchecked.
        settings.setTorchLed(false);
        settings.setScreenMode(0);
        activity.fab.performClick();
        assertEquals(activity.getString(R.string.check_led_screen_button), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.fab.isChecked());
    }

    @Test
    public void internalSoundModeOpensShopUntilBought() {
        ActivityStrobeExtended activity = startAgain();
        ShadowLooper.idleMainLooper();
        click(activity, R.id.sound_mode);
        // Choosing the internal mode while it is unbought opens the shop and keeps sound mode 0.
        click(activity, R.id.bSoundModeInternal);
        assertEquals(R.string.tag_fragment_shop, shadowOf(app).getNextStartedActivity().getIntExtra("ActivityInfoFragment", 0));
        assertEquals(0, settings.getSoundMode());

        // Once the purchase flag is set, the same choice switches to sound mode 1.
        settings.setInternalPurchased(true);
        click(activity, R.id.sound_mode);
        click(activity, R.id.bSoundModeInternal);
        assertEquals(1, settings.getSoundMode());
    }

    @Test
    public void screenModesFlashColourShowParticlesAndLockUnboughtOnes() {
        grant();
        ActivityStrobeExtended activity = startAgain();
        activity.fab.performClick();
        click(activity, R.id.screen_strobe_mode);
        // The stars icon is a LayerDrawable, and its layer_lock layer at alpha 255 is fully
        // opaque, so the lock is drawn for this unbought mode.
        LayerDrawable stars = (LayerDrawable) menu(activity).findItem(R.id.tbStars).getIcon();
        assertEquals(255, stars.findDrawableByLayerId(R.id.layer_lock).getAlpha());

        click(activity, R.id.tbStars);
        assertEquals(2, settings.getScreenMode());
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        int views = content.getChildCount();
        // Pausing the choreographer holds the particle animation at its start. This lets the views
        // added by one broadcast be counted before they are removed.
        ShadowChoreographer.setPaused(true);
        strobe();
        assertTrue(content.getChildCount() > views);
        ShadowChoreographer.setPaused(false);
        // Once frames run again, 400 ms of looper time must be enough for every particle view to
        // leave and the count to return to its earlier value.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(views, content.getChildCount());

        click(activity, R.id.screen_strobe_mode);
        click(activity, R.id.tbFullscreen);
        strobe();
        assertTrue(activity.findViewById(R.id.strobe_layout).getBackground() instanceof AnimationDrawable);

        click(activity, R.id.screen_strobe_mode);
        // Screen off sets mode 0 and unregisters the INTENT_STROBE receiver, although the strobe
        // button was never turned off.
        click(activity, R.id.tbScreenOff);
        assertEquals(0, settings.getScreenMode());
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(app.getString(R.string.INTENT_STROBE))).isEmpty());
    }

    @Test
    public void sensitivityFollowsSeekBarAndSwipeWithinBounds() {
        ActivityStrobeExtended activity = startAgain();
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seek_bar_sensitivity);
        TextView number = (TextView) activity.findViewById(R.id.tv_sensitivity_numbers);
        // The listener is called directly with fromUser true, as a drag to 95 would call it. The
        // value is stored and shown as text.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 95, true);
        assertEquals(95, settings.getStandard());
        assertEquals("95", number.getText().toString());

        List<Runnable> swipes = new ArrayList<>();
        // AsyncTasks are collected in swipes instead of being run, so both touches are dispatched
        // before any swipe work runs.
        ShadowPausedAsyncTask.overrideExecutor(swipes::add);
        View swipeArea = activity.findViewById(R.id.sensitivity_layout);
        long time = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 300, 0);
        swipeArea.dispatchTouchEvent(event);
        // The framework hands the same event object on with the next touch.
        event.setAction(MotionEvent.ACTION_MOVE);
        event.setLocation(100, 250);
        swipeArea.dispatchTouchEvent(event);
        for (Runnable swipe : swipes) {
            swipe.run();
        }
        // Going down at y 300 and moving up to y 250, a 50-pixel upward swipe, raises the
        // sensitivity by one, from 95 to 96.
        idleAll();
        assertEquals(96, settings.getStandard());

        // From here tasks run at once, inside dispatchTouchEvent.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        swipeArea.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 300, 0));
        // Fourteen moves, from y 280 up to y 20 in 20-pixel steps, push upward far enough to reach
        // the top. The value stops at 100 and the text follows.
        for (int y = 280; y > 0; y -= 20) {
            swipeArea.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        idleAll();
        assertEquals(100, settings.getStandard());
        assertEquals("100", number.getText().toString());
    }

    @Test
    public void colourPanelStoresFixedAndHueColourAndCloses() {
        ActivityStrobeExtended activity = startAgain();
        click(activity, R.id.bColor);
        ViewGroup fixed = (ViewGroup) activity.findViewById(R.id.panel_fix);
        // The second fixed button stores Color.RED and becomes the panel's active button.
        fixed.getChildAt(1).performClick();
        assertEquals(Color.RED, settings.getColor());
        assertSame(fixed.getChildAt(1), ColorFragment.getInstance().activeButton);

        View hue = activity.findViewById(R.id.view_hue);
        long time = SystemClock.uptimeMillis();
        // A touch one third of the way across the hue bar is expected to give pure green. Choosing
        // a hue also clears the active fixed button.
        hue.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, hue.getWidth() / 3f, 5, 0));
        assertEquals(Color.GREEN, settings.getColor());
        assertEquals(null, ColorFragment.getInstance().activeButton);
        // Lifting the finger closes the panel, and after idling the sensitivity bars are back in
        // container_strobe_bars.
        hue.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, hue.getWidth() / 3f, 5, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container_strobe_bars) instanceof SensitivityFragment);
    }

    @Test
    public void helpShowsTutorialThenTwoPagesThenCloses() {
        grant();
        ActivityStrobeExtended activity = start();
        // On a first launch with permissions granted, the click moves help to page 0 of the pager
        // and hides the bars.
        activity.fab.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.activity_strobe_helpviewpager) instanceof HelpPageFragment);
        assertEquals(0, activity.getFragmentManager().findFragmentById(R.id.activity_strobe_helpviewpager).getArguments().getInt("page_number"));
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container_strobe_bars).isHidden());

        // Advancing looper time by 5 seconds moves help to page 1 and shows the bars again.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(1, activity.getFragmentManager().findFragmentById(R.id.activity_strobe_helpviewpager).getArguments().getInt("page_number"));
        assertFalse(activity.getFragmentManager().findFragmentById(R.id.container_strobe_bars).isHidden());

        // Another 5 seconds ends help: the flag clears, and both the pager and the strobe button
        // are gone.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(settings.isHelpShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.activity_strobe_helpviewpager).getVisibility());
        assertEquals(View.GONE, activity.fab.getVisibility());
    }
}
