package com.milerio.android.vending.billing;

/**
 * Connection states of a purchase request.
 */
public enum ConnectionState {

    /** Operation not requested. */
    NoConnection,

    /**
     * The request was issued.
     */
    RequestSent,

    /**
     * The response was received.
     */
    ResponseReceived,

    /**
     * The response is valid.
     */
    ResponseValid

}
