package com.milerio.android.vending.billing;

import com.milerio.android.vending.billing.util.ValidationError;
import com.milerio.license.License;

/**
 * Interface for License Check Requests.
 */
public interface BillingListener {

    /**
     * Received for request results.
     * 
     * @param purchase
     */
    void onResult(PurchaseRequest purchase);

    /**
     * Received for request results, including license data and validation
     * status.
     * 
     * @param licenseData
     * @param purchase request
     * @param error status
     */
    void onRequestResult(License licenseData, PurchaseRequest purchase,
            ValidationError error);

}
