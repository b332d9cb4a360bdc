package com.google.zxing.client.android.camera;

/**
 * Stand-in for the front light (torch) setting of the ZXing Android client; its name is stored
 * under preferences_front_light_mode and read by the camera manager.
 */
public enum FrontLightMode {
  ON, OFF
}
