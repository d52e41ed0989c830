/*
 * Sends Google Analytics events and screen views through one lazily created static tracker. Each
 * send method first checks the network, creates the tracker through initTracker if it is missing,
 * and returns true only when a hit was handed to the tracker. When offline, initTracker registers
 * a receiver on the application instead of creating a tracker. getDeviceName builds a readable
 * device name from Build fields.
 */
package today.app.musicstrobe;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import today.app.a.amusicstrobe.R;

public final class Analytics {
    /**
     * Read once when the class loads, so the application must have set it by then; the casts in
     * initTracker also require it to be the MusicStrobeApplication instance.
     */
    private static Context appContext = MusicStrobeApplication.appContext;
	private static Tracker tracker;

	static void initTracker()
	{
		if (UiUtils.isNetworkConnected()) {
			if (tracker == null)
			{
				GoogleAnalytics GAI = GoogleAnalytics.getInstance(appContext);
				GAI.enableAutoActivityReports((MusicStrobeApplication) appContext);
				GAI.e.c().b();
				tracker = GAI.newTracker();
				tracker.a = true;
				// Exception reporting and advertising-id collection are enabled once, when the
				// tracker is first created.
				tracker.enableExceptionReporting(true);
				tracker.enableAdvertisingIdCollection(true);
			}
		}
		else
		{
			MusicStrobeApplication app = (MusicStrobeApplication)appContext;
			app.registerReceiver(app.new UnregisterReceiver(), new IntentFilter(app.getString(R.string.INTENT_INTERNET)));
		}
	}

	/**
	 * Category and action are string resource ids resolved through appContext; the label is sent
	 * as given.
	 */
	public static boolean sendEventResource(int category, int action, String label)
	{
		if (UiUtils.isNetworkConnected()) {
			if (tracker == null)
				initTracker();
			if (tracker != null)
			{
				tracker.send(new HitBuilders.EventBuilder()
					.setCategory(appContext.getString(category))
					.setAction(appContext.getString(action))
					.setLabel(label)
					.a()
					.build());
				return true;
			}
		}
		return false;
	}

	public static boolean sendScreen(String screenName)
	{
		if (UiUtils.isNetworkConnected()) {
			if (tracker == null)
				initTracker();
			if (tracker != null)
			{
				tracker.set("&cd", screenName);
				tracker.send(new HitBuilders.ScreenViewBuilder().build());
				return true;
			}
		}
		return false;
	}

	public static boolean sendEvent(String category, String action, String label)
	{
		if (UiUtils.isNetworkConnected()) {
			if (tracker == null)
				initTracker();
			if (tracker != null)
			{
				tracker.send(new HitBuilders.EventBuilder()
					.setCategory(category)
					.setAction(action)
					.setLabel(label)
					.a()
					.build());
				return true;
			}
		}
		return false;
	}

	/**
	 * Avoids repeating the maker: manufacturer "Google" with model "Google Pixel" gives "Google
	 * Pixel", while "samsung" with "SM-G900" gives "Samsung SM-G900". The prefix check is
	 * case-sensitive.
	 */
	static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	private static String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

}
