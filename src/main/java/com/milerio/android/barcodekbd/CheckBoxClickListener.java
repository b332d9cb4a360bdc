/*
 * Dialog click handler that can turn off auto-start and then replays a modifier rule's text as if
 * it had been scanned. It does this by broadcasting the text as scan data to this app's own
 * receivers.
 */
package com.milerio.android.barcodekbd;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.milerio.android.barcodekbd.preference.ModifierRule;
import com.milerio.android.barcodekbd.scandata.RawScanData;

final class CheckBoxClickListener implements DialogInterface.OnClickListener {
    final CameraKeyboard keyboard;
    final CheckBox checkBox;
    final ModifierRule preference;

    /**
     * Creates a new instance
     */
    CheckBoxClickListener(final CameraKeyboard keyboard, final CheckBox cb, final ModifierRule rule) {
        this.keyboard = keyboard;
        this.checkBox = cb;
        this.preference = rule;
    }
    
    
    /**
     * {@inheritDoc}
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        
        // The checkbox is read when the button is clicked, not when the listener was built, so a
        // change made before clicking counts.
        if (this.checkBox.isChecked()) {
            this.keyboard.settings.disableAutoStart();
        }
        
        /* Simulate a scan of the rule text */
        final RawScanData scanData = RawScanData.create(this.preference.getRule(), null);
        // The rule's selected flag travels under this key, which ScanMessageHandler reads back to
        // choose key events over committed text.
        scanData.setCustomField("QUICKTEXT_USE_KEYSTROKES", this.preference.isSelected());
        ScanDataBroadcast.sendScanData(this.keyboard.getApplicationContext(), scanData);
    }

}
