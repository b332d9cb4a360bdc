package com.milerio.android.vending.billing;

/**
 * Enumerates purchase actions that are sent as broadcast message.
 */
public enum BillingAction {

    /**
     * An error occurred during initialization / query.
     */
    ERROR,

    /**
     * Received data and purchase store was updated.
     */
    INVENTORY_CHANGED,
    /**
     * TIabBroadcastReceiver registers every constant's action name, so additions are received
     * automatically.
     */
    OWNED_ITEMS_LOADED,
    PURCHASE_FINISHED,
    PURCHASE_CONSUMED,
    MOAS_ACTIVATION_CODE_READ,
    MOAS_LICENSE_READ

}
