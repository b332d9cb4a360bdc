/*
 * Asks the Camera2 CameraManager service for its camera id list and reports whether it has at
 * least one entry; a CameraAccessException is reported as no cameras.
 */
package com.milerio.android.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;

/**
 * Camera2 API helper, used on API level 21 (Lollipop) and above.
 */
final class Camera2Support {

  @SuppressWarnings("deprecation")
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  static boolean hasCameras(Context context) {
    boolean hasCameras = true;
    try {
      CameraManager cm = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
      hasCameras = cm.getCameraIdList().length > 0;
    } catch (CameraAccessException e) {
      // Access failure counts as no camera rather than propagating the checked exception.
      hasCameras = false;
    }

    return hasCameras;
  }

}
