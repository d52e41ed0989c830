/*
 * Drawer toggle that refreshes the ad header in DrawerActivity each time the drawer finishes
 * opening while ads are enabled, and then runs the standard toggle behavior.
 */
package view;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

final class DrawerToggleImpl extends ActionBarDrawerToggle {
    final DrawerActivity drawerActivity;

    DrawerToggleImpl(DrawerActivity drawerActivity, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
        super(activity, drawerLayout, toolbar);
        this.drawerActivity = drawerActivity;
    }

    @Override
    public final void onDrawerOpened(View view) {
        if (!drawerActivity.appSettings.hasNoAds()) {
            drawerActivity.refreshHeaderAd();
        }
        super.onDrawerOpened(view);
    }
}
