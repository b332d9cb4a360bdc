/*
 * Checks the demo limit on scans. With NFC as the source, each press of the scan key starts the
 * NFC reader until the allowance runs out; after that the keyboard starts the jammer activity
 * instead. The jammer's dialog has a positive button that starts disabled and turns on only after
 * a wait. Pressing it lets the held-back scan go on to the NFC reader.
 */
package com.milerio.android.barcodekbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import com.milerio.android.barcodekbd.activity.DemoJammerActivity;
import com.milerio.android.barcodekbd.preference.BarcodeKbdPreferences;
import com.milerio.android.nfc.NFCReaderActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = KeyboardTestApplication.class)
public class TrialGateTest {

    /** The scan key (code -15); returns what it started. */
    private static Intent scan(CameraKeyboard keyboard) {
        keyboard.onCodeInput(-15, 0, 0, false);
        KeyboardHost.idle();
        // The looper is drained first, so the intent returned is the one this press launched.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void unlicensedScansPastTheLimitWaitForTheJammerThenResume() throws Exception {
        // With NFC chosen, every allowed press starts the NFC reader, which is what the loop below
        // counts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(BarcodeKbdPreferences.scanDevice, "NFC").commit();
        CameraKeyboard keyboard = KeyboardHost.start(KeyboardHost.field("code"));
        KeyboardHost.startedActivities();

        int allowed = 0;
        Intent started;
        // Counts presses that still reach the NFC reader. The first press that starts anything
        // else ends the loop and leaves its intent in started; each press must start some
        // activity, or getComponent would be called on null.
        while ((started = scan(keyboard)).getComponent().getClassName().equals(NFCReaderActivity.class.getName())) {
            allowed++;
        }
        // The count is accepted as either 3 or 4 rather than one exact number.
        assertTrue("allowed " + allowed, allowed == 3 || allowed == 4);
        assertEquals(DemoJammerActivity.class.getName(), started.getComponent().getClassName());

        Robolectric.buildActivity(DemoJammerActivity.class, started).setup().windowFocusChanged(true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("This is the demo version. Tap Buy to buy the full version or Reset to start the demo again.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        Button next = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(next.isEnabled());
        // Polls up to 100 times with 100 ms sleeps, about ten seconds in all, idling the looper
        // between sleeps so the enabling work can run. The assertion after the loop fails if the
        // button never turns on.
        for (int waited = 0; !next.isEnabled() && waited < 100; waited++) {
            Thread.sleep(100);
            KeyboardHost.idle();
        }
        assertTrue(next.isEnabled());
        next.performClick();
        KeyboardHost.idle();
        // After the wait the blocked scan goes to the NFC reader, the only activity started since
        // the list was last read.
        assertEquals(Arrays.asList(NFCReaderActivity.class.getName()), KeyboardHost.startedActivities());
    }
}
