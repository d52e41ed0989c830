/*
 * Offers a share action in the options menu that sends a plain-text link to the app's store page
 * through the system chooser, and reports shares and screen views to Analytics. onCreateView
 * inflates the layout and turns on the options menu, so that onCreateOptionsMenu adds the tinted
 * share item. onOptionsItemSelected handles that item and passes any other item to the base class.
 */
package view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import today.app.a.amusicstrobe.R;
import today.app.musicstrobe.Analytics;
import today.app.musicstrobe.UiUtils;

/**
 * Fragment that shares a link to the app's store page
 */
public class ShareFragment extends Fragment {

    protected static final String TAG = ShareFragment.class.getSimpleName() + ": ";
    private ImageView qrImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent container, so no layout parameters from a container are
        // applied to the root view.
        View root = inflater.inflate(R.layout.fragment_share, null);
        qrImage = (ImageView) root.findViewById(R.id.iv__print_qr);

        // Turn on the options menu and refresh it if the fragment is already shown
        if (!mHasMenu) {
            mHasMenu = true;
            if (isAdded() && !mHidden)
                mHost.onSupportInvalidateOptionsMenu();
        }
        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Uses the activity's inflater rather than the one passed in, then has UiUtils tint the
        // share icon.
        getActivity().getMenuInflater().inflate(R.menu.action_bar_share, menu);
        UiUtils.tintPrimaryMenuIcon(menu.findItem(R.id.bShare));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.bShare:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Marks the chosen target activity to be cleared from the task when the task is
                // reset.
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_ms_for_dj));
                // The link is the store details address for this app's package name, followed by a
                // suffix taken from a string resource.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName() + getString(R.string.uri_music_strobe_share));
                startActivity(Intent.createChooser(shareIntent, "Share"));
                // The share event is recorded as sent as soon as the chooser is started, whatever
                // the user then picks.
                Analytics.sendEventResource(R.string.ga_category_user, R.string.ga_action_share_sent, null);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        // Sent on every resume, so each return to this fragment counts as another screen view.
        Analytics.sendScreen("Fragment " + getString(R.string.tag_fragment_share));
        super.onResume();
    }

}
