package com.google.zxing.client.android;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Stand-in for the finish listener of the ZXing Android client: closing the dialog, by its button
 * or by cancelling it, finishes the activity.
 */
public final class k implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

  private final Activity activityToFinish;

  public k(Activity activityToFinish) {
    this.activityToFinish = activityToFinish;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    activityToFinish.finish();
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activityToFinish.finish();
  }
}
