/*
 * Shows the licensing screen, whose button opens a store entry named by a string resource through
 * the application object. Leaving the screen always ends the host activity. If the strobe is still
 * running, a close-app broadcast is sent before that happens.
 */
package view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import today.app.a.amusicstrobe.R;
import today.app.musicstrobe.Analytics;
import today.app.musicstrobe.MusicStrobeApplication;
import today.app.musicstrobe.Settings;

public class LicenseFragment extends Fragment {
	private static final String logTag = LicenseFragment.class.getSimpleName() + ": ";

	/**
	 * Hook method called by Android to create the view
	 */
	@SuppressLint("InflateParams")
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_license, null);
		
		View toPlayStoreBtn = view.findViewById(R.id.b_playstore);
		toPlayStoreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				((MusicStrobeApplication)getActivity().getApplication()).goToMarket(getString(R.string.uri_licensing_music_strobe_pro));
			}
		});
		
		return view;
	}

	/**
	 * a pane is shown
	 */
	@Override
	public final void onResume() {
		Analytics.sendScreen("Fragment " + getString(R.string.tag_fragment_license));
		super.onResume();
	}

	@Override
	public final void onPause() {
		// close the app for strobe
		Settings sett = Settings.getInstance();
		// The broadcast goes out only while the strobe is on, but the activity is finished on
		// every pause, including one caused by another window covering this screen.
		if (sett.isStrobeOn()) {
			getActivity().sendBroadcast(new Intent(getString(R.string.INTENT_CLOSE_APP)));
		}
		// finish() runs before super.onPause().
		getActivity().finish();
		super.onPause();
	}

}
