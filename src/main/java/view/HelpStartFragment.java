/*
 * Shows the opening help screen from a fixed layout and reports it to analytics as a screen view
 * each time the fragment resumes, before the framework's own resume handling runs.
 */
package view;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import today.app.a.amusicstrobe.R;
import today.app.musicstrobe.Analytics;

public class HelpStartFragment extends Fragment {
	private static final String logTag = HelpStartFragment.class.getSimpleName() + ": ";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_help_start, container, false);
		return view;
	}
	
	@Override
	public void onResume() {
		Analytics.sendScreen("Fragment " + getString(R.string.fragment_help));
		super.onResume();
	}
}
