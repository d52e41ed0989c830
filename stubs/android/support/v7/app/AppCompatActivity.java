/*
 * Stand-in for the support library's AppCompatActivity, on the framework Activity: its delegate
 * gives the action bar, and its support FragmentManager hands on to the framework one.
 */
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

public class AppCompatActivity extends Activity {
    private final AppCompatDelegate delegate = new AppCompatDelegate(this);

    public AppCompatDelegate getDelegate() {
        return delegate;
    }

    public FragmentManager getSupportFragmentManager() {
        // A new wrapper each call, unlike the library's single manager.
        return new FragmentManager(getFragmentManager());
    }
}
