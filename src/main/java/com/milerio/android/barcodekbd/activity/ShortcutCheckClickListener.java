/*
 * Toggles which shortcut is selected from a row's checkbox, stores the selected index in the
 * activity's preferences, and redraws the list.
 */
package com.milerio.android.barcodekbd.activity;

import android.view.View;
import android.widget.Toast;

import com.milerio.android.barcodekbd.StringRes;
import com.milerio.android.barcodekbd.preference.ModifierRule;

import java.util.Iterator;

final class ShortcutCheckClickListener implements View.OnClickListener {
    final ShortcutListAdapter adapter;
    final int position;

    ShortcutCheckClickListener(ShortcutListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        ModifierRule modifierRule = (ModifierRule) this.adapter.items.get(this.position);
        // Clicking an enabled rule clears it and stores -1 as the index, meaning no selection.
        if (modifierRule.isEnabled()) {
            modifierRule.setEnabled(false);
            this.adapter.activity.preferences.setSelectedShortcutIndex(-1);
            Toast.makeText(this.adapter.activity, StringRes.shortcutSelectionChanged, 0).show();
        } else {
            // Enables the clicked rule and clears every rule not equal to it. With three rules,
            // the second enabled and the third clicked, the first two end cleared, the third is
            // enabled and index 2 is stored.
            Iterator it = this.adapter.items.iterator();
            while (it.hasNext()) {
                ModifierRule modifierRule2 = (ModifierRule) it.next();
                if (modifierRule2.equals(modifierRule)) {
                    this.adapter.activity.preferences.setSelectedShortcutIndex(this.position);
                    modifierRule.setEnabled(true);
                    Toast.makeText(this.adapter.activity, StringRes.shortcutSelectionChanged, 0).show();
                } else {
                    modifierRule2.setEnabled(false);
                }
            }
        }
        this.adapter.activity.adapter.notifyDataSetChanged();
    }
}
