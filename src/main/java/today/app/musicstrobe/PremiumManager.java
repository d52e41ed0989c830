/*
 * Connects a premium screen to the billing layer it inherits from BillingManager. init builds the
 * single instance, whose constructor waits for billing setup and then loads details and ownership
 * of six SKUs into PurchaseList and Settings through InventoryLoader. The buy methods each start a
 * purchase with a per-SKU callback that sets the matching Settings flags and reports to the view.
 * The view must supply an Activity both when init runs and when each purchase starts.
 */
package today.app.musicstrobe;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import helper.ActivityResultHandler;
import today.app.a.amusicstrobe.R;

public class PremiumManager extends BillingManager {

    public static final String LOG_TAG = PremiumManager.class.getSimpleName() + ": ";

    public PremiumView view;
    public ActivityResultHandler billingHelper;
    static PremiumManager instance;
    final Context context;

    /**
     * Replaces any earlier instance. getInstance returns null until the first call.
     */
    public static void init(final PremiumView view) {
        instance = new PremiumManager(view);
    }

    public static PremiumManager getInstance() {
        return instance;
    }

    private PremiumManager(final PremiumView view) {
        this.view = view;
        this.context = view.getActivity();

        checkPurchases();
    }

    /**
     * When initBilling returns null, it is starting setup, and its listener calls checkPurchases
     * again after a successful setup, when initBilling returns the ready helper. A failed setup
     * leaves billingHelper null and loads nothing.
     */
    private void checkPurchases() {
        billingHelper = initBilling(new SetupFinishedCallback() {
            @Override
            public void onSetupFinished(boolean setupDone) {
                if (setupDone) {
                    checkPurchases();
                }
            }
        });

        if (billingHelper != null && BillingManager.isSetupDone) {
            // A non-empty PurchaseList skips the query, so inventory loads only while the list is
            // empty.
            if (billingHelper != null && BillingManager.isSetupDone && PurchaseList.getItems().size() <= 0) {

                final List<String> skus = new ArrayList<>();
                skus.add("internal");
                skus.add("stars");
                skus.add("hearts");
                skus.add("sports");
                skus.add("remove_ads");
                skus.add("buy_all");

                final ActivityResultHandler.QueryInventoryFinishedListener inventoryListener =
                        new InventoryLoader(this, skus);

                // Uses the same readiness test as launchPurchase. A missing or unready helper is
                // set up first, and the adapter runs the query once setup succeeds.
                if (BillingManager.helper == null ||  !BillingManager.isSetupDone) {
                    setupBillingHelper(new SetupCallbackAdapter(inventoryListener, skus));
                } else {
                    queryInventory(inventoryListener, skus);
                }
            }
        }
    }
    public void requestRemoveAds() {
        // Unlike the other products, remove_ads uses an inline callback that changes no screen
        // mode.
        launchPurchase(view.getActivity(), "remove_ads", new PurchaseCallback() {
            @Override
            public void onPurchased(final String sku) {
                if (sku.equals("remove_ads")) {
                    Settings.getInstance().setAdsRemoved(true);
                    view.onPurchased("remove_ads");
                }
            }

            @Override
            public void onError(String message) {
                view.onPurchaseError("remove_ads", message);
            }
        });
    }

    public void buyStars() {
        launchPurchase(view.getActivity(), "stars", new StarsPurchaseCallback(this));
    }

    public void buyHearts() {
        launchPurchase(view.getActivity(), "hearts", new HeartsPurchaseCallback(this));
    }

    public void buySports() {
        launchPurchase(view.getActivity(), "sports", new SportsPurchaseCallback(this));
    }

    public void buyInternal() {
        launchPurchase(view.getActivity(), "internal", new InternalPurchaseCallback(this));
    }

    public void buyAll() {
        launchPurchase(view.getActivity(), "buy_all", new BuyAllPurchaseCallback(this));
    }

    /**
     * Writes both true and false, so a SKU without a purchase in the inventory clears its flag.
     * Only remove_ads refreshes the view, and unknown ids change nothing.
     */
    static void updatePurchaseState(final PremiumManager premiumManager,
                                    final String id, final boolean purchased) {
        switch (id) {
            case "remove_ads":
                Settings.getInstance().setAdsRemoved(purchased);
                premiumManager.view.onUpdate();
                break;
            case "stars":
                Settings.getInstance().setStarsPurchased(purchased);
                break;
            case "hearts":
                Settings.getInstance().setHeartsPurchased(purchased);
                break;
            case "sports":
                Settings.getInstance().setSportPurchased(purchased);
                break;
            case "internal":
                Settings.getInstance().setInternalPurchased(purchased);
                break;
            case "buy_all":
                Settings.getInstance().setAllPurchased(purchased);
                break;
        }
    }

    /**
     * Unknown SKUs fall back to the same icon as buy_all.
     */
    static Drawable getIcon(final Context context, final String sku) {
        switch (sku) {
            case "remove_ads": return context.getResources().getDrawable(R.drawable.ic_remove_ads);
            case "stars": return context.getResources().getDrawable(R.drawable.ic_stars);
            case "hearts": return context.getResources().getDrawable(R.drawable.ic_hearts_menu);
            case "sports": return context.getResources().getDrawable(R.drawable.ic_sports_menu);
            case "internal": return context.getResources().getDrawable(R.drawable.ic_mode_internal);
            case "buy_all": return context.getResources().getDrawable
                    (R.drawable.ic_music_strobe_white);
        }
        return context.getResources().getDrawable(R.drawable.ic_music_strobe_white);
    }

    /**
     * Supplies the Activity used for context and purchases, and receives UI updates. Purchase
     * callbacks call onPurchased or onPurchaseError with the SKU.
     */
    public interface PremiumView {
        Activity getActivity();

        void onUpdate();

        void onPurchased(String id);

        void onPurchaseError(String id, final String message);
    }
}
