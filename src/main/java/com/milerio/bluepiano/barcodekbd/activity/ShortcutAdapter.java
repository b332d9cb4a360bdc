/*
 * Binds the shortcut list: each row shows an IntPreference's label, enabled checkbox and
 * connection-mode icon, plus edit and delete buttons. getView creates fresh listeners on every
 * bind, each holding this adapter and the row position. Through the activity field, those
 * listeners change items, open dialogs or send data. The items list is the same list handed to the
 * ArrayAdapter superclass, so getItem and items index the same entries.
 */
package com.milerio.bluepiano.barcodekbd.activity;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.milerio.android.barcodekbd.DrawableRes;
import com.milerio.android.barcodekbd.IdRes;
import com.milerio.bluepiano.barcodekbd.shortcut.ConnectionMode;
import com.milerio.bluepiano.barcodekbd.shortcut.IntPreference;

import java.util.ArrayList;

final class ShortcutAdapter
    extends ArrayAdapter {
  final BluePianoTextShortcutListActivity activity;
  private int resourceId;
  private LayoutInflater inflater = null;

  /**
   * This is the same list object passed to super; listeners read and change entries through it by
   * position.
   */
  ArrayList items;

  public ShortcutAdapter(BluePianoTextShortcutListActivity a, Context context, int layoutResourceId, ArrayList objects) {
    super(context, layoutResourceId, objects);
    this.activity = a;
    this.resourceId = layoutResourceId;
    this.items = objects;

    this.inflater =
        (LayoutInflater) context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
  }

  final ArrayList getItems() {
    return this.items;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {

    // A recycled row view is reused as it is and only a null one is inflated, so every widget
    // below must be reset on each bind.
    if (convertView == null) {
      convertView = this.inflater.inflate(this.resourceId, null);
    }

    ( (IntPreference) this.items.get(position)).setView(convertView);

// Row
    convertView.setOnClickListener(new RowClickListener(this, position));

// Items Description
    TextView textView = (TextView) convertView.findViewById(
        IdRes.shortcut_text);
    // Show the text value when set, otherwise fall back to the phrase; for example, an empty text
    // with rule abc shows abc.
    if ( ( (IntPreference) super.getItem(position)).getApp().isEmpty()) {
      textView.setText( ( (IntPreference) super.getItem(position)).getRule());
    }
    else {
      textView.setText( ( (IntPreference) super.getItem(position)).getApp());
    }

    CheckBox checkBox = (CheckBox) convertView.findViewById(
        IdRes.shortcut_checkbox);
    checkBox.setChecked(( (IntPreference) this.items.get(position)).isEnabled());
    checkBox.setOnClickListener(new ExclusiveCheckListener(this, position));

//Shortcut Type

    ImageButton imageButton = (ImageButton) convertView.findViewById(
        IdRes.shortcut_type_button);
    // BLUETOOTH picks the Bluetooth icon and any other value the keyboard icon, passing the choice
    // through the activity's shared pendingIndex field.
    switch ( ( (IntPreference) this.items.get(position)).getValue()) {
      default:
        this.activity.pendingIndex = DrawableRes.ic_shortcut_keyboard;
        break;
      case ConnectionMode.BLUETOOTH:
        this.activity.pendingIndex = DrawableRes.ic_shortcut_bluetooth;
        break;
    }

    imageButton.setImageDrawable(ContextCompat.getDrawable(this.activity.getApplicationContext(), this.activity.pendingIndex));

    imageButton.setOnClickListener(new ItemTypeToggleListener(this, position, imageButton));

// edit
    ImageButton editImageButton = (ImageButton) convertView.findViewById(
        IdRes.edit_button);
    editImageButton.setOnClickListener(new EditShortcutListener(this, position));

// delete
    ImageButton deleteImageButton = (ImageButton) convertView.findViewById(
        IdRes.delete_button);
    deleteImageButton.setOnClickListener(new DeleteShortcutListener(this, position));


    return convertView;
  }
}
