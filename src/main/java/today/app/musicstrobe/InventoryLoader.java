/*
 * Fills PurchaseList and the Settings purchase flags from an inventory result, one entry per
 * requested SKU, and then calls PurchaseList.removeBuyAll. The result status is not checked
 * because BillingManager.queryInventory only passes on successes.
 */
package today.app.musicstrobe;

import java.util.List;

final class InventoryLoader implements helper.ActivityResultHandler.QueryInventoryFinishedListener {
    final PremiumManager premiumManager;
    final List<String> skus;

    InventoryLoader(final PremiumManager premiumManager, final List<String> skus) {
        this.premiumManager = premiumManager;
        this.skus = skus;
    }

    @Override
    public void onQueryInventoryFinished(helper.BillingResult result, helper.Inventory inv) {

        for (final String id : skus) {
            // A SKU without details throws NullPointerException, which skips only that SKU; the
            // loop continues with the next one.
            try {
                final helper.SkuDetails item = inv.skuDetails.get(id);
                PurchaseList.addItem(new PurchaseList.PurchaseItem
                        (id, item.title, PremiumManager.getIcon(premiumManager.context, id),
                                item.price, item.description, inv.hasPurchase(id)));

                PremiumManager.updatePurchaseState(premiumManager, id, inv.hasPurchase(id));
            } catch (NullPointerException ignore) {

            }
        }

        PurchaseList.removeBuyAll();
    }
}
