/* Stand-in for the support library's DrawableCompat under its short name: d is wrap, a is setTint. */
package android.support.v4.b.a;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public class a_2 {

    public static Drawable d(Drawable drawable) {
        return DrawableCompat.wrap(drawable);
    }

    public static void a(Drawable drawable, int color) {
        DrawableCompat.setTint(drawable, color);
    }
}
