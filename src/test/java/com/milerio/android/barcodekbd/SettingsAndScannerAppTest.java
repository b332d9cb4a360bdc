/*
 * Drives the keyboard's scan key through two scan sources chosen on the settings screen, under
 * Robolectric. A fake external scanner activity is registered with the shadow package manager and
 * loaded into the capture option registry. The settings activity's list preferences are then
 * changed through their own change listeners. With NFC chosen, the scan key starts the NFC reader.
 * With the barcode source and the external scanner chosen, it starts the wrapper activity, which
 * forwards to the scanner and types the returned SCAN_RESULT into the focused field.
 */
package com.milerio.android.barcodekbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.ListPreference;
import android.widget.EditText;

import com.milerio.android.barcodekbd.activity.CameraKeyboardPreferences;
import com.milerio.android.barcodekbd.activity.ScanDeviceWrapperActivity;
import com.milerio.android.barcodekbd.preference.BarcodeKbdPreferences;
import com.milerio.android.componentinfo.ComponentInfoLoader;
import com.milerio.android.nfc.NFCReaderActivity;
import com.milerio.zxing.client.android.CaptureOptionRegistry;
import com.milerio.zxing.client.android.ExternalOptionFactory;
import com.milerio.zxing.client.android.preferences.ScannerPreferences;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
@Config(application = KeyboardTestApplication.class)
public class SettingsAndScannerAppTest {
    /**
     * The same action string goes into the fake scanner's intent filter and into the loader, so
     * the registry can find the activity through it.
     */
    private static final String SCAN = "com.google.zxing.client.android.SCAN";

    /** A scanner app is installed; the app's list of scanner apps is loaded again. */
    private static void installScannerApp(Application app) throws Exception {
        ComponentName scanner = new ComponentName("com.example.scanner", "com.example.scanner.Scan");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(scanner);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(scanner, new IntentFilter(SCAN));
        CaptureOptionRegistry registry = CaptureOptionRegistry.getInstance(app);
        // The load result is not checked directly. Instead the registry is polled until an option
        // with the id package/class appears, and the test fails if await gives up first.
        ComponentInfoLoader.create(ExternalOptionFactory.class, app, registry).load(SCAN);
        assertTrue(KeyboardHost.await(() -> registry.findById("com.example.scanner/com.example.scanner.Scan") != null));
    }

    /**
     * Mimics a user pick: the preference's listener may veto the value, and setValue runs only
     * when it returns true, so a rejected choice leaves the stored value as it was.
     */
    private static void choose(CameraKeyboardPreferences settings, String key, String value) {
        ListPreference list = (ListPreference) settings.findPreference(key);
        if (list.getOnPreferenceChangeListener().onPreferenceChange(list, value)) {
            list.setValue(value);
        }
    }

    @Test
    public void settingsChooseTheScanSourceAndAScannerAppWhoseResultIsTyped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installScannerApp(app);
        EditText field = KeyboardHost.field("code");
        CameraKeyboard keyboard = KeyboardHost.start(field);
        // The result is discarded here because the later assertion expects the scan key's launch
        // as the sole entry in this list.
        KeyboardHost.startedActivities();
        CameraKeyboardPreferences settings = Robolectric.buildActivity(CameraKeyboardPreferences.class).setup().get();

        choose(settings, BarcodeKbdPreferences.scanDevice, "NFC");
        // Code -15 is the scan key; it starts whichever source is currently selected in the
        // settings.
        keyboard.onCodeInput(-15, 0, 0, false);
        KeyboardHost.idle();
        assertEquals(Arrays.asList(NFCReaderActivity.class.getName()), KeyboardHost.startedActivities());

        choose(settings, BarcodeKbdPreferences.scanDevice, "BARCODE");
        // The scanner is chosen by its flattened component, package/class, the same id the
        // registry was polled for.
        choose(settings, ScannerPreferences.cameraScanner, "com.example.scanner/com.example.scanner.Scan");
        keyboard.onCodeInput(-15, 0, 0, false);
        KeyboardHost.idle();
        // With an external app as source, the keyboard starts the wrapper activity rather than the
        // scanner itself; its intent is kept to build that activity next.
        Intent wrapperIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(ScanDeviceWrapperActivity.class.getName(), wrapperIntent.getComponent().getClassName());

        // Focus is given after setup, as a shown screen would get it, and the forwarded scanner
        // intent is read only afterwards.
        ActivityController<ScanDeviceWrapperActivity> wrapper =
                Robolectric.buildActivity(ScanDeviceWrapperActivity.class, wrapperIntent).setup().windowFocusChanged(true);
        Intent toScanner = shadowOf(wrapper.get()).getNextStartedActivityForResult().intent;
        assertEquals("com.example.scanner", toScanner.getComponent().getPackageName());
        // The scanner's reply is faked as RESULT_OK with the SCAN_RESULT extra. Destroying the
        // wrapper and idling the looper then lets the keyboard commit "978-3" to the field.
        shadowOf(wrapper.get()).receiveResult(toScanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "978-3"));
        wrapper.destroy();
        KeyboardHost.idle();
        assertEquals("978-3", field.getText().toString());
    }
}
