/*
 * Stand-in for the app store's in-app billing service, which can't be had here. It answers every
 * purchase unpaid; only a test's own call to setBought marks a product bought.
 */
package billing;

import java.util.HashSet;
import java.util.Set;

public final class BillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;

    private static final Set<String> bought = new HashSet<>();

    private BillingService() {
    }

    /** For tests only. */
    public static synchronized void setBought(String sku, boolean isBought) {
        if (isBought)
            bought.add(sku);
        else
            bought.remove(sku);
    }

    public static synchronized int purchase(String sku) {
        return bought.contains(sku) ? RESULT_OK : RESULT_USER_CANCELED;
    }
}
