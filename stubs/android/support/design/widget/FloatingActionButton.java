/* Stand-in for the design library's FloatingActionButton: an image button that a(...) shows and b(...) hides. */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    /** Hears that the button was shown or hidden. */
    public interface OnVisibilityChangedListener {
        void a(FloatingActionButton fab);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the button. */
    public void a(OnVisibilityChangedListener listener, boolean animate) {
        setVisibility(VISIBLE, listener);
    }

    /** Hides the button. */
    public void b(OnVisibilityChangedListener listener, boolean animate) {
        setVisibility(GONE, listener);
    }

    private void setVisibility(int visibility, OnVisibilityChangedListener listener) {
        setVisibility(visibility);
        if (listener != null) {
            listener.a(this);
        }
    }
}
