package com.milerio.android.vending.billing;

/**
 * Provide the data of a purchase request.
 */
public interface PurchaseRequest {

    /**
     * @return current connection state of the request
     */
    ConnectionState getState();

    /**
     * @return request payload
     */
    String getData();

}
