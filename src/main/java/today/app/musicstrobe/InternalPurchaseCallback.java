/*
 * Purchase callback for internal: a matching SKU records the purchase, sets sound mode 1, which
 * startMonitorService maps to the internal monitor service, and tells the view. Errors go to the
 * view under the internal id.
 */
package today.app.musicstrobe;

public final class InternalPurchaseCallback implements BillingManager.PurchaseCallback{
    final PremiumManager premiumManager;

    public InternalPurchaseCallback(final PremiumManager premiumManager) {
        this.premiumManager = premiumManager;
    }

    @Override
    public void onPurchased(final String sku) {
        if (sku.equals("internal")) {
            Settings.getInstance().setInternalPurchased(true);
            Settings.getInstance().setSoundMode(1);
            premiumManager.view.onPurchased("internal");
        }
    }

    @Override
    public void onError(String message) {
        premiumManager.view.onPurchaseError("internal", message);
    }
}
