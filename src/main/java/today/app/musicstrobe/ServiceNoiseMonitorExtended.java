/*
 * Adds interstitial handling to StrobeService's lifecycle: each start loads the stop-strobing ad,
 * and destruction asks to show it or, failing that, opens the banner activity.
 */
package today.app.musicstrobe;

import android.app.Service;
import android.content.Intent;

import today.app.a.amusicstrobe.R;

public class ServiceNoiseMonitorExtended extends StrobeService {

	@Override
	public void onDestroy(){
		super.onDestroy();
		InterstitialAds.requestAd(R.string.id_ad_interstitial_stop_strobbing);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startID){
		super.onStartCommand(intent, flags, startID);
		InterstitialAds.requestAd(ServiceNoiseMonitorExtended.this, R.string.id_ad_interstitial_stop_strobbing);
		return Service.START_STICKY_COMPATIBILITY;
	}
}
