/*
 * Checks the NFC reader activity's feedback and its exits. It covers the vibration set for success
 * or failure and the rejection of a tag whose kind is turned off. It also covers the dialog that
 * opens the wireless settings when the adapter is off, and the redirect and back actions, each of
 * which finishes the reader and sends a broadcast. Before each test NFC is turned on and a service
 * is registered for binding; after it the service is stopped.
 */
package com.milerio.android.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.tech.TagTechnology;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.TextView;

import com.milerio.android.barcodekbd.IdRes;
import com.milerio.android.barcodekbd.KeyboardHost;
import com.milerio.android.barcodekbd.KeyboardTestApplication;
import com.milerio.android.barcodekbd.StringRes;
import com.milerio.android.barcodekbd.preference.BarcodeKbdPreferences;
import com.milerio.android.nfc.service.NFCService;
import com.milerio.android.res.CommonStringRes;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
@Config(application = KeyboardTestApplication.class, shadows = ShadowNfcVTag.class)
public class NfcReaderTest {
    private Application app;
    private NFCService service;
    /**
     * Each test builds its own reader or readers.
     */
    private ActivityController<NFCReaderActivity> reader;

    @Before
    public void setUp() {
        app = NfcHost.enableNfc();
        service = NfcHost.bindService();
    }

    @After
    public void tearDown() {
        service.onDestroy();
    }

    @Test
    public void vibratesForSuccessAndFailureAsSet() throws Exception {
        NfcHost.settings().putString(BarcodeKbdPreferences.nfcVibrate, "SUCCESS").putString(BarcodeKbdPreferences.nfcVDataBlockLength, "8")
                .putBoolean(BarcodeKbdPreferences.nfcVConfirmNeeded, true).putBoolean(BarcodeKbdPreferences.nfcOtherEnabled, false).commit();
        reader = Robolectric.buildActivity(NFCReaderActivity.class).setup();
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));

        NfcHost.discover(reader, NfcHost.tag(TagTechnology.NFC_V));
        // The successful NFC-V read vibrates for 100 ms without Accept being pressed, so the
        // success vibration comes with the read.
        assertTrue(KeyboardHost.await(() -> vibrator.getMilliseconds() == 100));

        // a tag of a kind that is turned off is rejected: that vibrates only when failures are set
        NfcHost.settings().putString(BarcodeKbdPreferences.nfcVibrate, "FAILURE").commit();
        // The vibrate setting was changed after this reader was built, and it still applies to
        // this tag. A rejection vibrates for 500 ms.
        NfcHost.discover(reader, NfcHost.tag(TagTechnology.NFC_A));
        assertTrue(KeyboardHost.await(() -> vibrator.getMilliseconds() == 500));
        TextView message = reader.get().findViewById(IdRes.messageText);
        assertEquals(app.getString(StringRes.statusRejectedFinal), message.getText().toString());
    }

    @Test
    public void cancelAndRedirectEndTheScanAndAnOffAdapterAsksForTheSettings() {
        NfcHost.settings().putString(BarcodeKbdPreferences.scanDevice, "BOTH").commit();
        // The adapter is switched off after enableNfc, so NFC is present on the device but off.
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(false);
        reader = Robolectric.buildActivity(NFCReaderActivity.class).setup().windowFocusChanged(true);
        // The settings dialog is already showing once the window has focus. Its positive button
        // leads to the wireless settings.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pending main-thread work runs before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(reader.get()).getNextStartedActivity().getAction());

        // without the camera permission a redirect only says so
        reader.get().findViewById(IdRes.redirectButton).performClick();
        assertEquals(app.getString(CommonStringRes.cameraPermissionDenied), ShadowToast.getTextOfLatestToast());
        assertFalse(reader.get().isFinishing());
        // Once the camera permission is granted, the same click finishes the reader and sends the
        // redirect broadcast.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        reader.get().findViewById(IdRes.redirectButton).performClick();
        assertTrue(reader.get().isFinishing());
        assertTrue(lastBroadcast().endsWith(".BARCODE_SCAN_REDIRECTED"));

        // A fresh reader is built for the back press, because the previous one is finishing.
        reader = Robolectric.buildActivity(NFCReaderActivity.class).setup();
        reader.get().onBackPressed();
        assertTrue(reader.get().isFinishing());
        assertTrue(lastBroadcast().endsWith(".BARCODE_SCAN_CANCELED"));
    }

    /**
     * Returns the action of the most recent broadcast. If nothing was sent, get(-1) throws
     * IndexOutOfBoundsException.
     */
    private String lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1).getAction();
    }
}
