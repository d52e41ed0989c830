/*
 * Before each test, it takes the shared application and the Settings singleton and points the
 * Analytics context at this test's application. After each test, reflection clears the singletons,
 * the billing, flash and interstitial statics, the colour fragment and the bought set. The helpers
 * drain loopers, collect stopped services, tap the toolbar and write static fields.
 */
package today.app.musicstrobe;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageButton;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import helper.ActivityResultHandler;
import today.app.a.amusicstrobe.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric gives each test a new application but keeps the app's static state between tests;
 * this puts that state back as a new process has it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected Settings settings;

    @Before
    public void setUpApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        settings = Settings.getInstance();
        set(Analytics.class, "appContext", app);
    }

    @After
    public void resetStatics() throws Exception {
        set(Settings.class, "instance", null);
        set(Analytics.class, "tracker", null);
        PurchaseList.clearItems();
        set(FlashController.class, "instance", null);
        FlashController.camera = null;
        BillingManager.helper = null;
        BillingManager.isSetupDone = false;
        BillingManager.callback = null;
        // failCount goes back to 0 and adShowing to false, because reflection cannot store null
        // into a primitive field; the two ad slots are set to null.
        for (String ad : new String[]{"stopStrobeAd", "colorAd", "failCount", "adShowing"}) {
            set(InterstitialAds.class, ad, ad.equals("failCount") ? 0 : ad.equals("adShowing") ? false : null);
        }
        UiUtils.setEnabled(true);
        set(view.ColorFragment.class, "instance", null);
        Field bought = ActivityResultHandler.class.getDeclaredField("bought");
        bought.setAccessible(true);
        ((Set<?>) bought.get(null)).clear();
    }

    /** Runs what is due on every looper, the services' threads and the main thread. */
    protected static void idleAll() {
        // Two passes, because work run on one looper can post to another looper that was already
        // idled in the first pass.
        for (int i = 0; i < 2; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // Loopers whose threads have already ended are left out.
                if (looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
        }
    }

    /** Class names of the services stopped since the last call. */
    protected List<String> stoppedServices() {
        List<String> stopped = new ArrayList<>();
        // Draining the shadow's queue means a second call returns only the services stopped after
        // the first call.
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            stopped.add(intent.getComponent().getClassName());
        }
        return stopped;
    }

    /** Taps the toolbar's navigation icon. */
    protected static void tapNavigationIcon(Activity activity) {
        ViewGroup toolbar = (ViewGroup) activity.findViewById(R.id.toolbarTop);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The navigation icon is an ImageButton child of the toolbar, and every such child is
            // clicked.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    /**
     * Writes a static field even when it is private; an instance field fails here because the
     * target object passed is null.
     */
    protected static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
