/* Stand-in for the in-app billing helper's inventory: the details of the asked skus and the purchases. */
package helper;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    public final Map<String, SkuDetails> skuDetails = new HashMap<>();
    final Map<String, Purchase> purchases = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
