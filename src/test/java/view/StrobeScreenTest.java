package view;

import android.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import today.app.a.amusicstrobe.R;
import today.app.musicstrobe.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StrobeScreenTest extends AppTestBase {

    private ActivityStrobeExtended start() {
        return Robolectric.buildActivity(ActivityStrobeExtended.class).setup().get();
    }

    @Test
    public void firstLaunchShowsStrobeScreenWarningAndTutorial() {
        ActivityStrobeExtended activity = start();

        assertNotNull(((android.widget.Toolbar) activity.findViewById(R.id.toolbarTop)).getMenu().findItem(R.id.tbLed));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
        assertNotNull(activity.findViewById(R.id.seek_bar_sensitivity));
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals(activity.getText(R.string.warning_epilepsy_text),
                org.robolectric.Shadows.shadowOf(warning).getMessage());
        assertTrue(settings.isHelpShowing());
    }
}
