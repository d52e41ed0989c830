/*
 * Lets the user change a sensitivity value between 0 and a maximum from an integer resource, by
 * swiping on a layout or dragging a seek bar, and keeps it in step with Settings. Each touch runs
 * through SwipeTask, which turns movement into single adjustSensitivity steps, then saves the
 * value and refreshes the number and seek bar on the UI thread. A preferences listener reloads the
 * value when the stored setting changes, and a Handler hides the number overlay a second after
 * input stops unless MainActivity's help mode keeps it shown. onCreate must run before
 * onCreateView, which relies on settings and the starting value.
 */
package view;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import today.app.a.amusicstrobe.R;
import today.app.musicstrobe.Settings;

public class SensitivityFragment extends Fragment implements View.OnTouchListener {
    static final String TAG = SensitivityFragment.class.getSimpleName() + ": ";
    /**
     * Set by each newInstance call to the fragment it just created.
     */
    private static SensitivityFragment instance;
    volatile int sensitivity;
    /**
     * Volatile because swipe tasks write the touch and delta fields on background threads between
     * touch events.
     */
    private volatile float touchStartX;
    private volatile float touchStartY;
    private volatile float deltaX;
    private volatile float deltaY;
    private FrameLayout numbersLayout;
    private TextView numbersText;
    private Handler handler = new Handler();
    /**
     * Posted to the main-thread Handler by scheduleHide, so the overlay is hidden on the UI
     * thread.
     */
    private Runnable hideNumbersTask = new Runnable() {
        @Override
        public void run() {
            SensitivityFragment.this.numbersLayout.setVisibility(View.INVISIBLE);
        }
    };
    /**
     * Cleared while help is on, so scheduleHide then leaves the numbers showing.
     */
    boolean autoHide = true;
    private int maxSensitivity;
    Settings settings;
    SeekBar seekBar;
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;

    public static SensitivityFragment newInstance() {
        instance = new SensitivityFragment();
        return instance;
    }

    /**
     * Clamps the value to the range 0..maxSensitivity one step at a time; an out-of-range value is
     * pulled back to the nearest bound instead of being stepped further. Swipe tasks call it off
     * the UI thread, so one step runs at a time.
     */
    final synchronized void adjustSensitivity(Boolean increase) {
        if (!increase) {
            if (this.sensitivity > 0) {
                this.sensitivity--;
            } else {
                this.sensitivity = 0;
            }
        } else if (this.sensitivity < this.maxSensitivity) {
            this.sensitivity++;
        } else {
            this.sensitivity = this.maxSensitivity;
        }
    }

    final void updateDisplay() {
        this.numbersText.setText(Integer.toString(this.sensitivity));
        // The null check matters because onCreateView calls this before the seek bar is looked up;
        // a programmatic setProgress reports fromUser as false, so it does not loop back into the
        // seek bar listener.
        if (this.seekBar != null) {
            this.seekBar.setProgress(this.sensitivity);
        }
    }

    public final void showNumbers() {
        this.numbersLayout.setVisibility(View.VISIBLE);
    }

    public final void scheduleHide() {
        // Removing any pending hide first restarts the one-second countdown on each call, so the
        // numbers stay up while input keeps arriving.
        this.handler.removeCallbacks(this.hideNumbersTask);
        if (this.autoHide) {
            try {
                this.handler.postDelayed(this.hideNumbersTask, 1000);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sensitivity, container, false);
        // Read before any adjustment so clamping uses the resource limit; until then
        // maxSensitivity is 0 and every increase would clamp to 0.
        this.maxSensitivity = getResources().getInteger(R.integer.maxStandart);
        this.numbersText = (TextView) view.findViewById(R.id.tv_sensitivity_numbers);
        updateDisplay();
        this.numbersLayout = (FrameLayout) view.findViewById(R.id.layout_sensitivity_numbers);
        this.numbersLayout.setVisibility(View.INVISIBLE);
        view.findViewById(R.id.sensitivity_layout).setOnTouchListener(this);
        this.seekBar = (SeekBar) view.findViewById(R.id.seek_bar_sensitivity);
        this.seekBar.setProgress(this.sensitivity);
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Moves one step at a time towards the dragged position, saving and redrawing
                    // after each step; e.g. sensitivity 3 dragged to 7 gives four increments that
                    // save 4, 5, 6 and 7, and the per-step clamp keeps the value inside 0..max.
                    int sensitivityDiff = progress - SensitivityFragment.this.sensitivity;
                    for (int i = 0; i < Math.abs(sensitivityDiff); i++) {
                        SensitivityFragment.this.adjustSensitivity(sensitivityDiff > 0);
                        SensitivityFragment.this.settings.setStandard(SensitivityFragment.this.sensitivity);
                        SensitivityFragment.this.updateDisplay();
                    }
                }
            }

            public final void onStartTrackingTouch(SeekBar seekBar) {
                SensitivityFragment.this.showNumbers();
            }

            public final void onStopTrackingTouch(SeekBar seekBar) {
                SensitivityFragment.this.scheduleHide();
            }
        });
        try {
            ((MainActivity) getActivity()).helpListener = new MainActivity.HelpListener() {
                public final void onHelpChanged(boolean on) {
                    SensitivityFragment.this.autoHide = !on;
                    if (on) {
                        SensitivityFragment.this.showNumbers();
                        SensitivityFragment.this.seekBar.setVisibility(View.INVISIBLE);
                        return;
                    }
                    SensitivityFragment.this.scheduleHide();
                    SensitivityFragment.this.seekBar.setVisibility(View.VISIBLE);
                }
            };
        } catch (ClassCastException e) {
            // Rethrown with this fragment's tag at the front of the message.
            throw new ClassCastException(new StringBuilder().append(TAG).append("Activity must be instance of ActivityStrobe").toString());
        }
        this.prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                Settings settings = SensitivityFragment.this.settings;
                // Only the standard key is handled, and the new value is read back from Settings
                // rather than from the changed preferences.
                if (key.equals(Settings.getStandardKey())) {
                    SensitivityFragment.this.sensitivity = SensitivityFragment.this.settings.getStandard();
                    SensitivityFragment.this.updateDisplay();
                }
            }
        };
        // Paired with the unregister in onDetach, so the listener lives from view creation until
        // detach.
        this.settings.registerListener(this.prefsListener);
        return view;
    }

    public void onDetach() {
        super.onDetach();
        this.settings.unregisterListener(this.prefsListener);
    }

    /**
     * Every touch event starts its own background task with a copy of the event, since the
     * framework reuses the event once this returns; the event is always consumed.
     */
    public boolean onTouch(View v, MotionEvent event) {
        new SwipeTask().execute(new MotionEvent[]{MotionEvent.obtain(event)});
        return true;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.settings = Settings.getInstance();
        // Loaded here so the value exists before onCreateView draws it and sets the seek bar.
        this.sensitivity = this.settings.getStandard();
    }

    private final class SwipeTask extends AsyncTask<MotionEvent, Void, Boolean> {
        private SwipeTask() {
        }

        protected final void onPreExecute() {
            super.onPreExecute();
            SensitivityFragment.this.showNumbers();
        }

        protected final Boolean doInBackground(MotionEvent[] params) {
            MotionEvent event = params[0];
            Boolean update = Boolean.valueOf(false);
            // Action 0 is ACTION_DOWN, which records the start point, and 2 is ACTION_MOVE; any
            // other action, such as ACTION_UP, leaves update false.
            switch (event.getAction()) {
                case 0:
                    SensitivityFragment.this.touchStartX = event.getX(0);
                    SensitivityFragment.this.touchStartY = event.getY(0);
                    break;
                case 2:
                    SensitivityFragment.this.deltaX = event.getX(0) - SensitivityFragment.this.touchStartX;
                    SensitivityFragment.this.deltaY = event.getY(0) - SensitivityFragment.this.touchStartY;
                    // Movement under 10 pixels on both axes is ignored; otherwise the larger axis
                    // decides the direction, e.g. dx 15 and dy -4 is horizontal and rightward, so
                    // it raises the value.
                    if (Math.abs(SensitivityFragment.this.deltaX) > 10.0f || Math.abs(SensitivityFragment.this.deltaY) > 10.0f) {
                        // A swipe to the right or upwards raises the sensitivity, otherwise it is lowered
                        boolean higher;
                        if (Math.abs(SensitivityFragment.this.deltaX) > Math.abs(SensitivityFragment.this.deltaY)) {
                            higher = SensitivityFragment.this.deltaX > 0.0f;
                        } else {
                            higher = SensitivityFragment.this.deltaY < 0.0f;
                        }
                        SensitivityFragment.this.adjustSensitivity(Boolean.valueOf(higher));
                        // Moving the start point to the current position gives about one step per
                        // 10 pixels of travel in a single swipe, but never more than one step per
                        // move event.
                        SensitivityFragment.this.touchStartX = event.getX(0);
                        SensitivityFragment.this.touchStartY = event.getY(0);
                        update = Boolean.valueOf(true);
                        break;
                    }
            }
            return update;
        }

        protected final void onPostExecute(Boolean updateNeeded) {
            if (updateNeeded.booleanValue()) {
                // Saved and drawn only when a step happened; this runs on the UI thread, where the
                // views may be touched.
                SensitivityFragment.this.settings.setStandard(SensitivityFragment.this.sensitivity);
                SensitivityFragment.this.updateDisplay();
            }
            // Always scheduled, so the numbers shown in onPreExecute are hidden again after each
            // touch.
            SensitivityFragment.this.scheduleHide();
        }
    }
}
