/*
 * Makes the row checkboxes act as a single choice. Tapping the enabled item clears it and resets
 * the store's selected index to -1. Tapping any other item enables it, records its position in
 * shortcutStore and disables the others.
 */
package com.milerio.bluepiano.barcodekbd.activity;

import android.view.View;
import android.widget.Toast;

import com.milerio.android.barcodekbd.StringRes;
import com.milerio.bluepiano.barcodekbd.shortcut.IntPreference;

import java.util.Iterator;

final class ExclusiveCheckListener implements View.OnClickListener {

    final int position;

    final ShortcutAdapter adapter;

    ExclusiveCheckListener(final ShortcutAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public final void onClick(View convertView) {
        IntPreference selectedItem = (IntPreference) this.adapter.items.get(this.position);
        if (selectedItem.isEnabled()) {
            selectedItem.setEnabled(false);
            this.adapter.activity.shortcutStore.setSelectedShortcutIndex(-1);
            Toast.makeText(this.adapter.activity, StringRes.listview_helper_text, Toast.LENGTH_SHORT).show();
        } else {
            // Items are matched with equals, so an item equal to the tapped one is not disabled,
            // and the tapped item is enabled and the toast shown once per match.
            Iterator iterator = this.adapter.items.iterator();
            while (iterator.hasNext()) {
                IntPreference p = (IntPreference) iterator.next();
                if (p.equals(selectedItem)) {
                    this.adapter.activity.shortcutStore.setSelectedShortcutIndex(this.position);
                    selectedItem.setEnabled(true);
                    Toast.makeText(this.adapter.activity, StringRes.listview_helper_text, Toast.LENGTH_SHORT).show();
                } else {
                    p.setEnabled(false);
                }
            }
        }
        // Refresh so each row's checkbox is rebound from the new enabled flags.
        this.adapter.activity.adapter.notifyDataSetChanged();
    }
}
