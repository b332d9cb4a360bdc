/*
 * Toggles a row's shortcut between Bluetooth and keyboard delivery. It flips the value on the
 * row's IntPreference, tells the user the new mode through the activity's settings alert, and
 * redraws the row's icon button.
 */
package com.milerio.bluepiano.barcodekbd.activity;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;

import com.milerio.android.barcodekbd.DrawableRes;
import com.milerio.android.barcodekbd.StringRes;
import com.milerio.bluepiano.barcodekbd.notify.MessageType;
import com.milerio.bluepiano.barcodekbd.shortcut.ConnectionMode;
import com.milerio.bluepiano.barcodekbd.shortcut.IntPreference;

final class ItemTypeToggleListener
    implements View.OnClickListener {
  final int position;
  final ImageButton button;

  final ShortcutAdapter adapter;


  ItemTypeToggleListener(final ShortcutAdapter a, final int position, final ImageButton button) {
    this.adapter = a;
    this.position = position;
    this.button = button;

  }

  @Override
  public final void onClick(View v) {

    IntPreference pref = (IntPreference) this.adapter.items.get(this.position);
    // Any value other than BLUETOOTH, including KEYBOARD, becomes BLUETOOTH, and BLUETOOTH becomes
    // KEYBOARD, so two taps return to keyboard mode.
    switch (pref.getValue()) {
      default:
        pref.setValue(ConnectionMode.BLUETOOTH);
        this.adapter.activity.pendingIndex = DrawableRes.ic_shortcut_bluetooth;
        this.adapter.activity.settings.alertUser(
            this.adapter.activity.context.getString(StringRes.keyboard_shortcut_item_selected_bluetooth),
            MessageType.INFO);
        break;
      case ConnectionMode.BLUETOOTH:
        pref.setValue(ConnectionMode.KEYBOARD);
        this.adapter.activity.pendingIndex = DrawableRes.ic_shortcut_keyboard;
        this.adapter.activity.settings.alertUser(
            this.adapter.activity.context.getString(StringRes.keyboard_shortcut_item_selected_manual),
            MessageType.INFO);
    }
    // The icon comes from the shared pendingIndex field written in the switch, so the switch must
    // run first; ShortcutAdapter.getView also writes that field.
    this.button.setImageDrawable(
        ContextCompat.getDrawable(this.adapter.activity.getApplicationContext(), this.adapter.activity.pendingIndex));
  }
}
