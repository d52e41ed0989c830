package today.app.musicstrobe;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import today.app.a.amusicstrobe.R;

public final class Analytics {
    /**
     * Static field read at class load time, so appContext must be set before Analytics is first
     * used.
     */
    private static Context appContext = MusicStrobeApplication.appContext;
	private static com.google.android.gms.analytics.g tracker;

	static void initTracker()
	{
		// When offline, the app waits for its internet broadcast instead. Each offline call
		// registers a new receiver.
		if (UiUtils.isNetworkConnected()) {
			if (tracker == null)
			{
				com.google.android.gms.analytics.c GAI = com.google.android.gms.analytics.c.a(appContext);
				GAI.a((MusicStrobeApplication) appContext);
				GAI.e.c().b();
				tracker = GAI.b();
				tracker.a = true;
				tracker.a(true);
				tracker.b(true);
			}
		}
		else
		{
			MusicStrobeApplication app = (MusicStrobeApplication)appContext;
			app.registerReceiver(app.new UnregisterReceiver(), new IntentFilter(app.getString(R.string.INTENT_INTERNET)));
		}
	}

	/**
	 * Returns true only when a hit was handed to the tracker. Returns false when offline or when
	 * no tracker could be created.
	 */
	public static boolean sendEventResource(int category, int action, String label)
	{
		if (UiUtils.isNetworkConnected()) {
			if (tracker == null)
				initTracker();
			if (tracker != null)
			{
				tracker.a(new com.google.android.gms.analytics.d.a_2()
					.a(appContext.getString(category))
					.b(appContext.getString(action))
					.c(label)
					.a()
					.b());
				new StringBuilder("event sent: ").append(appContext.getString(category)).append(": ")
					.append(appContext.getString(action)).append(": ").append(label);
				UiUtils.noOp();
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
				// Sets the screen name on the tracker itself, so it is also attached to every
				// later hit until changed.
				tracker.a("&cd", screenName);
				tracker.a(new com.google.android.gms.analytics.d.d_2().b());
				UiUtils.noOp();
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
				tracker.a(new com.google.android.gms.analytics.d.a_2()
					.a(category)
					.b(action)
					.c(label)
					.a()
					.b());
				new StringBuilder("event sent: ").append(category).append(": ").append(action).append(": ").append(label);
				UiUtils.noOp();
				return true;
			}
		}
		return false;
	}

	static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Avoids repeating the brand when the model already starts with it. The check is
		// case-sensitive.
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Null or empty input yields "". Only the first character is changed.
	 */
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
