/*
 * Sends a shortcut's phrase when its row is tapped, but only when the list activity's origin is
 * the keyboard; with any other origin a tap does nothing. Bluetooth shortcuts go out as a
 * broadcast and all others as scan data. The activity then closes.
 */
package com.milerio.bluepiano.barcodekbd.activity;

import android.content.Intent;
import android.view.View;

import com.milerio.android.barcodekbd.ScanDataBroadcast;
import com.milerio.android.barcodekbd.scandata.RawScanData;
import com.milerio.bluepiano.barcodekbd.shortcut.ConnectionMode;
import com.milerio.bluepiano.barcodekbd.shortcut.IntPreference;
import com.milerio.bluepiano.barcodekbd.shortcut.ViewMode;

final class RowClickListener implements View.OnClickListener {
  final int position;

  final ShortcutAdapter adapter;

  RowClickListener(final ShortcutAdapter adapter, final int position) {
    this.adapter = adapter;
    this.position = position;
  }

  public final void onClick(View finalView) {
    if (this.adapter.activity.origin == ViewMode.KEYBOARD) {

      IntPreference element = (IntPreference)this.adapter.activity.adapter.getItem(position);
      switch(element.getValue()){
        default:
          // The rule, not the display text, is what gets sent; the custom field, taken from the
          // item's selected flag, tells the receiver whether to type it as keystrokes.
          RawScanData data = RawScanData.create(element.getRule(), null);
          data.setCustomField(
              "QUICKTEXT_USE_KEYSTROKES", element.isSelected());
          ScanDataBroadcast.sendScanData(this.adapter.activity, data);
          this.adapter.activity.log.error("TextShortcut: onClick: element.useKey: "+ element.isSelected());
          break;
        case ConnectionMode.BLUETOOTH: {
          // Bluetooth shortcuts are sent as a broadcast to this app, with the text in the extra.
          Intent intent = new Intent( "SEND_DATA_TO_BT_DEVICE");
          // Setting the package limits delivery of the broadcast to this app.
          intent.setPackage(this.adapter.activity.getPackageName());
          intent.putExtra("SEND_DATA_TO_BT_DEVICE_DATA", element.getRule());
          this.adapter.activity.sendBroadcast(intent);
          break;
        }
      }
      this.adapter.activity.finish();
    }
  }
}
