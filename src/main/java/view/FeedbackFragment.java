/*
 * Builds the feedback screen, where the user types a message that is sent as a mail through
 * whichever client they pick from a chooser. The host activity is captured on attach and later
 * used to show toasts, so the fragment only works inside an AdDrawerActivity. The send button's
 * listener checks the text and then calls sendFeedbackEmail, which reads the stored rating to
 * build the subject line. The text watcher only adjusts the field's gravity.
 */
package view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.crashlytics.android.Crashlytics;

import today.app.a.amusicstrobe.R;
import today.app.musicstrobe.Analytics;
import today.app.musicstrobe.Settings;
import today.app.musicstrobe.UiUtils;

/**
 * class for sending back feedback or rating to make the app better
 *
 */
public class FeedbackFragment extends Fragment {
	private static final String logTag = FeedbackFragment.class.getSimpleName() + ": ";
	protected String emailAddress;
	EditText emailField;
	AdDrawerActivity host;
	
	
	/**
	 * Hook method called by Android to create the view
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_feedback, null);
		Bundle args = mArguments;
		emailAddress = getString(R.string.info_developer_email);
		emailField = (EditText) view.findViewById(R.id.etEmailText);

		// A flag of 2 in the arguments is what the rating screen passes when it opens this form,
		// and it swaps the hint for a thank-you. Missing arguments or any other flag keep the
		// layout's own hint.
		if (args != null && args.getInt("flag") == 2) {
			emailField.setHint(getString(R.string.thanks_for_rate));
		}
		
		emailField.addTextChangedListener(new FeedbackTextWatcher(this));
		
		Button bSend = (Button) view.findViewById(R.id.feedback_b_send);
		bSend.setOnClickListener(new FeedbackSendClickListener(this));
		
		return view;
	}

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof AdDrawerActivity) {
			host = (AdDrawerActivity)context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must be instance of ActivityMainExtended");
		}
	}

	/**
	 * sends an E-Mail using default intent
	 */
	public final void sendFeedbackEmail() {
		String rateString;
		int rating = Settings.getInstance().preferences.getInt("rating", -1);
		// A stored rating of -1, the default when none was saved, gives "no rating". A rating of 4
		// gives "4* ", which ends the subject and is also sent as the analytics label.
		if (rating < 0) {
			rateString = "no rating";
		} else {
			rateString = rating + "* ";
		}
		
		String subject = getString(R.string.app_name) + " " + UiUtils.getVersionName() + ": " + rateString;
	
		Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",
				emailAddress, null));
		i.putExtra(Intent.EXTRA_SUBJECT, subject);
		String feedback = emailField.getText().toString();
		i.putExtra(Intent.EXTRA_TEXT, feedback);
		try {
			startActivity(Intent.createChooser(i, getString(R.string.feedback_choose_email_client)));
			Analytics.sendEventResource(R.string.ga_category_user, R.string.ga_action_email_sent, rateString);
		} catch (ActivityNotFoundException ex) {
			host.showToast(R.string.toast_feedback_no_email_clients);
			Crashlytics.logException(ex);
		}
	}
	
	@Override
	public final void onResume() {
		Analytics.sendScreen("Fragment " + getString(R.string.tag_fragment_feedback));
		super.onResume();
	}

}
