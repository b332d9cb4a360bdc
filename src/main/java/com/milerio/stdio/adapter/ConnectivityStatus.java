package com.milerio.stdio.adapter;

/**
 * represents the interface to the network connectivity adapter.
 */
public interface ConnectivityStatus extends AdapterStatus {

}
