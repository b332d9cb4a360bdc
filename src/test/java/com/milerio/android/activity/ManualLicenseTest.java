/*
 * Checks ManualLicense with a typed Base64 key that the license manager refuses. The activity
 * shows an error dialog, and the manager's state turns INVALID. Confirming the dialog ends the
 * activity with RESULT_OK and the dialog's message as the licenseDetail extra.
 */
package com.milerio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.milerio.android.R;
import com.milerio.android.TApplication;
import com.milerio.android.license.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = TApplication.class)
public class ManualLicenseTest {

  @Test
  public void typedKeyIsRefusedAndReturnedToTheCaller() {
    ManualLicense activity = Robolectric.buildActivity(ManualLicense.class).setup().get();
    ((EditText) activity.findViewById(R.id.manual_key)).setText("QUJDREVGR0hJSktMTU5PUA==");
    activity.findViewById(R.id.manual_submit).performClick();
    // Idling the main looper runs any work the click posted, so the dialog exists before it is
    // read.
    shadowOf(Looper.getMainLooper()).idle();

    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    String message = shadowOf(dialog).getMessage().toString();
    // startsWith, since the message may go on after its first sentence; the message itself is the
    // failure text of the assert.
    assertTrue(message, message.startsWith("The licence key is not valid."));
    assertEquals(LicenseType.INVALID, ((TApplication) activity.getApplication()).getLicenseManager().getState());

    // Confirming the dialog is what returns the result to the caller.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    // The result extra is the very text the dialog showed.
    assertEquals(message, shadowOf(activity).getResultIntent().getStringExtra("licenseDetail"));
    assertTrue(activity.isFinishing());
  }
}
