/*
 * Runs the example capture activity in landscape through one full decode. It sets up the activity,
 * fires the preview surface's callbacks, clicks a view and idles the main looper. It then feeds a
 * QR frame to the camera that the delegate's camera manager opened, and checks the decoded text
 * and which views are visible.
 */
package com.milerio.zxing.client.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.aa;
import com.google.zxing.client.android.a.g;
import com.milerio.zxing.client.android.ZxingTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZxingTestApplication.class, qualifiers = "land")
public class CaptureExampleActivityTest {

	@Test
	public void startDecodesAFrameAndShowsItsText() throws Exception {
		ActivityController<CaptureExampleActivity> controller = Robolectric.buildActivity(CaptureExampleActivity.class).setup();
		CaptureExampleActivity activity = controller.get();
		// Robolectric creates no real surface, so the helper calls each registered SurfaceHolder
		// callback by hand; without this, nothing waiting for the surface runs.
		ZxingTestApplication.surfaceCreated(activity.getPreview());
		activity.findViewById(aa.j).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		byte[] frame = ZxingTestApplication.frame("sample screen", BarcodeFormat.QR_CODE, 200, 200);
		// the first frame after the start only asks for the next one
		for (int i = 0; i < 2; i++) {
			// getField reads the delegate's private cameraManager by reflection. The camera
			// manager hands a frame to its handler only if a frame was asked for, and it clears
			// that request as it does so. The frame is 640x480 with the 200x200 code at 120..420
			// by 90..390 in the NV21 luminance plane, which sits inside the centred 5/8 framing
			// rectangle of 400x300 at 120,90.
			shadowOf(ZxingTestApplication.camera((g) getField(activity.getDelegate(), "cameraManager"))).invokePreviewCallback(frame);
			// Delivers the frame message and whatever the decoder posts back on the main thread.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("sample screen", ((TextView) activity.findViewById(aa.f)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(aa.g).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(aa.j).getVisibility());
	}
}
