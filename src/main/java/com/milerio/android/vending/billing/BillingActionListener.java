package com.milerio.android.vending.billing;

/**
 * Interface for billing action listeners.
 */
public interface BillingActionListener {

    /**
     * Action was successfully executed.
     * 
     * @param action
     */
    void onAction(BillingAction action);

    /**
     * Operation failed.
     * 
     * @param message
     */
    void onError(String message);
}
