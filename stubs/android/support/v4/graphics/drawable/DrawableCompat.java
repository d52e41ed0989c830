/* Stand-in for the support library's DrawableCompat, on the framework's Drawable tint. */
package android.support.v4.graphics.drawable;

import android.graphics.drawable.Drawable;

public class DrawableCompat {

    /** A copy of its own, so that a tint leaves the shared drawable as it is. */
    public static Drawable wrap(Drawable drawable) {
        // Mutates, unlike the library's wrap, which does not.
        return drawable.mutate();
    }

    public static void setTint(Drawable drawable, int color) {
        drawable.setTint(color);
    }
}
