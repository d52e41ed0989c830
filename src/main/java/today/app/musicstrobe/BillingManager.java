/*
 * Static wrapper around one shared ActivityResultHandler for in-app billing. initBilling or
 * setupBillingHelper creates the helper and starts setup, and the setup listener records the
 * outcome in isSetupDone. queryInventory passes only successful inventory results on to the
 * caller. launchPurchase stores the purchase callback, runs setup first when needed, and then
 * starts the purchase flow through startPurchaseFlow. Errors from any step go through reportError
 * to the most recently stored callback.
 */
package today.app.musicstrobe;

import android.app.Activity;

import com.crashlytics.android.Crashlytics;

import java.util.List;

import helper.ActivityResultHandler;
import helper.BillingResult;
import helper.Inventory;
import view.AdDrawerActivity;

public class BillingManager {

    private static final String LOG_TAG = BillingManager.class.getSimpleName() + ": ";
    /**
     * Set by the setup listener: true after a successful setup and false after a failed one.
     * disposeBilling leaves it unchanged, so readers also check helper for null.
     */
    public static boolean isSetupDone;
    /**
     * The shared billing helper. Each setupBillingHelper call replaces it, and it is set to null
     * after a failed setup or on disposal.
     */
    static ActivityResultHandler helper;
    /**
     * Callback of the most recent launchPurchase. reportError and PurchaseResultListener deliver
     * to it, so a newer purchase takes over messages meant for an older one.
     */
    static PurchaseCallback callback;

    /**
     * Returns the shared helper only when it exists, is not disposed and setup succeeded.
     * Otherwise it starts a new setup and returns null, and the caller learns the outcome through
     * listener. If setup throws before it starts, the exception is logged, null is returned and
     * listener is not called.
     */
    public static ActivityResultHandler initBilling(final SetupFinishedCallback listener)
    {
        if (helper != null && !helper.disposed && isSetupDone) {
            return helper;
        }

        try {
            setupBillingHelper(listener);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        catch (NullPointerException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return null;
    }

    public static void disposeBilling()
    {
        if (helper != null) {
            helper.disposeWhenFinished();
            helper = null;
        }
    }

    /**
     * Wraps inventoryListener so it only sees successful results. Failures go to reportError, and
     * results that arrive after the helper was cleared are dropped. The helper must already be
     * set; only a busy helper or an illegal state is caught and logged.
     */
    static void queryInventory(final ActivityResultHandler.QueryInventoryFinishedListener inventoryListener,
                               final List<String> skus) {
        final ActivityResultHandler.QueryInventoryFinishedListener listener =
                new ActivityResultHandler.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(BillingResult result, Inventory inv) {
                if (helper == null) return;
                if (result.isFailure()) {
                    reportError("Failed to query inventory: " + result);
                    return;
                }
                inventoryListener.onQueryInventoryFinished(result, inv);
            }
        };

        try {
            helper.queryInventoryAsync(true, skus, listener);
        } catch (ActivityResultHandler.AsyncInProgressException | IllegalStateException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    public static void launchPurchase(final Activity activity, final String sku,
                                      final PurchaseCallback callback) {

        // Stored first so that setup failures reported below reach this purchase's callback.
        BillingManager.callback = callback;
        // Without a completed setup, the purchase waits for setupBillingHelper's result instead of
        // running now.
        if (helper == null ||  !isSetupDone) {
            setupBillingHelper(new SetupFinishedCallback() {
                @Override
                public void onSetupFinished(boolean setupDone) {
                    if (setupDone) {
                        startPurchaseFlow(activity, sku);
                    } else {
                        reportError("Problem setting up in-app billing");
                    }
                }
            });

        } else {
            startPurchaseFlow(activity, sku);
        }
    }

    private static void startPurchaseFlow(final Activity activity, final String sku) {
        final ActivityResultHandler.QueryInventoryFinishedListener listener = new InventoryPurchaseListener(sku);

        final ActivityResultHandler.OnPurchaseFinishedListener mPurchaseFinishedListener =
                new PurchaseResultListener(sku, listener);
        try {
            // The purchase result comes back to PurchaseResultListener, which uses the inventory
            // listener to check the purchase afterwards. The payload is built from the SKU.
            helper.launchPurchaseFlow(activity, sku, "inapp",
                    10001, mPurchaseFinishedListener, "dev_payload_" + sku);

        } catch (ActivityResultHandler.AsyncInProgressException e) {
            reportError("Error async purchasing. Please try again later.");
            e.printStackTrace();
        } catch (IllegalStateException ex) {
            reportError("Please try again later. Error purchasing (IllegalStateException)");
        }
    }

    /**
     * Errors are dropped when no callback is stored.
     */
    static void reportError(final String msg) {
        if (callback != null) {
            callback.onError(msg);
        }
    }

    static void setupBillingHelper(final SetupFinishedCallback listener) {
        final String key = AdDrawerActivity.getLicenseKey();
        // Assigned before startSetup so the finish listener's null check sees this helper. If
        // disposeBilling clears it before setup ends, the setup counts as failed.
        helper = new ActivityResultHandler(MusicStrobeApplication.appContext, key);

        final ActivityResultHandler.OnSetupFinishedListener finishedListener =
                new ActivityResultHandler.OnSetupFinishedListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.isSuccess() && helper != null) {
                    isSetupDone = true;

                } else {
                    isSetupDone = false;
                    helper = null;
                }

                // listener may be null. When it is called, it receives the already updated flag.
                if (listener != null) {
                    listener.onSetupFinished(isSetupDone);
                }
            }
        };

        helper.startSetup(finishedListener);
    }

    public interface SetupFinishedCallback {
        void onSetupFinished(boolean setupDone);
    }

    public interface PurchaseCallback {
        void onPurchased(String sku);

        void onError(String message);
    }
}
