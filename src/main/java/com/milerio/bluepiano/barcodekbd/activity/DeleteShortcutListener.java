/*
 * Click handler for a row's delete button. It shows a confirmation dialog whose OK button gets a
 * ConfirmDeleteListener, which reads this listener's adapter and position to do the removal.
 */
package com.milerio.bluepiano.barcodekbd.activity;

import android.app.AlertDialog;
import android.view.View;

import com.milerio.android.barcodekbd.StringRes;

final class DeleteShortcutListener
    implements View.OnClickListener {
  final int position;

  final ShortcutAdapter adapter;

  DeleteShortcutListener(final ShortcutAdapter a, final int p) {
    this.adapter = a;
    this.position = p;
  }

  @Override
  public final void onClick(View view) {

    AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.activity);

    builder.setTitle(StringRes.delete_shortcut_dialog_title);
    builder.setMessage(StringRes.delete_shortcut_dialog_text);
    builder.setPositiveButton(StringRes.confirm_button_OK, new ConfirmDeleteListener(this));
    // A null listener on Cancel just closes the dialog and leaves the list untouched.
    builder.setNegativeButton(StringRes.cancel, null);

    builder.show();
  }
}
