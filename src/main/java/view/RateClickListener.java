/*
 * Handles the rate button. The rating bar's progress is saved under "rating" before anything else,
 * so the feedback mail can later put it in its subject.
 */
package view;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RatingBar;

import today.app.a.amusicstrobe.R;
import today.app.musicstrobe.Settings;

final class RateClickListener implements View.OnClickListener {
	final RateFragment rateFragment;
	final RatingBar ratingBar;

	RateClickListener(RateFragment rateFragment, RatingBar ratingBar) {
		this.rateFragment = rateFragment;
		this.ratingBar = ratingBar;
	}

	/**
	 * stores the rating, then offers the store page or the feedback form
	 */
	@Override
	public final void onClick(View v) {
		Settings sett = Settings.getInstance();
		sett.editor.putInt("rating", ratingBar.getProgress()).commit();
		// A progress of 5 or 0 opens a thank-you dialog whose OK button goes to the store. Any
		// other value opens the feedback form with flag 2, which swaps its hint.
		if (ratingBar.getProgress() == 5 || ratingBar.getProgress() == 0) {
			// thank and offer the store page
			RateDialogClickListener dialogClickListener = new RateDialogClickListener(this);
			AlertDialog.Builder builder = new AlertDialog.Builder(rateFragment.getActivity());
			builder.setMessage(R.string.thanks_after_rating5);
			builder.setPositiveButton(android.R.string.ok, dialogClickListener);
			builder.create().show();
		} else {
			// tell about email
			((ActivityInfo)rateFragment.getActivity()).showFragment(R.string.tag_fragment_feedback, 2);
		}
	}
}
