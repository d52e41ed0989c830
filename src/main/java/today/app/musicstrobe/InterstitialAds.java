/*
 * Loads and shows AdMob interstitials for two ad units, each kept in its own static slot, and
 * loads Appnext native ads. requestAd(Context, int) fills a slot with a loading ad; requestAd(int)
 * later shows it, or opens ActivityBanner when none is loaded. After a show, adShowing blocks
 * further shows for ten seconds. Every public entry returns at once when Settings reports no ads,
 * and failCount is shared by interstitial and native retries.
 */
package today.app.musicstrobe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.appnext.base.Appnext;
import com.appnext.core.AppnextError;
import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdListener;
import com.appnext.nativeads.NativeAdRequest;
import com.crashlytics.android.Crashlytics;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

import today.app.a.amusicstrobe.R;

import view.ActivityBanner;

public class InterstitialAds {
	private static final String LOG_TAG = InterstitialAds.class.getSimpleName() + ": ";

	/**
	 * A null slot means no ad; showAd returns null after showing so the next load builds a fresh
	 * ad, and returns the same ad when it is not yet loaded.
	 */
	private static InterstitialAd stopStrobeAd, colorAd;
	private static int failCount = 0;
	private static boolean adShowing = false;

	private static InterstitialAd loadAd(final Context context, final int resourceId,
													   InterstitialAd interstitialAd)
	{
		// An existing slot is returned untouched, so a loading or loaded ad is not requested a
		// second time.
		if (UiUtils.isNetworkConnected() && interstitialAd == null)
		{
			interstitialAd = new InterstitialAd(context);
			interstitialAd.setAdUnitId(context.getString(resourceId));
			interstitialAd.setAdListener(new AdListener() {
				@SuppressWarnings("SwitchStatementWithoutDefaultBranch")
				@Override
				public final void onAdFailedToLoad(int i)
				{
					super.onAdFailedToLoad(i);
					// The slot is cleared before retrying because loadAd only builds a new ad for
					// a null slot.
					switch (resourceId)
					{
						case R.string.id_ad_interstitial_color:
							colorAd = null;
							break;
						case R.string.id_ad_interstitial_stop_strobbing:
							stopStrobeAd = null;
							break;
					}
					// The old value is compared: at 0 to 4 a failure retries, so five retries
					// follow a run of failures; the next failure raises it to 6 and then resets it
					// to 0 with no retry.
					if (failCount++ < 5)
					{
						requestAd(context, resourceId);
						return;
					}
					failCount = 0;
				}
			});
			final Bundle extras = new Bundle();
			extras.putString("max_ad_content_rating", "G");
			final AdRequest adRequest = new AdRequest.Builder()
				.addNetworkExtrasBundle(AdMobAdapter.class, extras)
				.addTestDevice("09FC39B6B35CBCD948A55BC392AC203C")
				.addTestDevice("834F2DF70F54F2D40B7997B8B3750917")
				.addTestDevice("7CBF98B1EA49AE0C6DD3DE7B7D2136B4")
				.addTestDevice("68FA998537363CE9A7FE84A32B97B4EF")
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
				.build();
			interstitialAd.loadAd(adRequest);
		}
		return interstitialAd;
	}

	private static InterstitialAd showAd(InterstitialAd interstitialAd)
	{
		if (interstitialAd != null && interstitialAd.isLoaded())
		{
			try {
				// The ten-second block is set before show so it holds even if show throws.
				scheduleAdReset();
				interstitialAd.show();
			}
			catch (Exception e)
			{
				Crashlytics.logException(e);
			}
		}
		else
		{
			// NEW_TASK is needed because the activity is started from the application context; the
			// extra is 0 or 1 at random.
			final Intent bannerIntent = new Intent(MusicStrobeApplication.appContext, ActivityBanner.class);
			bannerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			bannerIntent.putExtra(MusicStrobeApplication.appContext.getString(R.string.intent_switch_banner),
				new Random().nextInt(2));
			try
			{
				MusicStrobeApplication.appContext.startActivity(bannerIntent);
			}
			catch (Exception e)
			{
				Crashlytics.logException(e);
			}
			return interstitialAd;
		}
		return null;
	}

	/**
	 * new Handler() binds to the calling thread's looper, so this must run on a thread that has
	 * one.
	 */
	static void scheduleAdReset(){
		adShowing = true;
		new Handler().postDelayed(new Runnable() {
			@Override
			public final void run()
			{
				adShowing = false;
			}
		}, 10000L);
	}

	@SuppressWarnings("SwitchStatementWithoutDefaultBranch")
	public static void requestAd(int resourceId)
	{
		if (Settings.getInstance().hasNoAds())
		{
			return;
		}
		// Shows only when no ad was shown in the last ten seconds and both UiUtils checks pass.
		if (!adShowing && UiUtils.isEnabled() && UiUtils.isNetworkConnected())
		{
			switch (resourceId)
			{
				case R.string.id_ad_interstitial_color:
					colorAd = showAd(colorAd);
					break;
				case R.string.id_ad_interstitial_stop_strobbing:
					stopStrobeAd = showAd(stopStrobeAd);
					break;
			}
		}
	}

	@SuppressWarnings("SwitchStatementWithoutDefaultBranch")
	public static void requestAd(Context context, int resourceId)
	{
		if (Settings.getInstance(context).hasNoAds())
		{
			return;
		}
		switch (resourceId)
		{
			case R.string.id_ad_interstitial_color:
				colorAd = loadAd(context, resourceId, colorAd);
				break;
			case R.string.id_ad_interstitial_stop_strobbing:
				stopStrobeAd = loadAd(context, resourceId, stopStrobeAd);
				break;
		}
	}

	public interface NativeAdCallback {
		void onLoaded(NativeAd nativeAd);
	}

	public static void loadNativeAd(final Context context, final int resourceId, final NativeAdCallback callback){
		if (Settings.getInstance(context).hasNoAds())
		{
			return;
		}
		if (Settings.getInstance(context).hasNoAds())
		{
			return;
		}
		Appnext.init(context);
		NativeAd nativeAd = new NativeAd(context, context.getString(resourceId));
		nativeAd.setAdListener(new NativeAdListener() {
			@Override
			public final void adImpression(NativeAd nativeAd) {
				super.adImpression(nativeAd);
			}

			@Override
			public final void onAdClicked(NativeAd nativeAd) {
				super.onAdClicked(nativeAd);
			}

			@Override
			public final void onAdLoaded(NativeAd nativeAd) {
				super.onAdLoaded(nativeAd);
				// The callback runs on each successful load and must not be null.
				callback.onLoaded(nativeAd);
			}

			@Override
			public final void onError(NativeAd nativeAd, AppnextError appnextError) {
				super.onError(nativeAd, appnextError);
				if (failCount++ < 5)
				{
					loadNativeAd(context, resourceId, callback);
					return;
				}
				failCount = 0;
			}
		});
		nativeAd.loadAd(new NativeAdRequest());
	}
}
