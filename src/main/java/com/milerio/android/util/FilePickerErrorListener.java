package com.milerio.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Dialog click listener for a device with no file picker: searches the app store for a file
 * manager.
 *
 */
final class FilePickerErrorListener implements DialogInterface.OnClickListener {

  final Activity activity;

  FilePickerErrorListener(Activity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    try {
      activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=file%20manager")));
    } catch (ActivityNotFoundException e) {
      dialog.cancel();
    }
  }

}
