/*
 * Positive-button handler for the delete confirmation. It removes the shortcut at the row position
 * held by DeleteShortcutListener from the activity's list, then refreshes the list view.
 */
package com.milerio.bluepiano.barcodekbd.activity;

import android.content.DialogInterface;

final class ConfirmDeleteListener
    implements DialogInterface.OnClickListener {
  final DeleteShortcutListener parent;

  ConfirmDeleteListener(DeleteShortcutListener p) {
    this.parent = p;
  }

  public final void onClick(DialogInterface d, int which) {
    this.parent.adapter.activity.shortcuts.remove(this.parent.position);
    this.parent.adapter.activity.adapter.notifyDataSetChanged();
  }
}
