package com.milerio.zxing.client.android;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setStaticField;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.client.android.a.g;
import com.google.zxing.common.BitMatrix;
import com.milerio.android.barcodekbd.KeyboardTestApplication;

import java.util.Arrays;

/**
 * The keyboard flavour's test application, with the scanner singletons that Robolectric keeps from
 * one test to the next cleared too; and what the system and the camera do for the capture screens.
 */
public class ZxingTestApplication extends KeyboardTestApplication {

	@Override
	public void onCreate() {
		setStaticField(CaptureOptionRegistry.class, "instance", null);
		setStaticField(ZxingPreferences.class, "instance", null);
		super.onCreate();
	}

	/** What the system does once the preview's surface exists. */
	public static void surfaceCreated(SurfaceView preview) {
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
	}

	/** The camera that the camera manager opened. */
	public static Camera camera(g cameraManager) {
		return getField(cameraManager, "camera");
	}

	/** A 640x480 NV21 preview frame showing the barcode, drawn by zxing's writer, in its middle. */
	public static byte[] frame(String text, BarcodeFormat format, int width, int height) throws Exception {
		BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, height);
		byte[] frame = new byte[640 * 480 * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		int left = (640 - matrix.getWidth()) / 2;
		int top = (480 - matrix.getHeight()) / 2;
		for (int y = 0; y < matrix.getHeight(); y++) {
			for (int x = 0; x < matrix.getWidth(); x++) {
				if (matrix.get(x, y)) {
					frame[(top + y) * 640 + left + x] = 0;
				}
			}
		}
		return frame;
	}
}
