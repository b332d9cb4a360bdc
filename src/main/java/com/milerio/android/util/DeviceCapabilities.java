/*
 * Reports whether the device has a camera, choosing the query by SDK level.
 */
package com.milerio.android.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

public final class DeviceCapabilities {

  @SuppressLint("ObsoleteSdkInt")
  public static boolean hasCamera(Context context) {
    boolean hasCamera = true;
    // API 21 and up goes to the Camera2 helper, 9 to 20 uses the legacy Camera count, and below 9
    // no query runs, so the true default stands.
    if (Build.VERSION.SDK_INT >= 21) {
      hasCamera = Camera2Support.hasCameras(context);
    } else if (Build.VERSION.SDK_INT >= 9) {
      hasCamera = Camera.getNumberOfCameras() > 0;
    }

    return hasCamera;
  }

}
