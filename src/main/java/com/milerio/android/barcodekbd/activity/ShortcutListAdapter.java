/*
 * List adapter for the shortcut screen: each row shows one ModifierRule and gets fresh listeners
 * for the row, checkbox, edit and delete, each bound to the row's current position. The items list
 * is the same one handed to the ArrayAdapter superclass, so the activity's changes to it show
 * after notifyDataSetChanged.
 */
package com.milerio.android.barcodekbd.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.milerio.android.barcodekbd.IdRes;
import com.milerio.android.barcodekbd.preference.ModifierRule;

import java.util.ArrayList;

final class ShortcutListAdapter extends ArrayAdapter {
    private int layoutResourceId;
    /**
     * Backing list also given to super; the click listeners read and change it directly.
     */
    ArrayList items;
    private LayoutInflater inflater;
    final TextShortcutListActivity activity;

    final ArrayList getItems() {
        return this.items;
    }

    ShortcutListAdapter(TextShortcutListActivity textShortcutListActivity, Context context, int resourceId, ArrayList objects) {
        super(context, resourceId, objects);
        this.activity = textShortcutListActivity;
        this.layoutResourceId = resourceId;
        this.items = objects;
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    @Override
    public final View getView(int position, View row, ViewGroup parent) {
        // Reuses a recycled row when one is offered and inflates a new one otherwise.
        if (row == null) {
            row = this.inflater.inflate(this.layoutResourceId, null);
        }
        ((ModifierRule) this.items.get(position)).setView(row);
        // Listeners are recreated on every bind because a recycled row may now show a different
        // position.
        row.setOnClickListener(new ShortcutRowClickListener(this, position));
        ModifierRule modifierRule = (ModifierRule) super.getItem(position);
        TextView textViewRule = (TextView) row.findViewById(IdRes.shortcutText);
        // Shows the replacement text when it is set, falling back to the shortcut text; a null
        // rule shows "--".
        if (modifierRule == null) {
            textViewRule.setText("--");
        } else if (modifierRule.getApp().isEmpty()) {
            textViewRule.setText(modifierRule.getRule());
        } else {
            textViewRule.setText(modifierRule.getApp());
        }
        CheckBox checkBox = (CheckBox) row.findViewById(IdRes.enabledCheck);
        // The checkbox reflects isEnabled, the selection flag toggled by
        // ShortcutCheckClickListener, not the keystroke flag.
        checkBox.setChecked(((ModifierRule) this.items.get(position)).isEnabled());
        checkBox.setOnClickListener(new ShortcutCheckClickListener(this, position));
        ((ImageButton) row.findViewById(IdRes.editButton)).setOnClickListener(new EditShortcutClickListener(this, position));
        ((ImageButton) row.findViewById(IdRes.deleteButton)).setOnClickListener(new DeleteShortcutClickListener(this, position));
        return row;
    }
}
