/*
 * Runs a whole NFC scan started from the camera keyboard. Typing Options and picking the first
 * dialog item starts the reader activity. A created NFCService is registered for it, and a mock
 * tag arrives through a new intent. The reader has to finish before the next step. The test first
 * expects the tag ID in the field. It then saves a data modifier for the target package, restarts
 * input and expects the NFC-V user data with the modifier's prefix.
 */
package com.milerio.android.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.tech.TagTechnology;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.milerio.android.barcodekbd.CameraConfiguration;
import com.milerio.android.barcodekbd.CameraKeyboard;
import com.milerio.android.barcodekbd.KeyboardHost;
import com.milerio.android.barcodekbd.KeyboardTestApplication;
import com.milerio.android.barcodekbd.datamodifier.DataModifier;
import com.milerio.android.barcodekbd.datamodifier.DataModifierEditor;
import com.milerio.android.barcodekbd.datamodifier.DataModifierList;
import com.milerio.android.barcodekbd.preference.BarcodeKbdPreferences;
import com.milerio.android.nfc.service.NFCService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = KeyboardTestApplication.class, shadows = ShadowNfcVTag.class)
public class NfcKeyboardScanTest {

    /** Scans a tag from the keyboard: the reader opens, reads it, accepts it and closes. */
    private static void scan(Application app, CameraKeyboard keyboard, int tech) throws Exception {
        // The first item of the options dialog must be the NFC reader, as the class-name check
        // that follows requires.
        KeyboardHost.type(keyboard, "Options");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NFCReaderActivity.class.getName(), opened.getComponent().getClassName());
        // The service is registered before the reader is built, so the reader's bind finds it.
        NFCService service = NfcHost.bindService();
        ActivityController<NFCReaderActivity> reader = Robolectric.buildActivity(NFCReaderActivity.class, opened).setup();
        NfcHost.discover(reader, NfcHost.tag(tech));
        // Polls until the reader is finishing, which marks that the tag was read and accepted.
        assertTrue(KeyboardHost.await(() -> reader.get().isFinishing()));
        // The reader and the service are torn down so that the second scan gets fresh ones.
        reader.destroy();
        service.onDestroy();
    }

    @Test
    public void keyboardTypesTheTagIdOrTheUserDataOfTheModifier() throws Exception {
        Application app = NfcHost.enableNfc();
        // With start 4 and length 4, the shadow NFC-V tag gives bytes 4 to 7, whose values are 04
        // 05 06 07.
        NfcHost.settings().putString(BarcodeKbdPreferences.scanDevice, "NFC").putString(BarcodeKbdPreferences.nfcVDataBlockStart, "4")
                .putString(BarcodeKbdPreferences.nfcVDataBlockLength, "4").commit();
        EditText field = KeyboardHost.field("tag");
        // the field's window has the focus, so that the key events of a modifier reach it
        field.getViewRootImpl().windowFocusChanged(true);
        CameraKeyboard keyboard = KeyboardHost.start(field);
        scan(app, keyboard, TagTechnology.NFC_A);
        // NFC_A is 1, so the tag ID is 01 02 03 04 05 06 07 01. It is typed reversed and spaced.
        assertTrue(KeyboardHost.await(() -> "01 07 06 05 04 03 02 01".equals(field.getText().toString())));

        DataModifierList modifiers = CameraConfiguration.getInstance().getDataModifier();
        DataModifier modifier = modifiers.createItem("user data", KeyboardHost.TARGET_PACKAGE, true);
        SharedPreferences edited = app.getSharedPreferences("edited", 0);
        // The editor's values go into a separate preferences file and are loaded into the new
        // modifier. The rule puts a slash before the user data.
        edited.edit().putString("BARCODEKBD.DM_NAME", "user data").putString("BARCODEKBD.DM_APP", KeyboardHost.TARGET_PACKAGE)
                .putString("BARCODEKBD.DM_SIM_RULE", "/${USER_DATA}").commit();
        DataModifierEditor.loadFromPreferences(edited, modifier);
        modifiers.setActive(modifier, true);
        modifiers.save();
        field.setText("");
        EditorInfo info = new EditorInfo();
        info.packageName = KeyboardHost.TARGET_PACKAGE;
        // Input restarts for the package the modifier was made for, before the second scan.
        keyboard.onStartInput(info, true);
        scan(app, keyboard, TagTechnology.NFC_V);
        // The NFC-V scan types the rule's result: "/" followed by bytes 4 to 7, not the tag ID.
        assertTrue(KeyboardHost.await(() -> "/04 05 06 07".equals(field.getText().toString())));
    }
}
