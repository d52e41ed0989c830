package view;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import today.app.a.amusicstrobe.R;
import today.app.musicstrobe.Analytics;
import today.app.musicstrobe.Settings;

public class ColorFragment extends Fragment implements ViewHue.HueListener {
	private static final String logTag = ColorFragment.class.getSimpleName() + ": ";
	Settings settings;
	/**
	 * parent activity, must implement {@link ColorFragment.ColorPanelListener}
	 */
	ColorPanelListener listener;
	/**
	 * Button in the center
	 */
	ColorButton centerButton;
	/**
	 * currently selected button 
	 */
	ColorButton activeButton;
	private static ColorFragment instance;
	
	/**
	 * Required interface that must be implemented by Activities
	 * that embed the ColorFragment.
	 */
	public interface ColorPanelListener {
		
		/**
		 * callback for requesting Settings panel
		 */
		public void onPanelRequested();
	}
	
	/**
	 * Singleton
	 * @return instance of ColorFragment
	 */
	public static ColorFragment getInstance() {
		// The same fragment is returned on every call, so the view fields below are rebuilt on
		// each onCreateView.
		if (instance == null) {
			instance = new ColorFragment();
		}
		return instance;
	}
	
	/**
	 * calback for change of hue color 
	 */
	@Override
	public final void onHueChanged(int color) {
		// Picking a hue only recolors the center; the fixed button loses its highlight because the
		// hue no longer matches it.
		centerButton.setColor(color);
		if (activeButton != null) {
			activeButton.setActive(false);
			activeButton = null;
		}
	}

	@Override
	public final void onHueReleased() {
		// Releasing the hue bar opens the settings panel through the host, not in this fragment.
		if (listener != null) {
			listener.onPanelRequested();
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement ColorPanelListener; any other host fails here at
			// attach time.
			listener = (ColorPanelListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(logTag + activity.toString() + " must implement " + ColorPanelListener.class.getSimpleName());
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_color, container, false);
		
		settings = Settings.getInstance();
		ViewHue hueBar = (ViewHue)view.findViewById(R.id.view_hue);
		hueBar.setHueListener(this);
		
		// central button is always color picker
		centerButton = (ColorButton)view.findViewById(R.id.cb_center);
		centerButton.setCenter(true);
		// The center starts with the stored color, so it shows it before any hue change.
		centerButton.setColor(settings.getColor());
		centerButton.setFix(false);
		centerButton.setActive(false);
		centerButton.setOnClickListener(new CenterClickListener(this));
		// prepare colors, the last one (1) stands for a random color
		final int[] colors = {Color.WHITE,Color.RED,Color.YELLOW,Color.GREEN,Color.BLUE,1};
		LinearLayoutCompat layoutFixButtons = (LinearLayoutCompat)view.findViewById(R.id.panel_fix);
		
		// initialize fix buttons
		
		for (int i=0;i<layoutFixButtons.getChildCount();i++) {
			final ColorButton fb = (ColorButton)layoutFixButtons.getChildAt(i);
			final int currColor = colors[i];
			fb.setColor(currColor);
			fb.setFix(true);
			// Only a button whose color equals the stored color is marked active; with none
			// matching, activeButton stays as it was.
			if (currColor == settings.getColor()) {
				activeButton = fb;
				activeButton.setActive(true);
			}
			fb.setOnClickListener(new FixColorClickListener(this, fb, currColor));
		}
		
		FrameLayout f = (FrameLayout)view.findViewById(R.id.sensitivity_layout);
		f.setOnClickListener(new SensitivityClickListener(this));
		
		return view;
	}
	

	@Override
	public void onResume() {
		// The screen event is sent before super.onResume().
		Analytics.sendScreen("Fragment " + getString(R.string.fragment_color));
		super.onResume();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The static instance outlives its host, so it lets go of the activity and its views.
		listener = null;
		centerButton = null;
		activeButton = null;
	}

}
