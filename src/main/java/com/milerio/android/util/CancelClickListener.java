package com.milerio.android.util;

import android.content.DialogInterface;

/**
 * Dialog listener that cancels the dialog when the user clicks.
 *
 */
final class CancelClickListener implements DialogInterface.OnClickListener {

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }

}
