/*
 * Shows the app's name and version on the info screen and sends an analytics screen view each time
 * the fragment resumes.
 */
package view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import today.app.a.amusicstrobe.R;
import today.app.musicstrobe.Analytics;
import today.app.musicstrobe.Settings;
import today.app.musicstrobe.UiUtils;

public class InfoFragment extends Fragment {
	protected static final String logTag = InfoFragment.class.getSimpleName() + ": ";

	/**
	 * Hook method called by Android to create the view
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with no parent, so the layout parameters of its root element are
		// not resolved against any container.
		View view = inflater.inflate(R.layout.fragment_info, null);
		
		// The label is the app name, a space and the version string, with the ad-free text added
		// in parentheses only when settings report that there are no ads.
		StringBuffer sb = new StringBuffer();
		sb.append(getString(R.string.app_name));
		sb.append(" ");
		sb.append(UiUtils.getVersionName());
		if (Settings.getInstance().hasNoAds()) {
			sb.append(" (");
			sb.append(getString(R.string.ad_free));
			sb.append(")");
		}

		TextView tvAppname = (TextView) view.findViewById(R.id.info_tv_appname_version);
		tvAppname.setText(sb);
		
		return view;
	}

	/**
	 * a pane is shown
	 */
	@Override
	public final void onResume() {
		Analytics.sendScreen("Fragment " + getString(R.string.tag_fragment_info));
		super.onResume();
	}

}
