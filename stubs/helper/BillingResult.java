/* Stand-in for the in-app billing helper's result. */
package helper;

/**
 * Holds whether a billing call succeeded, plus its message, which toString returns unchanged.
 */
public class BillingResult {
    private final boolean success;
    public final String message;

    public BillingResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailure() {
        return !success;
    }

    @Override
    public String toString() {
        return message;
    }
}
