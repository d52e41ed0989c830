/* Stand-in for the in-app billing helper's purchase of one sku. */
package helper;

public class Purchase {
    public final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }
}
