/*
 * Stand-in for the support library's Fragment, under the short member names the app calls. It is a
 * framework fragment: the framework's lifecycle runs the short hooks (a(LayoutInflater, ViewGroup)
 * onCreateView, a(Context) onAttach, r() onResume, s() onPause, b() onDetach, a(MenuItem)
 * onOptionsItemSelected), and the options menu shows when O is set.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {
    /** The arguments. */
    public Bundle q;
    /** Has an options menu. */
    public boolean O;
    /** Hidden. */
    public boolean K;
    /** The host, set while attached. */
    public Host C;

    public final class Host {
        /** Rebuilds the host's options menu. */
        public void d() {
            getActivity().invalidateOptionsMenu();
        }
    }

    public void e(Bundle args) {
        q = args;
        setArguments(args);
    }

    public final Activity h() {
        return getActivity();
    }

    public final boolean j() {
        return isAdded();
    }

    public final String a(int resId) {
        return getString(resId);
    }

    public final void a(Intent intent) {
        startActivity(intent);
    }

    public View a(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public void a(Context context) {
    }

    public boolean a(MenuItem item) {
        return false;
    }

    public void r() {
    }

    public void s() {
    }

    public void b() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        C = new Host();
        q = getArguments();
        a(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        K = isHidden();
        View view = a(inflater, container);
        setHasOptionsMenu(O);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        r();
    }

    @Override
    public void onPause() {
        s();
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        b();
        C = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return a(item);
    }
}
