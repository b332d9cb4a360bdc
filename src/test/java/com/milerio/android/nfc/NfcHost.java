package com.milerio.android.nfc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.milerio.android.nfc.service.NFCService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The system's part of a reader run: a device with NFC turned on, the reader's service to bind,
 * and tags held to the device.
 */
final class NfcHost {
    static final byte[] UID = { 1, 2, 3, 4, 5, 6, 7, 8 };

    private NfcHost() {
    }

    /** Turns NFC on; before the first adapter lookup of a test. */
    static Application enableNfc() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        return app;
    }

    static SharedPreferences.Editor settings() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
    }

    /** Lets the reader's bindService reach a created NFCService; the test stops it with onDestroy. */
    static NFCService bindService() {
        Application app = RuntimeEnvironment.getApplication();
        NFCService service = Robolectric.buildService(NFCService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NFCService.class), service.onBind(null));
        return service;
    }

    /** A tag of one technology, whose UID ends with the technology's code. */
    static Tag tag(int tech) {
        byte[] id = UID.clone();
        id[7] = (byte) tech;
        return Tag.createMockTag(id, new int[] { tech }, new Bundle[] { new Bundle() }, 1L);
    }

    /** Hands a discovered tag to the reader in the foreground, as foreground dispatch does. */
    static void discover(ActivityController<NFCReaderActivity> reader, Tag tag) {
        reader.pause().newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag)).resume();
    }
}
