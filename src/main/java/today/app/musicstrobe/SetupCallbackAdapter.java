/*
 * Bridges billing setup to an inventory query. Once setup succeeds it queries the stored SKUs with
 * the stored listener; on failure it reports a setup error to the current purchase callback, if
 * there is one.
 */
package today.app.musicstrobe;

import java.util.List;

final class SetupCallbackAdapter implements BillingManager.SetupFinishedCallback {
    final helper.ActivityResultHandler.QueryInventoryFinishedListener inventoryListener;
    final List<String> skus;

    SetupCallbackAdapter(final helper.ActivityResultHandler.QueryInventoryFinishedListener listener,
                         final List<String> skus) {
        this.inventoryListener = listener;
        this.skus = skus;
    }

    @Override
    public void onSetupFinished(final boolean setupDone) {

        if (setupDone) {
            BillingManager.queryInventory(inventoryListener, skus);
        } else {
            BillingManager.reportError("Problem setting up in-app billing");
        }
    }
}
