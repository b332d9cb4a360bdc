/*
 * Finishes the owning settings password activity whenever the dialog this listener is registered
 * on is dismissed.
 */
package com.milerio.android.activity;

import android.content.DialogInterface;

final class FinishOnDismissListener implements DialogInterface.OnDismissListener {

  final SettingsPasswordActivity activity;

  FinishOnDismissListener(SettingsPasswordActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
    activity.finish();
  }
}
