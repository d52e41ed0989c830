/*
 * Makes a preset color button the only active one: the old active button is cleared first, then
 * the new color is saved in settings and shown on the center button.
 */
package view;

import android.view.View;

final class FixColorClickListener implements View.OnClickListener {
	final ColorFragment colorFragment;
	final ColorButton button;
	final int color;

	FixColorClickListener(ColorFragment colorFragment, ColorButton button, int color) {
		this.colorFragment = colorFragment;
		this.button = button;
		this.color = color;
	}

	@Override
	public final void onClick(View v) {
		if (colorFragment.activeButton != null) {
			colorFragment.activeButton.setActive(false);
		} 
		colorFragment.activeButton = button;
		colorFragment.activeButton.setActive(true);
		colorFragment.settings.setColor(color);
		colorFragment.centerButton.setColor(color);
	}
}
