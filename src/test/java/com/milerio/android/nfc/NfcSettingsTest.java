/*
 * Sets the NFC-V and other-tag options through their preference screens, as a user would, and
 * checks what the reader then shows. Text values go through each preference's change listener, so
 * its check can refuse them; check boxes are set directly. A reader built afterwards reads an
 * NFC-V tag for the chosen block range with the chosen reversing and grouping, and waits for
 * Accept. A second reader shows an NFC-A tag's ID and finishes without waiting.
 */
package com.milerio.android.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.nfc.tech.TagTechnology;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.widget.TextView;

import com.milerio.android.barcodekbd.IdRes;
import com.milerio.android.barcodekbd.KeyboardHost;
import com.milerio.android.barcodekbd.KeyboardTestApplication;
import com.milerio.android.barcodekbd.StringRes;
import com.milerio.android.barcodekbd.activity.NfcOtherSettingsPreferences;
import com.milerio.android.barcodekbd.activity.NfcVSettingsPreferences;
import com.milerio.android.barcodekbd.preference.BarcodeKbdPreferences;
import com.milerio.android.nfc.service.NFCService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = KeyboardTestApplication.class, shadows = ShadowNfcVTag.class)
public class NfcSettingsTest {

    /** Enters a value in a setting's dialog and confirms it, as its OK button does. */
    private static void enter(PreferenceActivity screen, String key, String value) {
        // The cast fails if the key names anything other than an EditTextPreference. A preference
        // without a change listener throws a NullPointerException on the next line.
        EditTextPreference preference = (EditTextPreference) screen.findPreference(key);
        // The value is stored only when the listener accepts it, as the dialog's OK does.
        if (preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value))
            preference.setText(value);
    }

    private static String text(ActivityController<NFCReaderActivity> reader, int id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) reader.get().findViewById(id)).getText().toString();
    }

    private static void check(PreferenceActivity screen, String key, boolean on) {
        ((CheckBoxPreference) screen.findPreference(key)).setChecked(on);
    }

    @Test
    public void screensSetWhatTheReaderReadsAndHowItShowsAndSendsIt() throws Exception {
        Application app = NfcHost.enableNfc();
        PreferenceActivity v = Robolectric.buildActivity(NfcVSettingsPreferences.class).setup().get();
        EditTextPreference start = (EditTextPreference) v.findPreference(BarcodeKbdPreferences.nfcVDataBlockStart);
        // Before any entry, the summary shows a start of 0.
        assertEquals(app.getString(StringRes.nfcVDataBlockStartSummary, 0), start.getSummary());
        enter(v, BarcodeKbdPreferences.nfcVDataBlockStart, "10");
        enter(v, BarcodeKbdPreferences.nfcVDataBlockLength, "8");
        // The summary follows the accepted value, 10.
        assertEquals(app.getString(StringRes.nfcVDataBlockStartSummary, 10), start.getSummary());
        check(v, BarcodeKbdPreferences.nfcVReverseUserData, true);
        check(v, BarcodeKbdPreferences.nfcVGroupHex, false);
        check(v, BarcodeKbdPreferences.nfcVConfirmNeeded, true);
        check(v, BarcodeKbdPreferences.nfcVEnabled, false);
        // Turning NFC-V off disables its start setting. It is turned back on so the reader still
        // reads NFC-V tags.
        assertFalse(start.isEnabled());
        check(v, BarcodeKbdPreferences.nfcVEnabled, true);
        PreferenceActivity other = Robolectric.buildActivity(NfcOtherSettingsPreferences.class).setup().get();
        // For other tags, the tag ID is neither reversed nor grouped.
        check(other, BarcodeKbdPreferences.nfcOtherReverseTagId, false);
        check(other, BarcodeKbdPreferences.nfcOtherGroupHex, false);

        NFCService service = NfcHost.bindService();
        ActivityController<NFCReaderActivity> reader = Robolectric.buildActivity(NFCReaderActivity.class).setup();
        TextView userData = reader.get().findViewById(IdRes.secondaryDataText);
        NfcHost.discover(reader, NfcHost.tag(TagTechnology.NFC_V));
        // bytes 10 to 17, reversed and not grouped; the tag ID reversed as by default
        assertTrue(KeyboardHost.await(() -> "11100f0e0d0c0b0a".equals(userData.getText().toString())));
        // NFC_V is 5, so the ID is 01 02 03 04 05 06 07 05, shown reversed.
        assertEquals("0507060504030201", text(reader, IdRes.primaryDataText));
        // NFC-V tags wait for the Accept button, the others not
        assertFalse(reader.get().isFinishing());
        reader.get().findViewById(IdRes.acceptButton).performClick();
        assertTrue(reader.get().isFinishing());
        reader.destroy();

        reader = Robolectric.buildActivity(NFCReaderActivity.class).setup();
        NfcHost.discover(reader, NfcHost.tag(TagTechnology.NFC_A));
        // The NFC-A tag needs no Accept, so the reader finishes by itself.
        assertTrue(KeyboardHost.await(reader.get()::isFinishing));
        // NFC_A is 1: ID 01 02 03 04 05 06 07 01, in order and ungrouped, as set above.
        assertEquals("0102030405060701", text(reader, IdRes.primaryDataText));
        service.onDestroy();
    }
}
