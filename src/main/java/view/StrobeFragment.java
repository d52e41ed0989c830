package view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Random;
import java.util.Timer;

import today.app.a.amusicstrobe.R;
import today.app.musicstrobe.Settings;
import today.app.musicstrobe.UiUtils;

/**
 * This class takes care for the strobe logic.
 *
 */
@SuppressLint("NewApi")
public class StrobeFragment extends Fragment {
	
	private static final String logTag = StrobeFragment.class.getSimpleName() + ": ";

	private Settings settings;
	/** container of the stars */
	private View starsView;
	private FrameLayout strobeLayout;
	/**
	 * A single black frame is reused as the dark half of every flash.
	 */
	private ColorDrawable blackDrawable = new ColorDrawable(Color.BLACK);
	protected int colorSetting;
	
	private com.b.a.d effect;
	private Timer timer;
	
	private int maxX;
	private int maxY;
	Drawable starDrawable;
	Drawable heartDrawable;
	Drawable sportsDrawable;
	private int sdkVersion = Build.VERSION.SDK_INT;
	/**
	 * Static, so every instance shares it; it is half the strobe interval minus 1 ms, e.g. 200
	 * gives 99.
	 */
	private static long strobeDelay = 100;
	private ColorDrawable colorDrawable = new ColorDrawable();
	private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;
	/**
	 * Defaults to 1 until onAttach reads the stored mode.
	 */
	int screenMode = 1;
	private static StrobeFragment instance;

	/** creates a new instance */
	public static StrobeFragment newInstance() {
		// Each call replaces the static instance.
		instance = new StrobeFragment();
		return instance;
	}
	
	/**
	 * sets the color for the strobe according to {@link #colorSetting}
	 */
	private void updateColorSetting() {
		colorSetting = settings.getColor();
		// Only negative colors are copied into the drawable; positive values such as 1 mean random
		// and are picked per flash.
		if (colorSetting < 0) {
			colorDrawable.setColor(colorSetting);
		}
	}
	
	public final void setBackgroundColor(int color) {
		ColorDrawable background = new ColorDrawable(color);
		try {
			// setBackground exists only from API 16; older versions use the deprecated setter.
			if (sdkVersion >= 16) {
				strobeLayout.setBackground(background);
			} else {
				strobeLayout.setBackgroundDrawable(background);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	Runnable resetRunnable = new Runnable() {
		@Override
		public final void run() {
			effect.b = effect.a;
		}
	}; 
	
	/**
	 * add a new nova
	 * creates a new effect and a new star
	 * @param d star
	 * @param duration time span in ms
	 * @param dx translation along x-axis in dips
	 * @param dy translation along y-axis in dips
	 */
	final void addStar(Drawable d, int duration, float dx, float dy) {
		// move it to some random location
		Random random = new Random();
		// nextInt requires maxX and maxY above 0, so the screen size must be set before any star
		// is added.
		int leftMargin = random.nextInt(maxX);
		int topMargin = random.nextInt(maxY);
		
		if (starsView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) starsView.getLayoutParams()).setMargins(
					leftMargin , topMargin, 0, 0);
			starsView.requestLayout();
		}

		int colorToSet;
		// A positive colorSetting means random: full saturation and value with a random hue.
		if (colorSetting > 0) {
			float[] hsv = {360f * new Random().nextFloat(), 1, 1};
			colorToSet = Color.HSVToColor(255, hsv);
		} else {
			colorToSet = colorSetting;
		}
		// tint the drawable with a desired color
		DrawableCompat.setTint(d, colorToSet);
		// The effect lasts twice the given duration, and dx and dy are scaled by effect.d_3.
		effect = new com.b.a.d(getActivity(), 2 * duration, d);
		effect.c.add(new com.b.a.a.b_2(dx * effect.d_3, dy * effect.d_3));
		effect.a(starsView, duration); // just fade out slowly
	}
	
	/**
	 * change the background of the screen, and then have it change back
	 */
	final void flashBackground() {
		AnimationDrawable animation = new AnimationDrawable();
		// In random mode each flash gets a fresh hue; otherwise colorDrawable keeps the set color.
		if (colorSetting > 0) {
			float[] hsv = {360f * new Random().nextFloat(), 1, 1};
			colorDrawable.setColor(Color.HSVToColor(255, hsv));
		}
		// One flash is colored for strobeDelay ms, then black for strobeDelay ms, and does not
		// repeat.
		animation.addFrame(colorDrawable, (int) strobeDelay);
		animation.addFrame(blackDrawable, (int) strobeDelay);
		animation.setOneShot(true);

		try {
			if (sdkVersion >= 16) {
				strobeLayout.setBackground(animation);
			} else {
				strobeLayout.setBackgroundDrawable(animation);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		animation.start();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// has been attached to the activity
		settings = Settings.getInstance(getActivity());
		updateColorSetting();
		screenMode = settings.getScreenMode();
		// register for screen mode and color changes
		prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

			@Override
			public final void onSharedPreferenceChanged(SharedPreferences pref, String key) {
				// Color changes update colorSetting right away, so the next flash or star uses
				// them.
				if (key.equals(settings.getColorKey())) {
					updateColorSetting();
				} else if (key.equals("screen_mode")) {
					screenMode = settings.getScreenMode();
				} else if (key.equals("sound_mode") || (key.equals(settings.getStandardKey()) && settings
						.getSoundMode() == 2)) {
					// tick at half the strobe speed
					strobeDelay = (UiUtils.getStrobeInterval() / 2) - 1;	
				}
			}
		};
		
		// Stays registered until onDetach.
		settings.registerListener(prefsListener);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_screen_strobe, container, false);
		
		strobeLayout = (FrameLayout) view.findViewById(R.id.strobe_layout);
		starsView = view.findViewById(R.id.stars_start_view);

		// bounds for the random origin of the stars
		maxX = UiUtils.getScreenWidth();
		maxY = UiUtils.getScreenHeight();
		
		// A view made again gets a new timer, so the previous one is cancelled.
		if (timer != null) timer.cancel();
		timer = new Timer();
		
		// Star and heart are wrapped so they can be tinted; sports is not wrapped.
		starDrawable = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_star_small));
		heartDrawable = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_heart));
		sportsDrawable = getResources().getDrawable(R.drawable.ic_sports);

		// Set again on every view creation, overwriting any value set by the listener.
		strobeDelay = (UiUtils.getStrobeInterval() / 2) - 1;	
		return view;
	}
	
	/**
	 * stops the timer
	 */
	@Override
	public void onDestroy() {
		// timer is created in onCreateView; onDestroy assumes a view was made.
		timer.cancel();
		super.onDestroy();
	}
	
	/** called when fragment is removed */
	@Override
	public void onDetach() {
		super.onDetach();
		// Unregistered after super.onDetach(), so the listener is paired with its registration in
		// onAttach.
		settings.unregisterListener(prefsListener);
	}
	
}
