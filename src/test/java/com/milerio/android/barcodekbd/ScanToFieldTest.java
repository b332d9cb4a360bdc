/*
 * Stores data modifier rules in the default preferences in their serialized "ver7:" form, starts
 * the keyboard on a field, and sends a software scan through BarcodeBroadcast to check how a rule
 * shapes the output. One test swaps in an input connection that records key events, so output sent
 * key by key shows up in the recorder and not in the field. The other checks the app-specific
 * rule, the clipboard copy and the batch rescan that follows the pause.
 */
package com.milerio.android.barcodekbd;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ClipboardManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.milerio.android.barcodekbd.activity.CapturePortraitActivity;
import com.milerio.android.barcodekbd.preference.BarcodeKbdPreferences;
import com.milerio.android.barcodekbd.scandata.RawScanData;
import com.milerio.zxing.client.android.preferences.ScannerPreferences;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = KeyboardTestApplication.class)
public class ScanToFieldTest {

    @Test
    public void keyByKeyRuleSendsKeyEventsInsteadOfText() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("DATA_MODIFIER_PROFILES", "ver7:[1,\"All\",\"${INPUT}\",true,\"\",true,0,false,false,0,\"BCSCAN\",true]")
                .commit();
        EditText field = KeyboardHost.field("code");
        CameraKeyboard keyboard = KeyboardHost.start(field);
        // Collects the character of each key-down event that has one, using the event's meta
        // state.
        final StringBuilder keys = new StringBuilder();
        EditorInfo info = new EditorInfo();
        // Wraps the field's own connection; sendKeyEvent returns true without passing the event
        // on, so the field itself never changes.
        InputConnection connection = new InputConnectionWrapper(field.onCreateInputConnection(info), false) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getUnicodeChar() != 0) {
                    keys.append((char) event.getUnicodeChar(event.getMetaState()));
                }
                return true;
            }
        };
        ((InputMethod) keyboard.onCreateInputMethodInterface()).restartInput(connection, info);
        // Scanning "a1" sends it as key events: the recorder gets "a1" and the field stays empty.
        BarcodeBroadcast.broadcastScanResult(app, RawScanData.create("a1", null), ScanSource.BARCODE_SOFTWARE);
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        assertEquals("a1", keys.toString());
        assertEquals("", field.getText().toString());
    }

    @Test
    public void scanIsTypedThroughTheFieldAppsModifierCopiedAndRepeatedInBatchMode() {
        Application app = RuntimeEnvironment.getApplication();
        // one rule for all apps and one for the field's app, in the stored format
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("DATA_MODIFIER_PROFILES", "ver7:[2,"
                        + "\"All\",\"${INPUT}\",false,\"\",true,0,false,false,0,\"BCSCAN\",true,"
                        + "\"Shop\",\"[${INPUT_UPPER}]${TAB}\",false,\"" + KeyboardHost.TARGET_PACKAGE
                        + "\",true,0,false,false,0,\"BCSCAN\",true]")
                .putBoolean(BarcodeKbdPreferences.dataToClipboard, true)
                .putBoolean(BarcodeKbdPreferences.permanentAutoscan, false)
                .putBoolean(ScannerPreferences.batchEnabled, true)
                .putString(ScannerPreferences.batchPause, "300")
                .commit();
        EditText field = KeyboardHost.field("code");
        // The batch pause is 300 ms; permanent autoscan is off, so no scan starts with the input.
        KeyboardHost.start(field);

        BarcodeBroadcast.broadcastScanResult(app, RawScanData.create("abc-1", null), ScanSource.BARCODE_SOFTWARE);
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        assertEquals("[ABC-1]\t", field.getText().toString());
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("[ABC-1]", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Drains what has started so far, so only the batch rescan is counted.
        KeyboardHost.startedActivities();
        // 400 ms passes the 300 ms pause, so the capture screen is started again exactly once.
        ShadowLooper.idleMainLooper(400, MILLISECONDS);
        assertEquals(Arrays.asList(CapturePortraitActivity.class.getName()), KeyboardHost.startedActivities());
    }
}
