/* Stand-in for the support library's ActionBar (short name a_2), on the framework's ActionBar. */
package android.support.v7.app;

import android.app.ActionBar;

public class a_2 {
    private final ActionBar actionBar;

    a_2(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** Shows the home button as up. */
    public void a() {
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    public void c() {
        actionBar.show();
    }

    public void d() {
        actionBar.hide();
    }
}
