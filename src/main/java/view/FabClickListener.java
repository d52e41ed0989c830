/*
 * Forwards clicks on the activity's checkable floating button: it starts the strobe when the
 * button ends checked and stops it otherwise.
 */
package view;

import android.view.View;

final class FabClickListener implements View.OnClickListener {

    final MainActivity mainActivity;

     FabClickListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        mainActivity.fab.refreshDrawableState();
        if(mainActivity.fab.isChecked()) mainActivity.startStrobe();
        else mainActivity.stopStrobe();
    }
}
