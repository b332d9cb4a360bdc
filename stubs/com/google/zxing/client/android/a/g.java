package com.google.zxing.client.android.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;

import com.google.zxing.client.android.camera.FrontLightMode;
import com.milerio.zxing.client.android.PreviewLuminanceSource;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the camera manager of the ZXing Android client. It opens the back camera through
 * android.hardware.Camera, applies the preferences_* keys that ZxingPreferences mirrors, hands one
 * preview frame at a time to a Handler (what, width, height, frame) and crops a frame to the
 * framing rectangle, the centred 5/8 of it. In portrait the frame is turned upright first.
 */
public final class g implements Camera.PreviewCallback, Camera.AutoFocusCallback {

  private final Context context;
  private final boolean landscape;
  private Camera camera;
  private boolean previewing;
  private boolean focusing;
  private Handler previewHandler;
  private int previewMessage;
  private Rect cropRect;

  public g(Context context, boolean landscape) {
    this.context = context;
    this.landscape = landscape;
  }

  /** The centred 5/8 of an area of the given size, the part that is decoded and framed. */
  public static Rect framingRect(int width, int height) {
    int frameWidth = width * 5 / 8;
    int frameHeight = height * 5 / 8;
    int left = (width - frameWidth) / 2;
    int top = (height - frameHeight) / 2;
    return new Rect(left, top, left + frameWidth, top + frameHeight);
  }

  /** Opens the camera, if it isn't open, shows its preview on the surface and applies the settings. */
  public synchronized void a(SurfaceHolder holder) throws IOException {
    if (camera == null) {
      camera = Camera.open();
      if (camera == null) {
        throw new IOException("No back-facing camera");
      }
    }
    camera.setPreviewDisplay(holder);
    camera.setDisplayOrientation(landscape ? 0 : 90);

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    Camera.Parameters parameters = camera.getParameters();
    boolean torch = FrontLightMode.valueOf(prefs.getString("preferences_front_light_mode", FrontLightMode.OFF.name())) == FrontLightMode.ON;
    String flashMode = torch ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
    if (supports(parameters.getSupportedFlashModes(), flashMode)) {
      parameters.setFlashMode(flashMode);
    }
    if (prefs.getBoolean("preferences_auto_focus", true)) {
      String focusMode = prefs.getBoolean("preferences_disable_continuous_focus", true) ? Camera.Parameters.FOCUS_MODE_AUTO : Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
      if (supports(parameters.getSupportedFocusModes(), focusMode)) {
        parameters.setFocusMode(focusMode);
      }
    }
    if (prefs.getBoolean("preferences_invert_scan", false) && supports(parameters.getSupportedColorEffects(), Camera.Parameters.EFFECT_NEGATIVE)) {
      parameters.setColorEffect(Camera.Parameters.EFFECT_NEGATIVE);
    }
    if (!prefs.getBoolean("preferences_disable_barcode_scene_mode", true) && supports(parameters.getSupportedSceneModes(), Camera.Parameters.SCENE_MODE_BARCODE)) {
      parameters.setSceneMode(Camera.Parameters.SCENE_MODE_BARCODE);
    }
    if (!prefs.getBoolean("preferences_disable_metering", true) && parameters.getMaxNumMeteringAreas() > 0) {
      parameters.setMeteringAreas(Collections.singletonList(new Camera.Area(new Rect(-400, -400, 400, 400), 1)));
    }
    if (!prefs.getBoolean("preferences_disable_exposure", true)) {
      // a little darker with the light on, a little brighter without
      parameters.setExposureCompensation(torch ? parameters.getMinExposureCompensation() / 2 : parameters.getMaxExposureCompensation() / 2);
    }
    camera.setParameters(parameters);
  }

  private static boolean supports(List<String> supported, String value) {
    return supported != null && supported.contains(value);
  }

  /** Closes the camera. */
  public synchronized void a() {
    if (camera != null) {
      camera.release();
      camera = null;
      previewing = false;
      previewHandler = null;
    }
  }

  /** Starts the preview. */
  public synchronized void b() {
    if (camera != null && !previewing) {
      camera.startPreview();
      previewing = true;
    }
  }

  /** Stops the preview; a requested frame is no longer delivered. */
  public synchronized void c() {
    if (camera != null && previewing) {
      camera.stopPreview();
      previewing = false;
      previewHandler = null;
    }
  }

  /** Asks for the next preview frame, which arrives at handler as message what (width, height, frame). */
  public synchronized void a(Handler handler, int what) {
    if (camera != null && previewing) {
      previewHandler = handler;
      previewMessage = what;
      camera.setOneShotPreviewCallback(this);
    }
  }

  @Override
  public synchronized void onPreviewFrame(byte[] data, Camera from) {
    Handler handler = previewHandler;
    if (handler != null && data != null) {
      previewHandler = null;
      Camera.Size size = from.getParameters().getPreviewSize();
      handler.obtainMessage(previewMessage, size.width, size.height, data).sendToTarget();
    }
  }

  /** Focuses once, where the settings ask for auto focus and the camera focuses on request. */
  public synchronized void f() {
    if (camera != null && previewing && !focusing && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("preferences_auto_focus", true)) {
      String mode = camera.getParameters().getFocusMode();
      if (Camera.Parameters.FOCUS_MODE_AUTO.equals(mode) || Camera.Parameters.FOCUS_MODE_MACRO.equals(mode)) {
        focusing = true;
        camera.autoFocus(this);
      }
    }
  }

  @Override
  public synchronized void onAutoFocus(boolean success, Camera from) {
    focusing = false;
  }

  /** The framing rectangle of a frame as a luminance source, turned upright in portrait. */
  public PreviewLuminanceSource a(byte[] data, int width, int height) {
    if (!landscape) {
      byte[] rotated = new byte[width * height];
      for (int y = 0; y < height; y++) {
        for (int x = 0; x < width; x++) {
          rotated[x * height + height - 1 - y] = data[y * width + x];
        }
      }
      data = rotated;
      int swap = width;
      width = height;
      height = swap;
    }
    Rect rect = framingRect(width, height);
    synchronized (this) {
      cropRect = rect;
    }
    return new PreviewLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height());
  }

  /** The crop of the last frame, in the frame's coordinates; null before the first frame. */
  public synchronized Rect getCropRect() {
    return cropRect;
  }
}
