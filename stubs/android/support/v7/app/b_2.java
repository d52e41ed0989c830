/*
 * Stand-in for the support library's ActionBarDrawerToggle (short name b_2): the toolbar's
 * navigation icon shows the drawer arrow c_3 and opens the drawer b when tapped.
 */
package android.support.v7.app;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class b_2 implements DrawerLayout.DrawerListener {
    /** Sets the toolbar's navigation icon. */
    public final ToolbarDelegate a;
    public final DrawerLayout b;
    public final android.support.v7.c.a.b_2 c_3;
    /** The drawer indicator is shown. */
    public boolean d = true;
    /** Descriptions of the navigation icon, drawer closed and open. */
    public int e, f;
    /** The warning that no navigation icon shows has been logged. */
    public boolean h;

    public final class ToolbarDelegate {
        final Toolbar toolbar;

        ToolbarDelegate(Toolbar toolbar) {
            this.toolbar = toolbar;
        }

        /** Is a navigation icon shown. */
        public boolean c() {
            return toolbar.getNavigationIcon() != null;
        }

        public void a(Drawable icon, int description) {
            toolbar.setNavigationIcon(icon);
            toolbar.setNavigationContentDescription(description);
        }
    }

    public b_2(Activity activity, final DrawerLayout drawerLayout, Toolbar toolbar) {
        a = new ToolbarDelegate(toolbar);
        b = drawerLayout;
        c_3 = new android.support.v7.c.a.b_2(activity);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.open();
            }
        });
    }

    /** Moves the arrow to the drawer's position, 0 closed and 1 open. */
    public void b(float position) {
        c_3.setProgress(position);
    }

    @Override
    public void a(View drawerView) {
        b(1f);
    }
}
