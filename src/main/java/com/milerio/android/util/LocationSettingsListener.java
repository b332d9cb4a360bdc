/*
 * Dialog button listener that opens the system location-source settings screen through the context
 * given at construction; the dialog and the clicked button are ignored.
 */
package com.milerio.android.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Dialog click listener: goto GPS settings screen.
 *
 */
final class LocationSettingsListener implements DialogInterface.OnClickListener {

  final Context context;

  LocationSettingsListener(Context context) {
    this.context = context;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
  }

}
