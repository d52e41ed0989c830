/*
 * Creates help pages that differ only by the page number stored in the fragment's arguments. Use
 * newInstance so that the number is set; onCreateView reads it to choose which layout to inflate.
 */
package view;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import today.app.a.amusicstrobe.R;
import today.app.musicstrobe.UiUtils;

/**
 * a number of pages for Android Help
 *
 */
public class HelpPageFragment extends Fragment {
	private static final String logTag = HelpPageFragment.class.getSimpleName() + ": ";
	private static HelpPageFragment instance;
	

    /**
     * Factory method for this fragment class. Constructs a new fragment for the give page number.
     */
    public static HelpPageFragment newInstance(int page) {
        // Each call replaces the static reference, so it always points at the page created most
        // recently.
        instance = new HelpPageFragment();
        Bundle args = new Bundle();
        args.putInt("page_number", page);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view;
        // Page 1 gives the sensitivity help; every other number, including 0 when the key is
        // absent, gives the music help.
        switch (mArguments.getInt("page_number")) {
            case 1:
        		view = inflater.inflate(R.layout.fragment_help_sensitivity, container, false);			
        		// On KitKat and later the sensitivity layout is padded by the status bar and
        		// navigation bar heights, keeping its content clear of the system bars in
        		// immersive mode.
        		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        			// Add status bar padding for immersive Mode
        			int bottomPadding = UiUtils.getNavigationBarHeight();
        			int topPadding = UiUtils.getStatusBarHeight();
        			
        			View root = view.findViewById(R.id.fragment_sensitivity_layout);
        			root.setPadding(0, topPadding, 0, bottomPadding);
        		}
               break;
            default:
        		view = inflater.inflate(R.layout.fragment_help_music, container, false);
                break;
        }
                
        
        return view;
    }
}
