/*
 * Stand-in for the support library's AppCompatActivity (short name e), on the framework Activity:
 * e() is its delegate (a() the action bar or null, a(Toolbar) makes the toolbar the action bar),
 * d() its support FragmentManager.
 */
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

public class e extends Activity {
    private final Delegate delegate = new Delegate();

    public final class Delegate {
        public a_2 a() {
            return getActionBar() == null ? null : new a_2(getActionBar());
        }

        public void a(Toolbar toolbar) {
            setActionBar(toolbar);
        }
    }

    public Delegate e() {
        return delegate;
    }

    public FragmentManager d() {
        return new FragmentManager(getFragmentManager());
    }
}
