/*
 * Runs the built-in camera scanner in landscape. The scan key starts CaptureActivity, the test
 * application's fake camera feeds it a barcode frame, and the decoded text lands in the field
 * after the activity finishes. Two scans of different formats show that results are appended
 * rather than replacing the text. Pressing back instead sends the scan-canceled broadcast and
 * leaves the field unchanged.
 */
package com.milerio.android.barcodekbd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.milerio.android.barcodekbd.CameraKeyboard;
import com.milerio.android.barcodekbd.IdRes;
import com.milerio.android.barcodekbd.KeyboardHost;
import com.milerio.android.util.EnumNames;
import com.milerio.zxing.client.android.ZxingTestApplication;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZxingTestApplication.class, qualifiers = "land")
public class CaptureActivityTest {

	/** The keyboard's scan key opens the camera screen, which the system then shows. */
	private static ActivityController<CaptureActivity> scanKey(CameraKeyboard keyboard) {
		keyboard.onCodeInput(-15, 0, 0, false);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
		// Reporting the preview surface as created and then giving the window focus stands in for
		// the system showing the screen; the helper returns only after both.
		ZxingTestApplication.surfaceCreated(controller.get().findViewById(IdRes.preview_surface));
		controller.windowFocusChanged(true);
		return controller;
	}

	/** The camera shows the barcode until the screen closes. */
	private static void scan(CameraKeyboard keyboard, byte[] frame) throws Exception {
		ActivityController<CaptureActivity> controller = scanKey(keyboard);
		CaptureActivity activity = controller.get();
		// invokePreviewCallback hands the frame bytes to the preview callback registered on the
		// camera that the test application returns for this activity.
		shadowOf(ZxingTestApplication.camera(activity.openHelpUrl())).invokePreviewCallback(frame);
		// Finishing is polled rather than asserted at once, since the decoded result may take more
		// than one pass to arrive.
		assertTrue(KeyboardHost.await(activity::isFinishing));
		// Running the rest of the lifecycle and idling lets the keyboard receive the result and
		// commit it to the field.
		controller.pause().stop().destroy();
		KeyboardHost.idle();
	}

	@Test
	public void scanKeyDecodesCameraFramesIntoTheFieldAndBackCancels() throws Exception {
		EditText field = KeyboardHost.field("text field");
		CameraKeyboard keyboard = KeyboardHost.start(field);
		// Each frame is built from the text, the format and a size: 200 by 200 for the QR code and
		// 300 by 100 for the wider Code 128.
		scan(keyboard, ZxingTestApplication.frame("QR-from-the-camera", BarcodeFormat.QR_CODE, 200, 200));
		assertEquals("QR-from-the-camera", field.getText().toString());
		scan(keyboard, ZxingTestApplication.frame("CODE128-4711", BarcodeFormat.CODE_128, 300, 100));
		// The second result follows the first directly, with no separator between them.
		assertEquals("QR-from-the-cameraCODE128-4711", field.getText().toString());

		CaptureActivity activity = scanKey(keyboard).get();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		// The last broadcast must carry the cancel action, whose name is the enum constant
		// qualified by the BarcodeBroadcast class.
		List<Intent> sent = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(EnumNames.qualifiedName(com.milerio.android.barcodekbd.BarcodeBroadcast.class, "BARCODE_SCAN_CANCELED"),
				sent.get(sent.size() - 1).getAction());
		KeyboardHost.idle();
		// After the cancel the field still holds exactly the two earlier results.
		assertEquals("QR-from-the-cameraCODE128-4711", field.getText().toString());
	}
}
