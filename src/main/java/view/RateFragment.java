/*
 * Shows a rating bar and a rate button. The button's listener is handed the bar itself, so it
 * reads the bar's progress only at the moment of the tap. A screen view is sent to analytics on
 * every resume.
 */
package view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;

import today.app.a.amusicstrobe.R;
import today.app.musicstrobe.Analytics;

/**
 * Asks user for rating
 *
 */
public class RateFragment extends Fragment {
	protected static final String logTag = RateFragment.class.getSimpleName() + ": ";

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_rate, null);
		
		RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rating_bar_0);
		
		Button bRate = (Button) view.findViewById(R.id.rate_b_rate);
		bRate.setOnClickListener(new RateClickListener(this, ratingBar));
		
		return view;
	}

	@Override
	public final void onResume() {
		Analytics.sendScreen("Fragment " + getString(R.string.tag_fragment_rate));
		super.onResume();
	}
}
