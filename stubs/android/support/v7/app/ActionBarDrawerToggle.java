/*
 * Stand-in for the support library's ActionBarDrawerToggle: the toolbar's navigation icon shows
 * the drawer arrow mSlider and opens the drawer when tapped.
 */
package android.support.v7.app;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    /** Sets the toolbar's navigation icon. */
    public final ToolbarDelegate mActivityImpl;
    public final DrawerLayout mDrawerLayout;
    public final DrawerArrowDrawable mSlider;
    public boolean mDrawerIndicatorEnabled = true;
    /** Descriptions of the navigation icon while the drawer is closed and open. */
    public int mOpenDrawerContentDescRes, mCloseDrawerContentDescRes;
    /** The warning that no navigation icon shows has been logged. */
    public boolean mWarnedForDisplayHomeAsUp;

    public final class ToolbarDelegate {
        final Toolbar toolbar;

        ToolbarDelegate(Toolbar toolbar) {
            this.toolbar = toolbar;
        }

        public boolean isNavigationVisible() {
            return toolbar.getNavigationIcon() != null;
        }

        public void setActionBarUpIndicator(Drawable upDrawable, int contentDescRes) {
            toolbar.setNavigationIcon(upDrawable);
            toolbar.setNavigationContentDescription(contentDescRes);
        }
    }

    public ActionBarDrawerToggle(Activity activity, final DrawerLayout drawerLayout, Toolbar toolbar) {
        mActivityImpl = new ToolbarDelegate(toolbar);
        mDrawerLayout = drawerLayout;
        mSlider = new DrawerArrowDrawable(activity);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always opens; the library's toggle closes an open drawer.
                drawerLayout.openDrawer(Gravity.START);
            }
        });
    }

    /** Moves the arrow to the drawer's position, 0 closed and 1 open. */
    public void setPosition(float position) {
        mSlider.setProgress(position);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Only moves the arrow; the library also updates the icon's description.
        setPosition(1f);
    }
}
