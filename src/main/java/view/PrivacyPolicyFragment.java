/*
 * Displays the privacy policy from a fixed layout inflated without a parent view and sends a
 * screen-view event to analytics every time the fragment resumes.
 */
package view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import today.app.a.amusicstrobe.R;
import today.app.musicstrobe.Analytics;

public class PrivacyPolicyFragment extends Fragment {
	protected static final String logTag = PrivacyPolicyFragment.class.getSimpleName() + ": ";	
	
	@SuppressLint("InflateParams")
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_privacy_policy, null);
		
		return view;
	}

	@Override
	public final void onResume() {
		Analytics.sendScreen("Fragment " + getString(R.string.tag_fragment_privacy));
		super.onResume();
	}

}
