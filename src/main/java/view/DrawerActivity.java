/*
 * Base activity that owns the navigation drawer, its toolbar toggle and in-app billing for its
 * subclasses. onCreate sets the main layout and loads the shared Settings into appSettings, and
 * onPostCreate wires up the toolbar, the drawer toggle and billing. onResume and each billing
 * update rebuild the navigation menu through setupNavigationView, which subclasses extend. Drawer
 * menu choices start ActivityInfo or ActivityStrobeExtended with extras that choose what to show,
 * and shop choices go to the PremiumManager created in initBilling.
 */
package view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import helper.ActivityResultHandler;
import io.fabric.sdk.android.Fabric;
import today.app.a.amusicstrobe.R;
import today.app.musicstrobe.Analytics;
import today.app.musicstrobe.BillingManager;
import today.app.musicstrobe.PremiumManager;
import today.app.musicstrobe.PurchaseList;
import today.app.musicstrobe.Settings;

public abstract class DrawerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ShopFragment.ShopInteractionListener {
    private static final String TAG = DrawerActivity.class.getSimpleName() + ": ";
    protected Settings appSettings;
    protected NavigationView navigationView;
    protected PremiumManager iapManager;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Maps a shop item key to its purchase call, and unknown keys do nothing. If a
     * NullPointerException occurs, for example while iapManager is not yet set, the purchase is
     * dropped. Billing is then initialized again and the exception is logged, so the user must
     * pick the item again.
     */
    @Override
    public final void onItemSelected(PurchaseList.PurchaseItem purchaseItem) {
        try {
            switch (purchaseItem.key) {

                case "remove_ads":
                    this.iapManager.requestRemoveAds();
                    break;
                case "stars":
                    this.iapManager.buyStars();
                    break;
                case "hearts":
                    this.iapManager.buyHearts();
                    break;
                case "sports":
                    this.iapManager.buySports();
                    break;
                case "internal":
                    this.iapManager.buyInternal();
                    break;
                case "buy_all":
                    this.iapManager.buyAll();
                    break;
            }
        } catch (NullPointerException ne) {
            initBilling();
            Crashlytics.logException(ne);
        }
    }

    /**
     * Closes the drawer first, then builds at most one intent. The info screens use
     * FLAG_ACTIVITY_NO_HISTORY so they leave the back stack once the user navigates away. Their
     * ActivityInfoFragment extra is a string resource id that names the fragment to show.
     * Remove-ads opens the shop instead, and the method returns true for every item.
     */
    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawers();
        Intent intent = null;
        switch (menuItem.getItemId()) {

            case R.id.nav_music_strobe:
                intent = new Intent(this, ActivityStrobeExtended.class);
                break;

            case R.id.nav_share:
                intent = new Intent(this, ActivityInfo.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.putExtra("ActivityInfoFragment", R.string.tag_fragment_share);
                break;

            case R.id.nav_help:
                intent = new Intent(this, ActivityStrobeExtended.class);
                intent.putExtra("extra_show_help", true);
                break;

            case R.id.nav_rate:
                intent = new Intent(this, ActivityInfo.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.putExtra("ActivityInfoFragment", R.string.tag_fragment_rate);
                break;

            case R.id.nav_feedback:
                intent = new Intent(this, ActivityInfo.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.putExtra("ActivityInfoFragment", R.string.tag_fragment_feedback);
                break;

            case R.id.nav_info:
                intent = new Intent(this, ActivityInfo.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.putExtra("ActivityInfoFragment", R.string.tag_fragment_info);
                break;

            case R.id.nav_remove_ads:
                openShop();
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }

        return true;
    }

    public final void showToast(int id) {
        Toast toast = Toast.makeText(this, id, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * An empty PurchaseList means product data has not loaded. The user is told, and billing is
     * started again instead of opening an empty shop.
     */
    final void openShop() {
        if (PurchaseList.getItems().size() == 0) {
            showToast(R.string.toast_data_not_available);
            initBilling();
        } else {
            Intent launchMarket = new Intent(this, ActivityInfo.class);
            launchMarket.putExtra("ActivityInfoFragment", R.string.tag_fragment_shop);
            startActivity(launchMarket);
        }
    }

    /**
     * Hook called by the drawer toggle when the drawer opens. It is empty here, and
     * AdDrawerActivity overrides it.
     */
    void refreshHeaderAd() {
    }

    /**
     * Creates the PremiumManager with callbacks bound to this activity and keeps the instance it
     * returns. onUpdate rebuilds the navigation menu so the header and remove-ads item are
     * recomputed, and a successful purchase opens ActivityStrobeExtended. This runs from
     * onPostCreate and again after billing errors.
     */
    final void initBilling() {
        PremiumManager.PremiumView view = new PremiumManager.PremiumView() {
            @Override
            public final void onUpdate() {
                setupNavigationView();
            }

            @Override
            public final void onPurchased(String key) {
                Analytics.sendEvent(getString(R.string.ga_category_iap), key, getString(R.string.ga_label_success));
                startActivity(new Intent(DrawerActivity.this, ActivityStrobeExtended.class));
            }

            @Override
            public final void onPurchaseError(String key, String msg) {
                Toast.makeText(DrawerActivity.this, msg, Toast.LENGTH_LONG).show();
                Analytics.sendEvent(getString(R.string.ga_category_iap), key, getString(R.string.ga_label_error) + ": " + msg);
            }

            @Override
            public final Activity getActivity() {
                return DrawerActivity.this;
            }
        };
        PremiumManager.init(view);
        this.iapManager = PremiumManager.getInstance();
    }

    /**
     * Looks up the drawer view again on every call and registers this activity as its listener.
     * Layouts without nav_view leave navigationView null, and subclasses check for that before
     * using it.
     */
    protected void setupNavigationView() {
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        if (navigationView == null) return;

        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The billing helper gets the result first while it is not disposed. When it consumes the
        // result, the cached product list is cleared, so the next openShop finds it empty and
        // restarts billing. Results it does not handle go to the normal handling.
        ActivityResultHandler billingHelper = iapManager.billingHelper;
        if (billingHelper != null && !billingHelper.disposed) {
            if (billingHelper.handleActivityResult(requestCode, resultCode, intent)) {
                PurchaseList.clearItems();
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Crash reporting starts before the layout is set. appSettings is ready once
        // super.onCreate returns, which AdDrawerActivity.onCreate relies on.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_main);
        appSettings = Settings.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // Billing is released through the static BillingManager each time one of these activities
        // is destroyed.
        BillingManager.disposeBilling();
        super.onDestroy();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so the toolbar and drawer views already exist. The toggle is synced
        // by hand: the arrow position is 1 when the drawer is open and 0 when it is closed, and
        // the indicator gets the close or open description to match.
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbarTop);
        if (mToolbar != null) {
            if (getDelegate().getSupportActionBar() == null) {
                getDelegate().setSupportActionBar(mToolbar);
            }
            getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            DrawerToggleImpl mDrawerToggle = new DrawerToggleImpl(this, this, mDrawerLayout, mToolbar);
            // sync the drawer indicator with the current drawer state
            mDrawerToggle.setPosition(mDrawerToggle.mDrawerLayout.isDrawerOpen(Gravity.START) ? 1.0f : 0.0f);
            if (mDrawerToggle.mDrawerIndicatorEnabled) {
                DrawerArrowDrawable drawable = mDrawerToggle.mSlider;
                // The content description follows the drawer state.
                int i = mDrawerToggle.mDrawerLayout.isDrawerOpen(Gravity.START) ? mDrawerToggle.mCloseDrawerContentDescRes : mDrawerToggle.mOpenDrawerContentDescRes;
                if (!mDrawerToggle.mWarnedForDisplayHomeAsUp && !mDrawerToggle.mActivityImpl.isNavigationVisible()) {
                    Log.w("ActionBarDrawerToggle", "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
                    // The warning is logged only once.
                    mDrawerToggle.mWarnedForDisplayHomeAsUp = true;
                }
                mDrawerToggle.mActivityImpl.setActionBarUpIndicator(drawable, i);
            }
            mDrawerLayout.addDrawerListener(mDrawerToggle);
        }
        // Billing starts whether or not the layout has a toolbar.
        initBilling();
    }

    @Override
    protected void onResume() {
        // Rebuilding the menu on every resume keeps the remove-ads item and the header in line
        // with purchases made in other screens.
        super.onResume();
        setupNavigationView();
    }
}
