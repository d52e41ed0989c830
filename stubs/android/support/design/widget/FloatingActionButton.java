/* Stand-in for the design library's FloatingActionButton: an image button that shows and hides. */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    /** Hears that the button was shown or hidden. */
    public interface OnVisibilityChangedListener {
        void onShown(FloatingActionButton fab);

        void onHidden(FloatingActionButton fab);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No animation: visibility changes and the listener runs at once, while the library animates
     * first.
     */
    public void show(OnVisibilityChangedListener listener, boolean fromUser) {
        setVisibility(VISIBLE);
        if (listener != null) {
            listener.onShown(this);
        }
    }

    public void hide(OnVisibilityChangedListener listener, boolean fromUser) {
        setVisibility(GONE);
        if (listener != null) {
            listener.onHidden(this);
        }
    }
}
