/*
 * Adds a checked flag to the floating button and feeds it into the drawable state, so state-list
 * drawables and tints can follow it. setChecked refreshes the drawable state only when the flag
 * really changes. onCreateDrawableState appends state_checked while the flag is set.
 */
package view;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.widget.Checkable;

/**
 * Floating action button with a checked state: a click toggles it before the click listeners run,
 * and the drawables see it as state_checked.
 */
public class CheckableFloatingActionButton extends FloatingActionButton implements Checkable {
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private boolean checked;

    public CheckableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        // Skips the refresh when the value is unchanged, so repeated calls with the same state
        // cause no redraw.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One slot more than the caller asked for is reserved, so that merging state_checked has
        // room in the array the parent sizes.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
