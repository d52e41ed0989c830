/*
 * Adds a native-ad header and an accent-colored "remove ads" entry to the navigation drawer of
 * DrawerActivity, and shows them only while the settings report that ads are enabled.
 * setupNavigationView swaps the drawer header. It uses a plain header when ads are off, a
 * placeholder header while the first native ad is being requested, and a bound ad header once the
 * load callback has stored the ad in nativeAd. refreshHeaderAd runs when the drawer opens and
 * rebuilds the ad header from the stored ad. onDestroy releases the ad.
 */
package view;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdView;

import java.util.ArrayList;

import today.app.a.amusicstrobe.R;
import today.app.musicstrobe.InterstitialAds;
import today.app.musicstrobe.MusicStrobeApplication;

public abstract class AdDrawerActivity extends DrawerActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    private static final String TAG = AdDrawerActivity.class.getSimpleName() + ": ";
    private NativeAd nativeAd;

    /**
     * Fills the appnext header layout from the ad with its icon image, title and description. It
     * then registers the install button, icon and description as the ad's click targets and
     * attaches the ad to its NativeAdView. The title is set but is not one of the click targets.
     * The method does nothing when ads are off.
     */
    private void bindNativeAd(NativeAd ad, View view) {
        if (appSettings.hasNoAds()) return;

        NativeAdView nativeAdView = (NativeAdView) view.findViewById(R.id.na_view);
        ImageView adIcon = (ImageView) view.findViewById(R.id.na_icon1);
        TextView adTitle = (TextView) view.findViewById(R.id.na_title1);
        Button button = (Button) view.findViewById(R.id.install1);
        TextView desriptionTxt = (TextView) view.findViewById(R.id.description);
        ArrayList<View> clickableViews = new ArrayList<>();

        //Attach the ad properties to the UI Elements
        clickableViews.add(button);
        clickableViews.add(adIcon);
        clickableViews.add(desriptionTxt);
        ad.downloadAndDisplayImage(adIcon, ad.getIconURL());
        adTitle.setText(ad.getAdTitle());
        desriptionTxt.setText(ad.getAdDescription());
        //Register the native ad buttons
        ad.registerClickableViews(clickableViews);
        ad.setNativeAdView(nativeAdView);
    }

    public static String getLicenseKey() {
        return "BASE64_PUBLIC_KEY_PLACEHOLDER";
    }

    @Override
    protected final void setupNavigationView() {
        super.setupNavigationView();
        if (navigationView == null) return;

        // The title is recolored with the accent color over its whole length, and the item is
        // hidden once ads have been removed.
        final MenuItem removeAds = navigationView.getMenu().findItem(R.id.nav_remove_ads);
        SpannableString s = new SpannableString(removeAds.getTitle().toString());
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 0, s.length(), 0);
        removeAds.setTitle(s);
        removeAds.setVisible(!appSettings.hasNoAds());

        // The old first header is removed before one new header is inflated below, so repeated
        // calls (on every onResume and every billing update) replace the header instead of
        // stacking another one.
        if (navigationView.getHeaderCount() > 0) {
            navigationView.removeHeaderView(navigationView.getHeaderView(0));
        }

        if (appSettings.hasNoAds()) {
            navigationView.inflateHeaderView(R.layout.nav_header_main);
        } else {
            // With no ad loaded yet, the placeholder header is shown and an ad is requested. The
            // callback only stores the ad, so the ad header appears on the next
            // setupNavigationView call or when the drawer opens.
            if (nativeAd == null) {
                navigationView.inflateHeaderView(R.layout.nav_header_alight);
                InterstitialAds.NativeAdCallback callback = new InterstitialAds.NativeAdCallback() {
                    @Override
                    public final void onLoaded(NativeAd ad) {
                        AdDrawerActivity.this.nativeAd = ad;
                    }
                };
                InterstitialAds.loadNativeAd(this, R.string.id_ad_native_app_next, callback);
            } else {
                navigationView.inflateHeaderView(R.layout.nav_header_ad_appnext);
                bindNativeAd(nativeAd, navigationView.getHeaderView(0));
            }
        }
    }

    @Override
    final void refreshHeaderAd() {
        if (appSettings.hasNoAds()) return;

        if (nativeAd != null && navigationView != null) {
            View headerView = navigationView.getHeaderView(0);
            navigationView.removeHeaderView(headerView);
            navigationView.inflateHeaderView(R.layout.nav_header_ad_appnext);
            bindNativeAd(nativeAd, navigationView.getHeaderView(0));
        }
    }

    /**
     * Clicks on views with either install id open the store at the URI held in uri_native_alight;
     * other ids are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.b_alight_install:
            case R.id.iv_alight_install:
                ((MusicStrobeApplication) getApplication()).goToMarket(this.getString(R.string.uri_native_alight));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // On the first launch (launch number 0) the "is_stars_free" flag is written as false and
        // committed synchronously.
        if (appSettings.getLaunchNumber() == 0) {
            appSettings.editor.putBoolean("is_stars_free", false).commit();
        }
    }

    @Override
    public void onDestroy() {
        // The loaded ad is destroyed before the superclass teardown; nativeAd stays null if no ad
        // ever loaded.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
}
