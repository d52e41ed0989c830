/*
 * When the dialog's button is pressed, opens the store page for this app by passing the host
 * activity's package name to the application's store helper; the button index is not checked.
 */
package view;

import android.content.DialogInterface;

import today.app.musicstrobe.MusicStrobeApplication;

final class RateDialogClickListener implements DialogInterface.OnClickListener {
	final RateClickListener rateClickListener;

	RateDialogClickListener(RateClickListener rateClickListener) {
		this.rateClickListener = rateClickListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		((MusicStrobeApplication)rateClickListener.rateFragment.getActivity().getApplication()).goToMarket(rateClickListener.rateFragment.getActivity().getPackageName());
	}
}
