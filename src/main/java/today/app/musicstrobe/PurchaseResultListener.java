/*
 * Handles the result of one purchase flow. Failures go to BillingManager.reportError. A purchase
 * of the expected SKU triggers an inventory refresh through the stored listener before the stored
 * purchase callback is told of success. A purchase of a different SKU is ignored.
 */
package today.app.musicstrobe;

final class PurchaseResultListener implements helper.ActivityResultHandler.OnPurchaseFinishedListener {
    final String sku;
    final helper.ActivityResultHandler.QueryInventoryFinishedListener inventoryListener;

    PurchaseResultListener(final String sku,
                           final helper.ActivityResultHandler.QueryInventoryFinishedListener listener) {
        this.sku = sku;
        this.inventoryListener = listener;
    }

    @Override
    public void onPurchaseFinished(helper.BillingResult result, final helper.Purchase purchase) {
        if (result.isFailure()) {
            BillingManager.reportError("Purchase fail: " + result.message);
            return;
        }

        if (purchase.sku.equals(sku)) {
            try {
                BillingManager.helper.queryInventoryAsync(false, null, inventoryListener);
                if (BillingManager.callback != null) {
                    BillingManager.callback.onPurchased(sku);
                }
            } catch (helper.ActivityResultHandler.AsyncInProgressException e) {
                BillingManager.reportError("Error async purchasing. Please try again later.");
            }
        }
    }
}
