/*
 * Wraps the app's default SharedPreferences in a lazily built singleton, with typed getters and
 * setters for strobe level, colour, sound and screen modes, and purchase flags. Each setter writes
 * through the one shared editor and commits at once. registerListener lets callers such as
 * StrobeService react to changes. The has* checks treat the all-purchased flag as unlocking every
 * item.
 */
package today.app.musicstrobe;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

public class Settings {
    private static final String TAG = Settings.class.getSimpleName() + ": ";
    /**
     * Public, so callers may also read or write keys directly; the editor is made once and reused
     * for every write.
     */
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    private static Settings instance;

    private Settings(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
    }

    /**
     * Must match the key that setStandard and getStandard use, since change listeners compare keys
     * against it.
     */
    public static String getStandardKey() {
        return "standart";
    }

    public static String getColorKey() {
        return "color";
    }


    public static Settings getInstance() {
        return getInstance(MusicStrobeApplication.appContext);
    }

    /**
     * Only the call that builds the instance uses its context; later calls get the same object,
     * whatever context they pass.
     */
    public static Settings getInstance(Context context) {
        if (instance == null) {
            instance = new Settings(context);
        }
        return instance;
    }

    /**
     * Clamps to 0..100 before saving, so 150 is stored as 100 and -5 as 0.
     */
    public final void setStandard(int standard) {
        if (standard > 100) {
            standard = 100;
        } else if (standard < 0) {
            standard = 0;
        }
        editor.putInt("standart", standard).commit();
    }

    public final void setHeartsPurchased(boolean heartsPurchased) {
        editor.putBoolean("is_hearts_purchased", heartsPurchased).commit();
    }

    public final int getColor() {
        // The default of 1 matches the colour that setScreenMode stores for screen mode 1, which
        // is also the default mode.
        return preferences.getInt("color", 1);
    }

    public final void setColor(int color) {
        editor.putInt("color", color).commit();
    }

    public final int getSoundMode() {
        return preferences.getInt("sound_mode", 0);
    }

    public final void setSoundMode(int soundMode) {
        // Values outside 0..2 are ignored and leave the stored mode unchanged.
        if (soundMode >= 0 && soundMode <= 2) {
            editor.putInt("sound_mode", soundMode).commit();
        }
    }

    public final long getLaunchNumber() {
        return preferences.getLong("lounch_number", 0);
    }

    public final boolean isStrobeOn() {
        return preferences.getBoolean("is_strobe_on", false);
    }

    public final void setStrobeOn(boolean strobeOn) {
        editor.putBoolean("is_strobe_on", strobeOn).commit();
    }

    public final void setInternalPurchased(boolean internalPurchased) {
        editor.putBoolean("is_internal_purchased", internalPurchased).commit();
    }

    public final boolean isHelpShowing() {
        return preferences.getBoolean("is_help_showing", false);
    }

    public final void setHelpShowing(boolean helpShowing) {
        editor.putBoolean("is_help_showing", helpShowing).commit();
    }

    public final void setSportPurchased(boolean sportPurchased) {
        editor.putBoolean("is_sport_purchased", sportPurchased).commit();
    }

    public final void setAllPurchased(boolean isAllPurchased) {
        editor.putBoolean("is_all_purchased", isAllPurchased).commit();
    }

    private boolean isAllPurchased() {
        return preferences.getBoolean("is_all_purchased", false);
    }

    public final int getScreenMode() {
        return preferences.getInt("screen_mode", 1);
    }

    /**
     * Accepts only 0..4. Modes 1 to 4 also store a matching colour (1, yellow, red, white), while
     * mode 0 keeps the current colour.
     */
    public final void setScreenMode(int screenMode) {
        if (screenMode >= 0 && screenMode <= 4) {
            editor.putInt("screen_mode", screenMode).commit();
            switch (screenMode) {
                case 1:
                    setColor(1);
                    break;
                case 2:
                    setColor(Color.YELLOW);
                    break;
                case 3:
                    setColor(Color.RED);
                    break;
                case 4:
                    setColor(Color.WHITE);
                    break;
                default:
                    break;
            }
        }
    }

    public final boolean isTorchLed() {
        return preferences.getBoolean("tb_led", true);
    }

    public final void setTorchLed(boolean torchLed) {
        editor.putBoolean("tb_led", torchLed).commit();
    }

    public final void setAdsRemoved(boolean isAdsFree) {
        editor.putBoolean("is_ads_removed", isAdsFree).commit();

    }

    /**
     * True if any one of the all-purchased, ads-free or ads-removed flags is set; setAdsRemoved
     * writes only the last of these.
     */
    public final boolean hasNoAds() {
        if (isAllPurchased()) return true;
        if (preferences.getBoolean("is_ads_free", false)) return true;
        return preferences.getBoolean("is_ads_removed", false);
    }

    public final boolean hasInternal() {
        if (isAllPurchased()) return true;
        return preferences.getBoolean("is_internal_purchased", false);
    }

    public final boolean hasSport() {
        if (isAllPurchased()) return true;
        return preferences.getBoolean("is_sport_purchased", false);
    }

    public final boolean hasHearts() {
        if (isAllPurchased()) return true;
            return preferences.getBoolean("is_hearts_purchased", false);
    }

    public final void setStarsPurchased(boolean isStarsPurchased) {
        editor.putBoolean("is_stars_purchased", isStarsPurchased).commit();
    }

    public final boolean hasStars() {
        if (isAllPurchased()) return true;
            // With no stored stars flag, the is_stars_free flag decides, and that flag defaults to
            // true, so stars count as owned until a false is stored.
            return preferences.getBoolean("is_stars_purchased", preferences.getBoolean("is_stars_free", true));
    }

    public final int getStandard() {
        // The default of 88 is used until setStandard first commits a value.
        return preferences.getInt("standart", 88);
    }

    public final boolean getHasFlash() {
        // The key contains a space and must be spelled the same way in setFlashAvailable.
        return preferences.getBoolean("has flash", false);
    }

    public final void setFlashAvailable(boolean flashAvailable) {
        editor.putBoolean("has flash", flashAvailable).commit();
    }

    /**
     * SharedPreferences keeps listeners weakly, so the caller must hold its own reference or the
     * listener may stop firing.
     */
    public final void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public final void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
