/*
 * Turns a tap on the sensitivity area into the host's panel request, and does nothing while the
 * fragment holds no listener.
 */
package view;

import android.view.View;

final class SensitivityClickListener implements View.OnClickListener {
	final ColorFragment colorFragment;

	SensitivityClickListener(ColorFragment colorFragment) {
		this.colorFragment = colorFragment;
	}

	@Override
	public final void onClick(View v) {
		if (colorFragment.listener != null) {
			colorFragment.listener.onPanelRequested();
		}
	}
}
