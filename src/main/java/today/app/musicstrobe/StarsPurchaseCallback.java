/*
 * Purchase callback for stars: a matching SKU records the purchase, switches the screen mode to 2
 * and tells the view. Errors go to the view under the stars id, and other SKUs are ignored.
 */
package today.app.musicstrobe;

public final class StarsPurchaseCallback implements BillingManager.PurchaseCallback {
    final PremiumManager premiumManager;

    public StarsPurchaseCallback(final PremiumManager premiumManager) {
        this.premiumManager = premiumManager;
    }

    @Override
    public void onPurchased(final String sku) {
        if (sku.equals("stars")) {
            Settings.getInstance().setStarsPurchased(true);
            Settings.getInstance().setScreenMode(2);
            premiumManager.view.onPurchased("stars");
        }
    }

    @Override
    public void onError(String message) {
        premiumManager.view.onPurchaseError("stars", message);
    }
}
