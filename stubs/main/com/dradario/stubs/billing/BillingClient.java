// Stand-in for the in-app billing client: every purchase answers unpaid, except the SKUs that a
// test has set with setPurchased.
package com.dradario.stubs.billing;

import android.app.Activity;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BillingClient {
    private static final Set<String> PURCHASED = ConcurrentHashMap.newKeySet();

    /** For tests only: purchases of sku succeed from now on. */
    public static void setPurchased(String sku) {
        PURCHASED.add(sku);
    }

    /** For tests only: every purchase answers unpaid again. */
    public static void reset() {
        PURCHASED.clear();
    }

    /** Runs the purchase flow for sku and answers whether it was paid. */
    public static boolean purchase(Activity activity, String sku) {
        return PURCHASED.contains(sku);
    }
}
