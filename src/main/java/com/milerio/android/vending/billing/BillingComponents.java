package com.milerio.android.vending.billing;

/**
 * Components bound to the billing service connection of a license check task.
 */
final class BillingComponents {

    /**
     * Owning license check task.
     */
    final LicenseCheckTask store;

    /**
     * Initialize references relevant to the connection lifetime.
     * 
     * @param child
     */
    BillingComponents(LicenseCheckTask child) {
        // The owning task is fixed here; helper and invoker stay null until assigned.
        this.store = child;
    }

    /**
     * License data found, or null.
     */
    LicenseData bridge;

    /**
     * Interface to the helper class.
     */
    ActivationInfo helper;

    /**
     * Connection layer component that encapsulates the billing service.
     */
    TIabBillingHelper invoker;

}
