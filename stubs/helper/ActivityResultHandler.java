/*
 * Stand-in for the in-app billing helper. There is no store here: setup succeeds, the inventory
 * lists the asked skus with details, and a purchase flow answers unpaid (a failure result). Only a
 * test's own call to markBought makes a sku bought; such a sku is then in the inventory and its
 * purchase flow succeeds. Every answer comes later, on the main thread.
 */
package helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ActivityResultHandler {
    private static final Set<String> bought = new HashSet<>();
    public boolean disposed;
    private boolean asyncInProgress;
    private int purchaseRequestCode = -1;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface OnSetupFinishedListener {
        void onBillingSetupFinished(BillingResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public static class AsyncInProgressException extends Exception {
        AsyncInProgressException(String message) {
            super(message);
        }
    }

    public ActivityResultHandler(Context context, String publicKey) {
    }

    /** For tests only: the store now holds a purchase of this sku. */
    public static void markBought(String sku) {
        bought.add(sku);
    }

    public void startSetup(final OnSetupFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(new BillingResult(true, "Setup successful."));
            }
        });
    }

    private void startAsync(String operation) throws AsyncInProgressException {
        if (disposed) {
            throw new IllegalStateException("Billing helper was disposed of.");
        }
        if (asyncInProgress) {
            throw new AsyncInProgressException("Can't start " + operation + ": another operation is in progress.");
        }
        asyncInProgress = true;
    }

    public void queryInventoryAsync(boolean querySkuDetails, final List<String> skus,
                                    final QueryInventoryFinishedListener listener) throws AsyncInProgressException {
        startAsync("refresh inventory");
        final Inventory inventory = new Inventory();
        for (String sku : bought) {
            inventory.purchases.put(sku, new Purchase(sku));
        }
        if (querySkuDetails && skus != null) {
            for (String sku : skus) {
                String title = sku.substring(0, 1).toUpperCase(Locale.ROOT) + sku.substring(1).replace('_', ' ');
                inventory.skuDetails.put(sku, new SkuDetails(title, "0.99 €", title));
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                asyncInProgress = false;
                listener.onQueryInventoryFinished(new BillingResult(true, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, final String sku, String itemType, int requestCode,
                                   final OnPurchaseFinishedListener listener, String payload)
            throws AsyncInProgressException {
        startAsync("launchPurchaseFlow");
        purchaseRequestCode = requestCode;
        handler.post(new Runnable() {
            @Override
            public void run() {
                asyncInProgress = false;
                purchaseRequestCode = -1;
                if (bought.contains(sku)) {
                    listener.onPurchaseFinished(new BillingResult(true, "Success"), new Purchase(sku));
                } else {
                    listener.onPurchaseFinished(new BillingResult(false, "Not paid: there is no store here"), null);
                }
            }
        });
    }

    /** True when the result belongs to a purchase flow that is still waiting. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return requestCode == purchaseRequestCode;
    }

    public void disposeWhenFinished() {
        disposed = true;
    }
}
