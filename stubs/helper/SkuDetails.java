/* Stand-in for the in-app billing helper's details of one sku. */
package helper;

public class SkuDetails {
    public final String title;
    public final String price;
    public final String description;

    public SkuDetails(String title, String price, String description) {
        this.title = title;
        this.price = price;
        this.description = description;
    }
}
