/*
 * Purchase callback for hearts: a matching SKU records the purchase, switches the screen mode to 3
 * and tells the view. Errors go to the view under the hearts id, and other SKUs are ignored.
 */
package today.app.musicstrobe;

public final class HeartsPurchaseCallback implements BillingManager.PurchaseCallback {
    final PremiumManager premiumManager;

    public HeartsPurchaseCallback(final PremiumManager premiumManager) {
        this.premiumManager = premiumManager;
    }

    @Override
    public void onPurchased(final String sku) {
        if (sku.equals("hearts")) {
            Settings.getInstance().setHeartsPurchased(true);
            Settings.getInstance().setScreenMode(3);
            premiumManager.view.onPurchased("hearts");
        }
    }

    @Override
    public void onError(String message) {
        premiumManager.view.onPurchaseError("hearts", message);
    }
}
