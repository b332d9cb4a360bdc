/*
 * Dialog click handler that, whichever button was pressed, turns autoscan off on the wrapped
 * device and then clears its scan request.
 */
package com.milerio.android.barcodekbd;

import android.content.DialogInterface;

final class ScanDeviceClickListener implements DialogInterface.OnClickListener {

  final ScanDeviceWrapper wrapper;

  ScanDeviceClickListener(ScanDeviceWrapper wrapper) {
    this.wrapper = wrapper;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    this.wrapper.setAutoscanEnabled(false);
    this.wrapper.clearScanRequest();
  }

}
