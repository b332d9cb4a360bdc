/*
 * Holds layout resource ids as constants: one literal number and one read from the generated R
 * class.
 */
package com.milerio.android.resources2;

import com.milerio.android.barcodekbd.R;

/**
 * Resource id of this library.
 */
public final class LayoutIds {
  public final static int layoutId   = 2131558436;

  public final static int bluetoothDeviceItem = R.layout.bluetooth_device_item;
}
