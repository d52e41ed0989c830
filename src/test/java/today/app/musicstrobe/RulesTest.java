/*
 * Checks that Settings clamps its values and applies its mode rules, and checks the strobe
 * interval formula, against the singleton that AppTestBase resets.
 */
package today.app.musicstrobe;

import android.graphics.Color;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RulesTest extends AppTestBase {

    @Test
    public void settingsKeepValuesInRangeAndScreenModeSetsItsColour() {
        settings.setStandard(150);
        assertEquals(100, settings.getStandard());
        settings.setStandard(-5);
        assertEquals(0, settings.getStandard());
        settings.setSoundMode(3);
        assertEquals(0, settings.getSoundMode());
        // Screen mode 3 sets the colour to red, and leaving that mode does not bring the old
        // colour back.
        settings.setScreenMode(3);
        assertEquals(Color.RED, settings.getColor());
        settings.setScreenMode(0);
        assertEquals(Color.RED, settings.getColor());
        settings.setScreenMode(5);
        assertEquals(0, settings.getScreenMode());
        settings.setAllPurchased(true);
        assertTrue(settings.hasNoAds() && settings.hasInternal() && settings.hasHearts());
    }

    @Test
    public void strobeIntervalShrinksWithSensitivityInFastModeOnly() {
        settings.setStandard(88);
        assertEquals(50, UiUtils.getStrobeInterval());
        settings.setSoundMode(2);
        // Fast mode 2 at sensitivity 88 gives 51*50 - 50*88/2 = 2550 - 2200 = 350 ms, against 50
        // ms in the default mode.
        assertEquals(51 * 50 - 50 * 88 / 2, UiUtils.getStrobeInterval());
    }
}
