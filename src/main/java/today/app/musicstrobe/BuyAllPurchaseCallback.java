/*
 * Purchase callback for buy_all: a matching SKU sets the all-purchased flag and tells the view.
 * Errors go to the view under the buy_all id, and other SKUs are ignored.
 */
package today.app.musicstrobe;

public final class BuyAllPurchaseCallback implements BillingManager.PurchaseCallback {
    final PremiumManager premiumManager;

    public BuyAllPurchaseCallback(final PremiumManager premiumManager) {
        this.premiumManager = premiumManager;
    }

    @Override
    public void onPurchased(final String sku) {
        if (sku.equals("buy_all")) {
            Settings.getInstance().setAllPurchased(true);
            premiumManager.view.onPurchased("buy_all");
        }
    }

    @Override
    public void onError(String message) {
        premiumManager.view.onPurchaseError("buy_all", message);
    }
}
