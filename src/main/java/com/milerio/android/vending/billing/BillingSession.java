package com.milerio.android.vending.billing;

import android.content.Context;

/**
 * Session state of a license check task.
 */
final class BillingSession {

    /**
     * Owning license check task.
     */
    final LicenseCheckTask store;

    /**
     * Initialize the session data.
     * 
     * @param base owning license check task
     * @param context used for the preference state cache
     */
    private BillingSession(LicenseCheckTask base, Context context) {
        store = base;
        lastStatus = status = ResultCode.INITIAL;
        state = DataSource.NoData;

        components = new BillingComponents(base);
        // A null context gives a store with no backing preferences.
        purchaseStore = new PurchaseStateStore(context);

        sku = null;
    }

    /**
     * Same as the private constructor.
     * 
     * @param base
     * @param context
     * @param marker ignored
     */
    BillingSession(LicenseCheckTask base, Context context, byte marker) {
        // The marker only selects this package-visible constructor; its value is never read.
        this(base, context);
    }

    /**
     * Preference state cache.
     */
    PurchaseStateStore purchaseStore;

    /**
     * Data used to communicate with the billing service.
     */
    BillingComponents components;

    /**
     * Current status.
     * 
     * @see ResultCode
     */
    int status;

    /**
     * The last status reported.
     */
    int lastStatus;

    /**
     * Source of the user purchase data. Default is no data.
     * 
     * @see DataSource
     */
    DataSource state;

    /**
     * Relevant SKU.
     */
    String sku;

    /**
     * Map a data source to its license type code. A cached license resolves to the
     * data source kept in the task's preference cache, which is never the cache itself.
     * 
     * @return status code, 0 if none applies
     */
    final int statusCode(DataSource potential) {
        int candidate;

        // Example: LicenseFile gives 70, ActivationFile 65, ActivationDirect 77; NoData gives 0.
        switch (potential) {
        case LicenseFile:
            candidate = 70;
            break;

        case ActivationFile:
            candidate = 65;
            break;

        case ActivationDirect:
            candidate = 77;
            break;

        case ActivationCache:
            // Resolves through the task's current session cache, which need not be this object's
            // purchaseStore.
            candidate = statusCode(store.validation.purchaseStore.getDataState());
            break;

        default:
            candidate = 0;
        }

        return candidate;
    }

}
