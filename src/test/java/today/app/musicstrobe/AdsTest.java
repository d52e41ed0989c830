/*
 * Robolectric tests of the ad and store paths: the app's own banner after the noise monitor stops,
 * interstitial retries, the drawer header's install button and native ad, store links with a web
 * fallback, and analytics screens sent once the network returns. Each test checks what the shadow
 * application recorded, such as started activities, receivers and tracker hits, and AppTestBase
 * resets the statics between tests.
 */
package today.app.musicstrobe;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import today.app.a.amusicstrobe.R;
import view.ActivityBanner;
import view.ActivityStrobeExtended;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends AppTestBase {

    /**
     * Creates and starts the noise monitor, then idles every looper so that its work on its own
     * thread and on the main thread is done before the caller destroys it.
     */
    private ServiceController<ServiceNoiseMonitorExtended> noiseMonitor() {
        ServiceController<ServiceNoiseMonitorExtended> service =
                Robolectric.buildService(ServiceNoiseMonitorExtended.class).create().startCommand(0, 1);
        idleAll();
        return service;
    }

    @Test
    public void stoppedNoiseMonitorShowsBannerWhenNoAdLoadedButNoneWhenAdsRemoved() {
        // With ads not removed and no interstitial loaded, stopping the monitor starts
        // ActivityBanner.
        noiseMonitor().destroy();
        Intent banner = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityBanner.class.getName(), banner.getComponent().getClassName());

        ActivityBanner activity = Robolectric.buildActivity(ActivityBanner.class, banner).setup().get();
        // The install click goes through goToMarket, whose first try is a market: URI, and then
        // the banner finishes.
        activity.findViewById(R.id.banner_install).performClick();
        assertEquals("market", shadowOf(app).getNextStartedActivity().getData().getScheme());
        assertTrue(activity.isFinishing());

        // With ads removed, the same stop starts no activity at all.
        settings.setAdsRemoved(true);
        noiseMonitor().destroy();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void interstitialRetriesFiveTimesAfterNoFill() throws Exception {
        settings.setAdsRemoved(false);
        InterstitialAds.requestAd(app, R.string.id_ad_interstitial_color);
        int loads = 0;
        // Runs main-looper tasks one at a time until the queue is empty; six tasks are the first
        // load plus five retries after no fill.
        while (!shadowOf(android.os.Looper.getMainLooper()).isIdle()) {
            ShadowLooper.runMainLooperOneTask();
            loads++;
        }
        assertEquals(6, loads);
    }

    /**
     * The drawer header is the first child of the navigation view.
     */
    private static View header(ActivityStrobeExtended activity) {
        return ((ViewGroup) activity.findViewById(R.id.nav_view)).getChildAt(0);
    }

    @Test
    public void drawerHeaderShowsPlaceholderThenLoadedAdButNoneWhenAdsRemoved() {
        ActivityStrobeExtended activity = Robolectric.buildActivity(ActivityStrobeExtended.class).setup().get();
        assertNotNull(header(activity).findViewById(R.id.b_alight_install));
        header(activity).findViewById(R.id.b_alight_install).performClick();
        assertEquals(Uri.parse("market://details?id=com.example.alight"), shadowOf(app).getNextStartedActivity().getData());

        // Advancing the main looper by a second lets the delayed native ad load, and opening the
        // drawer then shows its title in the header.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        tapNavigationIcon(activity);
        assertEquals("Ad: native_drawer_header", ((TextView) header(activity).findViewById(R.id.na_title1)).getText().toString());

        settings.setAdsRemoved(true);
        // A new activity is built after the flag changes, and its header holds neither the install
        // button nor the native ad view.
        activity = Robolectric.buildActivity(ActivityStrobeExtended.class).setup().get();
        assertNull(header(activity).findViewById(R.id.b_alight_install));
        assertNull(header(activity).findViewById(R.id.na_view));
    }

    @Test
    public void goToMarketOpensMarketLinkElseWebLink() {
        MusicStrobeApplication application = (MusicStrobeApplication) app;
        application.goToMarket("com.example.app");
        assertEquals(Uri.parse("market://details?id=com.example.app"), shadowOf(app).getNextStartedActivity().getData());

        // With checkActivities on, starting an intent that nothing resolves throws, so the market
        // URI fails and goToMarket falls back to the web URI, which the browser entry registered
        // below does resolve.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        application.goToMarket("com.example.app");
        assertEquals(web.getData(), shadowOf(app).getNextStartedActivity().getData());
    }

    private static String screen(Map<String, String> hit) {
        return hit.get("&cd");
    }

    @Test
    public void analyticsGetsScreensAndStartsOnceOnline() throws Exception {
        ActivityStrobeExtended activity = Robolectric.buildActivity(ActivityStrobeExtended.class).setup().get();
        // The last hit's screen name, under the key &cd, is the one sent while the activity was
        // set up.
        java.util.List<Map<String, String>> hits = GoogleAnalytics.getInstance(app).newTracker().hits;
        assertEquals("Fragment Help", screen(hits.get(hits.size() - 1)));

        set(Analytics.class, "tracker", null);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(app.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Analytics.initTracker();
        Intent change = new Intent(app.getString(R.string.INTENT_INTERNET));
        assertEquals(1, shadowOf(app).getReceiversForIntent(change).size());
        assertTrue(!Analytics.sendScreen("offline"));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Once the network is back, the broadcast lets the receiver set up the tracker and
        // unregister itself, after which sendScreen succeeds.
        app.sendBroadcast(change);
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(app).getReceiversForIntent(change).isEmpty());
        assertTrue(Analytics.sendScreen("online"));
    }
}
