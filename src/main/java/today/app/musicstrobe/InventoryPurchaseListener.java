/*
 * Checks the inventory queried after a purchase. A failed query or a missing purchase for the SKU
 * is reported through BillingManager.reportError, and a found purchase needs no further action
 * here.
 */
package today.app.musicstrobe;

final class InventoryPurchaseListener implements helper.ActivityResultHandler.QueryInventoryFinishedListener {
    final String sku;

    InventoryPurchaseListener(final String sku) {
        this.sku = sku;
    }

    @Override
    public void onQueryInventoryFinished(helper.BillingResult result, helper.Inventory inventory)
    {
        if (!result.isSuccess()) {
            BillingManager.reportError("Query fail: " + result.message);
            return;
        }

        helper.Purchase manage = inventory.getPurchase(sku);
        if (manage == null) {
            BillingManager.reportError("Fail to find a purchase information for " + sku);
        }
    }
}
