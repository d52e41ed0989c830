/*
 * Stand-in for the support library's Fragment, with the fields the app reads. It is a framework
 * fragment: the arguments, hidden state and host are set when it is attached, and the options
 * menu shows once the view is made when mHasMenu is set.
 */
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * A framework Fragment here; the support library's one is not.
 */
public class Fragment extends android.app.Fragment {
    public Bundle mArguments;
    public boolean mHasMenu;
    public boolean mHidden;
    /** The host, set while attached. */
    public Host mHost;

    public final class Host {
        public void onSupportInvalidateOptionsMenu() {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mHost = new Host();
        mArguments = getArguments();
        mHidden = isHidden();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(mHasMenu);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mHost = null;
    }
}
