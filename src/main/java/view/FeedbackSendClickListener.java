/*
 * Sends the feedback mail on a tap only when the text field holds at least one character; an empty
 * field shows a toast asking for text instead.
 */
package view;

import android.view.View;

import today.app.a.amusicstrobe.R;

final class FeedbackSendClickListener implements View.OnClickListener {
	final FeedbackFragment feedbackFragment;

	FeedbackSendClickListener(FeedbackFragment feedbackFragment) {
		this.feedbackFragment = feedbackFragment;
	}

	@Override
	public final void onClick(View v) {
		// send email
		if (feedbackFragment.emailField.getText().length() > 0) {
			feedbackFragment.sendFeedbackEmail();
		} else {
			feedbackFragment.host.showToast(R.string.toast_feedback_write_some_text);
		}
	}
}
