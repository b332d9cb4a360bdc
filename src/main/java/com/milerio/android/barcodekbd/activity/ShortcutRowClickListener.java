/*
 * Tapping a row sends the rule's getRule text as scan data through ScanDataBroadcast, with a
 * custom field carrying the rule's keystroke flag, and then closes the activity.
 */
package com.milerio.android.barcodekbd.activity;

import android.view.View;

import com.milerio.android.barcodekbd.ScanDataBroadcast;
import com.milerio.android.barcodekbd.scandata.RawScanData;
import com.milerio.android.barcodekbd.preference.ModifierRule;

final class ShortcutRowClickListener implements View.OnClickListener {
    final ShortcutListAdapter adapter;
    final int position;

    ShortcutRowClickListener(ShortcutListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // A null item does nothing and leaves the activity open.
        ModifierRule modifierRule = (ModifierRule) this.adapter.activity.adapter.getItem(this.position);
        if (modifierRule != null) {
            RawScanData rawScanData = RawScanData.create(modifierRule.getRule(), null);
            // isSelected holds the keystroke choice that the save listeners copy from the dialog
            // checkbox.
            rawScanData.setCustomField("QUICKTEXT_USE_KEYSTROKES", Boolean.valueOf(modifierRule.isSelected()));
            ScanDataBroadcast.sendScanData(this.adapter.activity, rawScanData);
            TextShortcutListActivity.logger.info("TextShortcut: onClick: element.useKey: " + modifierRule.isSelected(), new Object[0]);
            this.adapter.activity.finish();
        }
    }
}
