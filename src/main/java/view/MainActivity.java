/*
 * Runs the strobe screen. It inflates the strobe layout, places a screen-flash fragment and a
 * sensitivity-bars fragment, and turns floating-button taps and action-bar items into Settings
 * changes and calls to the application's LED and monitoring services. Starting the strobe checks
 * microphone and camera permissions first, and a pending request sets permissionPause, which
 * blocks help changes and makes onResume retry the start. Screen flashes arrive as broadcasts
 * while a screen strobe runs. A two-second idle timer hides the button, and a timed help pager
 * runs on first launch or when an intent extra asks for it.
 */
package view;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import today.app.a.amusicstrobe.R;
import today.app.musicstrobe.MusicStrobeApplication;
import today.app.musicstrobe.Settings;
import today.app.musicstrobe.UiUtils;

public abstract class MainActivity extends AdDrawerActivity implements ColorFragment.ColorPanelListener {

    private static final String TAG = MainActivity.class.getSimpleName() + ": ";

    protected FragmentManager fragmentManager = getFragmentManager();
    MusicStrobeApplication strobeApp;

    /**
     * Its checked state tracks whether the strobe runs; every rejected start unchecks it and
     * refreshes its drawable so the icon matches.
     */
    protected CheckableFloatingActionButton fab;
    private ViewPager helpPager;
    private StrobeFragment screenFragment;
    private ColorFragment colorFragment;
    private SensitivityFragment barsFragment;
    private HelpStartFragment tutorialFragment;
    Handler helpHandler;
    private SectionsPagerAdapter helpAdapter;
    /**
     * Null until the main action-bar menu is first built; building a submenu leaves these
     * references pointing at the previous main menu's items.
     */
    private MenuItem ledMenuItem, screenModeItem, soundModeItem, colorItem;

    /**
     * Registered only while a screen strobe runs, by startScreenStrobe and stopScreenStrobe; the
     * other four receivers follow onResume and onPause.
     */
    private StrobeReceiver strobeReceiver = new StrobeReceiver();
    private LedFailReceiver ledFailReceiver = new LedFailReceiver();
    private MicFailReceiver micFailReceiver = new MicFailReceiver();
    private MusicSilenceReceiver musicSilenceReceiver = new MusicSilenceReceiver();
    private NoiseSilenceReceiver noiseSilenceReceiver = new NoiseSilenceReceiver();
    /**
     * Taken once in onCreate and edited in place by the fullscreen, brightness and keep-screen-on
     * code, then written back with setAttributes.
     */
    private WindowManager.LayoutParams windowParams;
    private Handler uiHandler = new Handler();
    /**
     * Fires after the idle delay; with the strobe on and a screen mode active it calls fab.hide, the
     * counterpart of the fab.show call in scheduleAutoOff.
     */
    private Runnable autoOffTask = new Runnable() {
        @Override
        public final void run() {
            if(appSettings.isStrobeOn() && appSettings.getScreenMode() > 0) fab.hide(null, true);
        }
    };

    /**
     * permissionPause is true while a runtime-permission dialog is pending; the two submenu flags
     * choose which menu onCreateOptionsMenu inflates next.
     */
    private boolean permissionPause = false, screenSubmenu = false, soundSubmenu = false;
    /**
     * Notified by setHelpShowing only when the help flag actually changes.
     */
    HelpListener helpListener;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Loaded before anything else, because every later lifecycle step reads it without a null
        // check.
        appSettings = Settings.getInstance(this);
        // The fab and the fragment containers exist only after activity_strobe is inflated into
        // this stub, so this must precede the lookups below.
        ViewStub stub = (ViewStub) findViewById(R.id.layout_main_stub);
        stub.setLayoutResource(R.layout.activity_strobe);
        stub.inflate();
        strobeApp = (MusicStrobeApplication)getApplication();

        windowParams = getWindow().getAttributes();
        // Drops the window background drawable, leaving the layout's own views to paint the whole
        // screen.
        getWindow().setBackgroundDrawable(null);

        fab = (CheckableFloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new FabClickListener(this));
        // Creates both fragments now; onPostCreate hides barsFragment and relies on this having
        // run.
        initFragments();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The counter is incremented and committed before it is read, so the first launch reads 1.
        // Stored 0 becomes 1, the warning shows, and since 1 is not above 1 the help branch runs.
        // On the second launch the value 2 skips both unless extra_show_help is true.
        appSettings.editor.putLong("lounch_number", appSettings.getLaunchNumber() + 1L).commit();
        if(appSettings.getLaunchNumber() <= 1) { // first launch: show the epilepsy warning
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.warning_epilepsy_text)
                    .setPositiveButton(android.R.string.ok, null);
            builder.create().show();
        }
        if(appSettings.getLaunchNumber() > 1 && !(getIntent().getBooleanExtra("extra_show_help", false))){
            appSettings.setHelpShowing(false);
        } else {
            // Help always runs with a fixed setup: color 1, LED on, fullscreen screen mode 1 and
            // sound mode 0, and any running strobe is stopped first.
            setHelpShowing(true);
            appSettings.setColor(1);
            appSettings.setTorchLed(true);
            appSettings.setScreenMode(1);
            appSettings.setSoundMode(0);
            if(appSettings.isStrobeOn()) {
                strobeApp.stopLedStrobe();
                strobeApp.stopAllServices();
            }
            // The tutorial overlay covers the whole layout. A commit after state was saved throws
            // IllegalStateException, which is logged rather than raised.
            try {
                tutorialFragment = new HelpStartFragment();
                android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.add(R.id.activity_strobe_layout, tutorialFragment);
                ft.commit();
            } catch (IllegalStateException e) {
                Crashlytics.logException(e);
            }
            // The bars stay hidden during help until page 1 of the help pager or hideHelp shows
            // them again.
            android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.hide(barsFragment);
            ft.commit();
            try {
                getDelegate().getSupportActionBar().hide();
            } catch (NullPointerException e) {
                Crashlytics.logException(e);
            }
        }
        // While help shows there is no idle timer; hideHelp starts it instead.
        if(!appSettings.isHelpShowing()){
            scheduleAutoOff(2000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UiUtils.setEnabled(true);
        // Returning to the activity always brings back the main menu, even if a submenu was left
        // open.
        if(screenSubmenu) {
            screenSubmenu = false;
            invalidateOptionsMenu();
        }
        if(soundSubmenu) {
            soundSubmenu = false;
            invalidateOptionsMenu();
        }
        setFullscreen(true);
        // The strobe receiver was unregistered in onPause, so a running screen strobe is started
        // again here.
        if(appSettings.getScreenMode() > 0 && appSettings.isStrobeOn()) startScreenStrobe();
        registerReceiver(ledFailReceiver, new IntentFilter(getString(R.string.INTENT_CAMERA_EXCEPTION)));
        registerReceiver(micFailReceiver, new IntentFilter(getString(R.string.INTENT_MIC_EXCEPTION)));
        registerReceiver(musicSilenceReceiver, new IntentFilter(getString(R.string.INTENT_SILENCE_MUSIC)));
        registerReceiver(noiseSilenceReceiver, new IntentFilter(getString(R.string.INTENT_SILENCE_NOISE)));
        // A permission dialog pauses the activity; returning with permissionPause still set
        // retries the start.
        if(permissionPause) startStrobe();
        fab.setChecked(appSettings.isStrobeOn());
        fab.refreshDrawableState();
        // extra_stop forces the strobe off after the button was synced to the stored state.
        if(getIntent().getBooleanExtra("extra_stop", false)){
            fab.setChecked(false);
            stopStrobe();
        }
    }

    @Override
    protected void onPause() {
        UiUtils.setEnabled(false);
        // Cancels a pending hide so the timer cannot fire while paused.
        uiHandler.removeCallbacks(autoOffTask);
        stopScreenStrobe();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. One failure skips the remaining calls and is logged.
            unregisterReceiver(ledFailReceiver);
            unregisterReceiver(micFailReceiver);
            unregisterReceiver(musicSilenceReceiver);
            unregisterReceiver(noiseSilenceReceiver);
        } catch (Exception e){
            Crashlytics.logException(e);
        }
        setFullscreen(false);
        View view = findViewById(android.R.id.content);
        if(view != null) view.setKeepScreenOn(true);
        // In the background only the LED strobe may keep running. With the strobe off, a lit LED
        // is stopped. With the strobe on but no LED, the services are stopped unless a permission
        // dialog caused the pause.
        if(!appSettings.isStrobeOn()){
            if(appSettings.isTorchLed()) strobeApp.stopLedStrobe();
        } else if (!appSettings.isTorchLed() && !permissionPause) strobeApp.stopAllServices();
        super.onPause();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key except back shows the button and restarts the two-second idle timer; back is
        // left to onBackPressed, which may hide the button at once.
        if(event.getKeyCode() != KeyEvent.KEYCODE_BACK && !appSettings.isHelpShowing()){
            scheduleAutoOff(2000);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch while help is hidden shows the button and restarts the two-second timer.
        if(!appSettings.isHelpShowing()){
            scheduleAutoOff(2000);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed(){
        // Back is consumed in this order: close help, close the color panel, then hide the button
        // of a running strobe at once. Only if none applies does the activity go back.
        if(appSettings.isHelpShowing()){
            hideHelp();
        } else if (colorFragment != null && colorFragment.isResumed()){
            onPanelRequested();
        } else if (appSettings.isStrobeOn()  && fab.getVisibility() == View.VISIBLE){
            // Posting autoOffTask now, after removing the delayed copy, hides the button without
            // waiting, still only when a screen mode is active.
            uiHandler.removeCallbacks(autoOffTask);
            uiHandler.post(autoOffTask);
        } else super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The flags are set by onOptionsItemSelected, which then calls invalidateOptionsMenu so
        // this method rebuilds the matching menu.
        if(screenSubmenu) {
            getMenuInflater().inflate(R.menu.submenu_screen_strobe, menu);
            // The lock layer is shown on each item the user does not own yet.
            setLockIconVisible(menu.findItem(R.id.tbStars), !appSettings.hasStars());
            setLockIconVisible(menu.findItem(R.id.tbHearts), !appSettings.hasHearts());
            setLockIconVisible(menu.findItem(R.id.tbSports), !appSettings.hasSport());
        } else if (soundSubmenu){
            getMenuInflater().inflate(R.menu.submenu_sound_mode, menu);
            setLockIconVisible(menu.findItem(R.id.bSoundModeInternal), !appSettings.hasInternal());
        } else {
            getMenuInflater().inflate(R.menu.action_bar_strobe, menu);

            screenModeItem = menu.findItem(R.id.screen_strobe_mode);
            colorItem = menu.findItem(R.id.bColor);
            int screenMode = appSettings.getScreenMode();

            // Screen modes: 0 off, 1 fullscreen, 2 stars, 3 hearts, 4 sports. Any other nonzero
            // value uses the fullscreen icon. The color button is shown for a nonzero mode other
            // than sports.
            if(screenMode != 0) {
                switch (screenMode) {
                    case 2:
                        screenModeItem.setIcon(R.drawable.ic_stars);
                        break;
                    case 3:
                        screenModeItem.setIcon(R.drawable.ic_hearts_menu);
                        break;
                    case 4:
                        screenModeItem.setIcon(R.drawable.ic_sports_menu);
                        break;
                    default:
                        screenModeItem.setIcon(R.drawable.ic_fullscreen);
                }
                colorItem.setVisible(screenMode != 4);
            } else  {
                screenModeItem.setIcon(R.drawable.ic_screen_off);
                colorItem.setVisible(false);
            }

            soundModeItem = menu.findItem(R.id.sound_mode);
            // Sound mode 1 shows the internal icon, 2 the fast icon, and 0 or any other value the
            // noise icon.
            int mode = appSettings.getSoundMode();
            switch (mode){
                case 1:
                    soundModeItem.setIcon(R.drawable.ic_mode_internal);
                    break;
                case 2:
                    soundModeItem.setIcon(R.drawable.ic_mode_fast);
                    break;
                default:
                    soundModeItem.setIcon(R.drawable.ic_mode_noise);
            }

            ledMenuItem = menu.findItem(R.id.tbLed);
            ledMenuItem.setChecked(appSettings.isTorchLed());
            UiUtils.tintActiveMenuIcon(ledMenuItem);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.sound_mode:
                soundSubmenu = true;
                invalidateOptionsMenu();
                return true;
            case R.id.bSoundModeInternal:
                // Internal mode is selectable only once owned; otherwise the shop opens and the
                // mode is unchanged.
                if(!appSettings.hasInternal()) openShop();
                else setSoundMode(1);
                return true;
            case R.id.bSoundModeNoise:
                setSoundMode(0);
                return true;
            case R.id.bSoundModeFast:
                setSoundMode(2);
                return true;
            case R.id.bColor:
                // The color panel takes the bars' container and the action bar hides;
                // onPanelRequested, also reached by back, undoes both.
                colorFragment = ColorFragment.getInstance();
                // No transaction is started once the activity is finishing.
                if(!isFinishing()) {
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.container_strobe_bars, colorFragment);
                    fragmentTransaction.commit();
                    ActionBar actionBar = getDelegate().getSupportActionBar();
                    if (actionBar != null) actionBar.hide();
                }
                return true;
            case R.id.screen_strobe_mode:
                screenSubmenu = true;
                invalidateOptionsMenu();
                return true;
            case R.id.tbStars:
                setScreenMode(2);
                colorItem.setVisible(true);
                return true;
            case R.id.tbHearts:
                setScreenMode(3);
                colorItem.setVisible(true);
                return true;
            case R.id.tbSports:
                setScreenMode(4);
                colorItem.setVisible(false);
                return true;
            case R.id.tbFullscreen:
                setScreenMode(1);
                colorItem.setVisible(true);
                return true;
            case R.id.tbScreenOff:
                // Mode 0 is written directly rather than through setScreenMode, which would start
                // the screen strobe again.
                appSettings.setScreenMode(0);
                colorItem.setVisible(false);
                screenSubmenu = false;
                invalidateOptionsMenu();
                stopScreenStrobe();
                // With the LED also off nothing is left to strobe, so a simulated button click
                // runs FabClickListener, which starts or stops the strobe by the button's checked
                // state afterwards.
                if(!appSettings.isTorchLed()){
                    fab.performClick();
                    fab.refreshDrawableState();
                }
                return true;
            case R.id.tbLed:
                // The item's checked state is flipped here and then copied into settings, so the
                // setting follows the menu.
                item.setChecked(!item.isChecked());
                UiUtils.tintActiveMenuIcon(item);
                appSettings.setTorchLed(item.isChecked());
                // Only a running strobe reacts. Turning the LED on starts the flash with its
                // permission check. Turning it off with screen mode 0 also clicks the button,
                // since nothing else would strobe.
                if(appSettings.isStrobeOn()){
                    if (item.isChecked()) {
                        startFlash();
                    } else {
                        strobeApp.stopLedStrobe();
                        if (appSettings.getScreenMode() == 0) {
                            fab.performClick();
                            fab.refreshDrawableState();
                        }
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void startFlash() {
        // Without camera permission the LED is switched off in settings and menu, and the button
        // is clicked when no screen mode remains. The dialog then opens, and a later grant turns
        // the LED back on in onRequestPermissionsResult.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
            strobeApp.startLedStrobe();
        } else {
            appSettings.setTorchLed(false);
            if(ledMenuItem != null) {
                ledMenuItem.setChecked(false);
                UiUtils.tintActiveMenuIcon(ledMenuItem);
            }
            if(appSettings.getScreenMode() == 0){
                fab.performClick();
                fab.refreshDrawableState();
            }
            requestPermission(Manifest.permission.CAMERA);
        }
    }

    private void startScreenStrobe(){
        // Registered with a broadcast permission, so only senders holding PERMISSION_MUSICSTROBE
        // reach the receiver.
        registerReceiver(strobeReceiver, new IntentFilter(getString(R.string.INTENT_STROBE)), getString(R.string.PERMISSION_MUSICSTROBE), null);
        // Keeps the screen on at full brightness while flashing; stopScreenStrobe reverses both.
        windowParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        windowParams.screenBrightness = 1f;
        getWindow().setAttributes(windowParams);
        // Recreates both fragments if the screen fragment is missing, as the next line needs it.
        if(screenFragment == null) initFragments();
        screenFragment.setBackgroundColor(Color.BLACK);
        if(!appSettings.isHelpShowing()) scheduleAutoOff(2000);
    }

    private void stopScreenStrobe(){
        try {
            // The receiver may not be registered if no screen strobe was running, so the failure
            // is ignored.
            unregisterReceiver(strobeReceiver);
        } catch (Exception ignored){}
        // Color 0 is fully transparent and clears the black strobe backdrop.
        screenFragment.setBackgroundColor(0);
        windowParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(windowParams);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // Stopping the screen strobe also ends a running help sequence.
        if(appSettings.isHelpShowing()) {
            hideHelp();
        }
    }

    protected final void startStrobe(){
        int mode = appSettings.getSoundMode();
        // Three guards run in order, and each unchecks the button and returns. Example: LED on,
        // sound mode 2, neither microphone nor camera granted. The first guard fails on the mode,
        // the second on mode 2 and the third on the LED, so the start goes on and startFlash then
        // asks for the camera alone.
        if(appSettings.isTorchLed() && (mode == 0 || mode == 1) && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
            fab.setChecked(false);
            fab.refreshDrawableState();
            requestPermission("permissions_audio_and_camera");
            return;
        } else  if(ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED && mode != 2){
            fab.setChecked(false);
            fab.refreshDrawableState();
            requestPermission(Manifest.permission.RECORD_AUDIO);
            return;
        } else if(!appSettings.isTorchLed() && appSettings.getScreenMode() == 0){
            fab.setChecked(false);
            fab.refreshDrawableState();
            showToast(R.string.check_led_screen_button);
            return;
        }
        // The monitor service starts first, then the screen part for a nonzero screen mode and the
        // LED part when enabled.
        strobeApp.startMonitorService();
        if (appSettings.getScreenMode() > 0) startScreenStrobe();
        if (appSettings.isTorchLed()) startFlash();
        // showHelp returns early unless help is flagged and no permission dialog is pending.
        if(appSettings.isHelpShowing()) showHelp();
        if(mode == 2) showToast(R.string.toast_fast_set_speed);
    }

    final void stopStrobe(){
        strobeApp.stopAllServices();
        strobeApp.stopLedStrobe();
        stopScreenStrobe();
    }

    private void scheduleAutoOff(int delay){
        // Each call shows the button and restarts the timer, so the button hides only after delay
        // milliseconds without input; a delay of 0 queues the check right away.
        fab.show(null, true);
        uiHandler.removeCallbacks(autoOffTask);
        try {
            uiHandler.postDelayed(autoOffTask, delay);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * The icon must be a LayerDrawable with a layer_lock layer. mutate gives that layer its own
     * state, so the alpha change (255 shown, 0 hidden) does not reach other uses of the same
     * drawable.
     */
    private static void setLockIconVisible(MenuItem item, boolean visible){
        ((LayerDrawable)item.getIcon()).findDrawableByLayerId(R.id.layer_lock)
                .mutate().setAlpha(visible ? 255 : 0);
    }

    private void requestPermission(final String permission){
        // Set before the dialog opens and cleared by cancelling it or by
        // onRequestPermissionsResult. Until then it blocks showHelp and hideHelp and makes onPause
        // keep the services.
        permissionPause = true;
        String explanation = "";
        final String[] permissions;
        // Three keys are handled: the two platform permissions and the combined key, which asks
        // for microphone and camera together. Any other key yields an empty explanation and an
        // empty array.
        if(permission.equals(Manifest.permission.RECORD_AUDIO)) {
            explanation = getString(R.string.need_permission_record_audio);
            permissions = new String[]{permission};
        } else if (permission.equals(Manifest.permission.CAMERA)) {
            explanation = getString(R.string.need_permission_camera);
            permissions = new String[]{permission};
        } else if (permission.equals("permissions_audio_and_camera")){
            explanation = getString(R.string.need_permissions_audio_and_camera);
            permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        } else permissions = new String[0];

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true)
                .setTitle(R.string.permission_needed)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.M)
                    public void onClick(DialogInterface dialog, int which) {
                        // The stored strobe flag is cleared before asking for the microphone.
                        if(permission.equals(Manifest.permission.RECORD_AUDIO)) appSettings.setStrobeOn(false);
                        // Request code 123 is the value onRequestPermissionsResult matches.
                        requestPermissions(permissions, 123);
                    }
                });
        // dialog message is set directly on the builder's params
        builder.P.mMessage = explanation;
        Dialog dialog = builder.create();
        // Cancelling the dialog ends the permission pause that this request began.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                permissionPause = false;
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // Cleared first so the startStrobe, showHelp and hideHelp calls below are not blocked by
        // the pause.
        permissionPause = false;
        if (requestCode == 123) {
            // Only the first result is examined. For the combined request that is the microphone,
            // and startFlash rechecks the camera later.
            if (grantResults.length != 0 && permissions.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(permissions[0].equals(Manifest.permission.RECORD_AUDIO)) {
                    fab.setChecked(true);
                    fab.refreshDrawableState();
                    startStrobe();
                } else if (permissions[0].equals(Manifest.permission.CAMERA)) {
                    // If the menu is not built yet, it is rebuilt so it reads the new LED setting.
                    appSettings.setTorchLed(true);
                    if(ledMenuItem != null) {
                        ledMenuItem.setChecked(true);
                        UiUtils.tintActiveMenuIcon(ledMenuItem);
                    } else invalidateOptionsMenu();
                    // With no screen mode a full start is needed; with a screen mode set, only the
                    // LED joins and help continues.
                    if(appSettings.getScreenMode() == 0) {
                        startStrobe();
                    } else {
                        startFlash();
                        showHelp();
                    }
                }
            } else {
                // A refused microphone ends help; a refused camera resumes it.
                if(permissions.length != 0 && permissions[0].equals(Manifest.permission.RECORD_AUDIO)){
                    if(appSettings.isHelpShowing()) hideHelp();
                } else if (permissions.length != 0 && permissions[0].equals(Manifest.permission.CAMERA)){
                    showHelp();
                }
            }
        } else super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void setFullscreen(boolean active){
        Window window = getWindow();
        // From KitKat on, the window may extend under the system bars. The bars container is then
        // padded by the status and navigation bar heights, and the button is lifted by the
        // navigation bar height. Leaving fullscreen sets both extras back to zero.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int navigationBarHeight = 0, statusBarHeight = 0;
            if(active) {
                // Set only in windowParams; it takes effect at the setAttributes call at the end.
                windowParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                navigationBarHeight = UiUtils.getNavigationBarHeight();
                statusBarHeight = UiUtils.getStatusBarHeight();
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            findViewById(R.id.container_strobe_bars).setPadding(0, statusBarHeight, 0, navigationBarHeight);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
            params.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.fab_margin) + navigationBarHeight);
            fab.setLayoutParams(params);
        }
        if(active) {
            windowParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setAttributes(windowParams);
    }

    private void initFragments(){
        // Fresh instances replace whatever sits in both containers and are kept in the fields used
        // by the strobe, help and bar code.
        screenFragment = StrobeFragment.newInstance();
        barsFragment = SensitivityFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.screen_strobe_container, screenFragment);
        fragmentTransaction.replace(R.id.container_strobe_bars, barsFragment);
        fragmentTransaction.commit();
    }

    /**
     * Each strobe broadcast draws one pulse on the screen fragment, chosen by the fragment's own
     * screenMode field rather than by settings.
     */
    final class StrobeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            StrobeFragment fragment = screenFragment;
            // Modes 2 to 4 pass a drawable with a timing value and two fractional values; mode 0
            // and unknown modes do nothing.
            switch (fragment.screenMode) {
                case 1:
                    fragment.flashBackground();
                    break;
                case 2:
                    fragment.addStar(fragment.starDrawable, 200, 0.2F, 0.5F);
                    break;
                case 3:
                    fragment.addStar(fragment.heartDrawable, 100, 0.2F, 0.4F);
                    break;
                case 4:
                    fragment.addStar(fragment.sportsDrawable, 16, 0.1F, 0.3F);
                    break;
            }
        }
    }

    /**
     * On a microphone failure the button is unchecked and help ends.
     */
    final class MicFailReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            showToast(R.string.toast_mic_fail);
            fab.setChecked(false);
            fab.refreshDrawableState();
            if(appSettings.isHelpShowing()) hideHelp();
        }
    }

    final class LedFailReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            showToast(R.string.toast_led_fail);
            // The LED is turned off in settings so later starts skip it.
            appSettings.setTorchLed(false);
            // ledMenuItem is null before onCreateOptionsMenu, which then reads the setting.
            if(ledMenuItem != null) {
                ledMenuItem.setChecked(false);
                UiUtils.tintActiveMenuIcon(ledMenuItem);
            }
        }
    }

    /**
     * Shows a toast and changes no state.
     */
    private final class MusicSilenceReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent){
            showToast(R.string.toast_music_silence);
        }
    }

    /**
     * Shows a toast and changes no state.
     */
    private final class NoiseSilenceReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent){
            showToast(R.string.toast_noise_silence);
        }
    }

    /**
     * Help functions
     * ___________________________________________________________________________________________
     */

    private void showHelp(){
        ViewPager.OnPageChangeListener pageListener;
        // Help needs the help flag set and no permission dialog pending; either failing skips it.
        if(permissionPause || !appSettings.isHelpShowing()) return;
        android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
        // The static tutorial overlay gives way to the paged help.
        ft.remove(tutorialFragment);
        ft.commit();
        helpAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        helpPager = (ViewPager) findViewById(R.id.activity_strobe_helpviewpager);
        helpPager.setAdapter(helpAdapter);
        pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageSelected(int position) {
                FragmentTransaction fragmentTransaction;
                switch (position) {
                    case 0:
                        fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.hide(barsFragment);
                        fragmentTransaction.commit();
                        break;
                    case 1:
                        fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.show(barsFragment);
                        fragmentTransaction.commit();
                        break;
                }
            }
        };
        // add the listener to the pager's listener list
        if (helpPager.mOnPageChangeListeners == null) {
            helpPager.mOnPageChangeListeners = new ArrayList<>();
        }
        helpPager.mOnPageChangeListeners.add(pageListener);
        helpPager.setCurrentItem(0);
        // Timed sequence: page 0 now, page 1 after 5 seconds and help closed after 10. hideHelp
        // cancels whatever is still pending on this handler.
        helpHandler = new Handler();
        helpHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                helpPager.setCurrentItem(1);
            }
        },5000);
        helpHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                hideHelp();
            }
        }, 10000);
    }

    private void hideHelp(){
        // During a permission dialog help stays as it is.
        if(permissionPause) {
            return;
        }
        setHelpShowing(false);
        if(helpHandler != null) helpHandler.removeCallbacksAndMessages(null);
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(tutorialFragment);
            ft.show(barsFragment);
            ft.commit();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        if(helpPager != null) helpPager.setVisibility(View.GONE);
        try {
            getDelegate().getSupportActionBar().show();
        } catch (NullPointerException e) {
            Crashlytics.logException(e);
        }
        // Delay 0 shows the button and lets autoOffTask hide it on the next pass if a screen
        // strobe is running.
        scheduleAutoOff(0);
    }

    private void setHelpShowing(boolean isHelpShowing){
        // Writes and notifies only on a change, so repeated calls with the same value are silent.
        if(appSettings.isHelpShowing() != isHelpShowing) {
            appSettings.setHelpShowing(isHelpShowing);
            if(helpListener != null) helpListener.onHelpChanged(isHelpShowing);
        }
    }

    /**
     * Settings
     * ___________________________________________________________________________________________
     */

    private void setSoundMode(int mode) {
        // The submenu always closes, even when the mode is unchanged.
        soundSubmenu = false;
        invalidateOptionsMenu();
        if(appSettings.getSoundMode() != mode) {
            appSettings.setSoundMode(mode);
            // A running strobe is restarted so the services use the new mode; startStrobe
            // reapplies that mode's permission checks.
            if (appSettings.isStrobeOn()){
                strobeApp.stopAllServices();
                startStrobe();
            }
        }
    }

    private void setScreenMode(int mode) {
        appSettings.setScreenMode(mode);
        screenSubmenu = false;
        invalidateOptionsMenu();
        // A running strobe's screen part is started again to pick up the new mode.
        if(appSettings.isStrobeOn()) startScreenStrobe();
    }

    /**
     * Help listener interface
     * ___________________________________________________________________________________________
     */

    interface HelpListener{
        /**
         * Receives the new value each time the help flag changes.
         */
        void onHelpChanged(boolean showHelp);
    }

    /**
     * ColorFragment interface
     * ___________________________________________________________________________________________
     */

    @Override
    public final void onPanelRequested() {
        // A new sensitivity fragment replaces the color panel and the action bar returns, ending
        // what the color item began.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container_strobe_bars,
                SensitivityFragment.newInstance());
        fragmentTransaction.commit();
        ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) actionBar.show();
    }
}
