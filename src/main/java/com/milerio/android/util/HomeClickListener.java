/*
 * When a dialog button is clicked, shows the stored message as a long toast and then starts the
 * home-screen intent, taking the user out of the app.
 */
package com.milerio.android.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

/**
 * Dialog click listener: exit to the Android Home Screen.
 *
 */
final class HomeClickListener implements DialogInterface.OnClickListener {

  final Context context;
  final String  message;

  final boolean enabled = true;

  HomeClickListener(Context context, String message) {
    this.context = context;
    this.message = message;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    if (!enabled) {
      dialog.cancel();
    } else {
      Toast.makeText(context, message, Toast.LENGTH_LONG).show();

      // Android Home Intent
      Intent intent = new Intent(Intent.ACTION_MAIN);
      // ACTION_MAIN with CATEGORY_HOME resolves to the launcher, so the user lands on the home
      // screen.
      intent.addCategory(Intent.CATEGORY_HOME);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      context.startActivity(intent);
    }
  }

}
