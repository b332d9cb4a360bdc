/*
 * Handles a click in a text shortcut dialog: it optionally turns off auto start, then sends the
 * shortcut's text either as scan data or as a broadcast for the Bluetooth sender.
 */
package com.milerio.bluepiano.barcodekbd;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

import com.milerio.android.barcodekbd.ScanDataBroadcast;
import com.milerio.android.barcodekbd.scandata.RawScanData;
import com.milerio.bluepiano.barcodekbd.shortcut.ConnectionMode;
import com.milerio.bluepiano.barcodekbd.shortcut.IntPreference;

final class ShortcutDialogListener implements DialogInterface.OnClickListener {

    final BluePianoCameraKeyboard keyboard;
    final IntPreference entry;
    final CheckBox checkBox;
    ShortcutDialogListener(BluePianoCameraKeyboard cameraKeyboard, CheckBox checkBox, IntPreference shortcut) {
        keyboard = cameraKeyboard;
        this.checkBox = checkBox;
        entry = shortcut;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Auto start is turned off before sending, whichever way the text then goes.
        if (checkBox.isChecked()) {
            keyboard.keyboardSettings.disableAutoStart();
        }
        // For modeOne the text is delivered as a scan result carrying the keystroke flag, and the
        // method returns before the Bluetooth path.
        if (entry.getValue() == ConnectionMode.modeOne) {
            RawScanData rawScanData = RawScanData.create(entry.getRule(), null);

            rawScanData.setCustomField("QUICKTEXT_USE_KEYSTROKES", entry.isSelected());

            ScanDataBroadcast.sendScanData(keyboard.getApplicationContext(), rawScanData);
            return;
        }
        Intent intent2 = new Intent("SEND_DATA_TO_BT_DEVICE");
        // setPackage limits the broadcast to receivers in this app's own package.
        intent2.setPackage(keyboard.getPackageName());
        // Only the text goes into the intent; the keystroke flag is not sent on this path.
        intent2.putExtra("SEND_DATA_TO_BT_DEVICE_DATA", entry.getRule());
        keyboard.sendBroadcast(intent2);
    }
}
