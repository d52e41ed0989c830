/*
 * Holds one static, process-wide list of purchase offers for display and keeps only items that are
 * not yet bought. It can drop the buy_all entry when fewer than six items remain.
 */
package today.app.musicstrobe;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PurchaseList {
    private static final String TAG = PurchaseList.class.getSimpleName() + ": ";
    private static List<PurchaseItem> items = new ArrayList<>();

    public static List<PurchaseItem> getItems() {
        return items;
    }

    /**
     * Items marked purchased are skipped, so the list holds only offers still on sale; duplicates
     * are not checked.
     */
    public static void addItem(PurchaseItem item) {
        if (!item.purchased) {
            items.add(item);
        }
    }

    public static void clearItems() {
        items.clear();
    }

    /**
     * With five or fewer items, the first buy_all entry is removed, e.g. five items that include
     * buy_all leave four; with six or more, nothing changes. Removing through the list during
     * iteration works here only because the method returns at once.
     */
    public static void removeBuyAll() {
        if (items.size() < 6){
            Iterator<PurchaseItem> iterator = items.iterator();
            while (iterator.hasNext()){
                PurchaseItem item = iterator.next();
                if (item.key.equals("buy_all")) {
                    items.remove(item);
                    return;
                }
            }
        }
    }

    public static final class PurchaseItem {
        public final String key;
        public final String title;
        public final Drawable icon;
        public final String description;
        public final String price;
        public boolean purchased;

        /**
         * purchased is a boxed Boolean that is unboxed on assignment, so passing null throws a
         * NullPointerException.
         */
        public PurchaseItem(@NonNull String key,
                            @NonNull String title,
                            @Nullable Drawable icon,
                            @NonNull String description,
                            @NonNull String price,
                            @NonNull Boolean purchased) {

            this.key = key;
            this.title = title;
            this.icon = icon;
            this.description = description;
            this.price = price;
            this.purchased = purchased;
        }

        @Override
        public final String toString() {
            return title + " = " + purchased;
        }
    }

}
