/*
 * Keeps the feedback field's hint centred while it is empty and moves the text to the top left
 * once something is typed, checking the length again after every edit; the other two callbacks do
 * nothing.
 */
package view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;

final class FeedbackTextWatcher implements TextWatcher {
	final FeedbackFragment feedbackFragment;

	FeedbackTextWatcher(FeedbackFragment feedbackFragment) {
		this.feedbackFragment = feedbackFragment;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start,
			int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		
		if (s.length() == 0) {
			// centered hint
			feedbackFragment.emailField.setGravity(Gravity.CENTER);
		} else {
			// top hint
			feedbackFragment.emailField.setGravity(Gravity.TOP | Gravity.LEFT);
		}
	}
}
