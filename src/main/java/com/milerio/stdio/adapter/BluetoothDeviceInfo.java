/*
 * Holds the address, name and device class that AndroidBluetooth.getPairedDevices copies from each
 * bonded Android device; only the name can change afterwards.
 */
package com.milerio.stdio.adapter;

public final class BluetoothDeviceInfo {

    private String address;
    
    private String name;
    
    private int deviceClass;
    
    public BluetoothDeviceInfo(final String address, final String name, final int deviceClass) {
        this.address = address;
        this.name = name;
        this.deviceClass = deviceClass;
    }
    
    public final String getAddress() {
		return address;
	}

	public final String getName() {
		return name;
	}
	
	public final void setName(final String name) {
		this.name = name;
	}
	
	public final int getDeviceClass() {
		return deviceClass;
	}
}
