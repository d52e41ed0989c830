/*
 * Forwards a tap on the center color button to the host's panel request, unless the fragment has
 * dropped its listener.
 */
package view;

import android.view.View;

final class CenterClickListener implements View.OnClickListener {
	final ColorFragment colorFragment;

	CenterClickListener(ColorFragment colorFragment) {
		this.colorFragment = colorFragment;
	}

	@Override
	public final void onClick(View v) {
		if (colorFragment.listener != null) {
			colorFragment.listener.onPanelRequested();
		}
	}
}
