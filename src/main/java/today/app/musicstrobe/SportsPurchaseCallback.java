/*
 * Purchase callback for sports: a matching SKU records the purchase, switches the screen mode to 4
 * and tells the view. Errors go to the view under the sports id, and other SKUs are ignored.
 */
package today.app.musicstrobe;

public final class SportsPurchaseCallback implements BillingManager.PurchaseCallback {
    final PremiumManager premiumManager;

    public SportsPurchaseCallback(final PremiumManager premiumManager) {
        this.premiumManager = premiumManager;
    }

    @Override
    public void onPurchased(final String sku) {
        if (sku.equals("sports")) {
            Settings.getInstance().setSportPurchased(true);
            Settings.getInstance().setScreenMode(4);
            premiumManager.view.onPurchased("sports");
        }
    }

    @Override
    public void onError(String message) {
        premiumManager.view.onPurchaseError("sports", message);
    }
}
