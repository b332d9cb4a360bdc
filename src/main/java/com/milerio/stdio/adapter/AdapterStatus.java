package com.milerio.stdio.adapter;

/**
 * Represents the interface to an adapter on the device which can be in all
 * available {@link AdapterState}s at runtime.
 */
public interface AdapterStatus {

    /**
     * returns the current {@link AdapterState} of the adapter
     */
    public AdapterState getState();

}
