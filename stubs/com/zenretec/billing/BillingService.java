// Stand-in for the app-store billing service, which cannot be had here: it answers unpaid. Only a
// test's own call to setPaid records a purchase.
package com.zenretec.billing;

public class BillingService {
    private static boolean paid;

    /** Whether the store reports a completed membership purchase. */
    public static boolean isPaid() {
        return paid;
    }

    public static void setPaid(boolean value) {
        paid = value;
    }
}
