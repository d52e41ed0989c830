/*
 * Stand-in for the support library's DrawerLayout: its start-side child is the drawer, shown over
 * the content when open and gone when closed; listeners hear when it opens.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {
    private final List<DrawerListener> listeners = new ArrayList<>();

    public interface DrawerListener {
        void onDrawerOpened(View drawerView);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View drawer() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
            if ((Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        drawer().setVisibility(GONE);
    }

    /** Opens the drawer; only the start side has one here. */
    public void openDrawer(int gravity) {
        // Ignores gravity; the library opens the drawer on that side.
        View drawer = drawer();
        drawer.setVisibility(VISIBLE);
        drawer.bringToFront();
        for (DrawerListener listener : listeners) {
            listener.onDrawerOpened(drawer);
        }
    }

    /**
     * Unlike the library, no listener hears the close.
     */
    public void closeDrawers() {
        drawer().setVisibility(GONE);
    }

    /** Is the drawer open; only the start side has one here. */
    public boolean isDrawerOpen(int gravity) {
        return drawer().getVisibility() == VISIBLE;
    }

    public void addDrawerListener(DrawerListener listener) {
        listeners.add(listener);
    }
}
