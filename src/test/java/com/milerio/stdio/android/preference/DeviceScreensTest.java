/*
 * Checks that the device preference screens write what a user enters to the stored device
 * settings. open stores a fresh device of one type under one key, attaches it to the default
 * shared preferences, asks StdIoPreferences to open its screen from a plain caller activity and
 * builds the activity named by the intent that call started. enter asks the preference's change
 * listener first and applies the value only when it agrees; click opens a sub-page the same way.
 * Tests then read the device back through DeviceConfigStore, and in the first test through the
 * default preferences too.
 */
package com.milerio.stdio.android.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.milerio.android.preference.DefaultedPreferences;
import com.milerio.stdio.StdIoTestDevice;
import com.milerio.stdio.android.storage.PreferencesSettingsStore;
import com.milerio.stdio.connection.BluetoothClientSettings;
import com.milerio.stdio.connection.DataSourceType;
import com.milerio.stdio.connection.ServerEndpointSettings;
import com.milerio.stdio.device.DeviceSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceScreensTest {

    private static final String KEY = "STDIO.DEVICE0";

    private Application app;
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StdIoTestDevice.installPlatform(app);
        // A plain started activity serves as the caller, so the screens that StdIoPreferences
        // starts can be read from its shadow.
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Stores a fresh device of the given type and opens its screen, as a click on its DeviceConfigPreference does. */
    private PreferenceActivity open(DataSourceType type) throws Exception {
        DefaultedPreferences store = new DefaultedPreferences(app);
        // Each call overwrites the device under KEY, so only the type opened last stays stored.
        DeviceConfigStore.writeDevice(store, KEY, new DeviceSettings(type));
        StdIoPreferences.attachPreferenceStore(PreferenceManager.getDefaultSharedPreferences(app),
                DeviceConfigStore.readDevice(store, KEY));
        StdIoPreferences.openPreferenceActivity(caller, KEY);
        return started(shadowOf(caller).getNextStartedActivity());
    }

    private static PreferenceActivity started(Intent intent) throws Exception {
        // The screen class comes from the intent, so one helper builds whichever screen the device
        // type or the page entry chose.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (PreferenceActivity) Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Enters a value as the preference's dialog or check box does. */
    private static void enter(PreferenceActivity screen, String key, Object value) {
        Preference preference = screen.findPreference(key);
        // As with a real preference, a change the listener refuses leaves the old value in place,
        // because no setter is then called.
        if (preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value)) {
            // The setter is chosen by preference class; any preference not matched here is taken
            // to be a text entry.
            if (preference instanceof CheckBoxPreference) {
                ((CheckBoxPreference) preference).setChecked((Boolean) value);
            } else if (preference instanceof ListPreference) {
                ((ListPreference) preference).setValue((String) value);
            } else if (preference instanceof BluetoothDevicePreference) {
                ((BluetoothDevicePreference) preference).setPrefValue((String) value);
            } else {
                ((EditTextPreference) preference).setText((String) value);
            }
        }
    }

    /** Opens the sub-page that a click on the given entry starts. */
    private static PreferenceActivity click(PreferenceActivity screen, String key) throws Exception {
        Preference page = screen.findPreference(key);
        page.getOnPreferenceClickListener().onPreferenceClick(page);
        // Sub-pages are started for a result, so the intent is taken from the for-result queue
        // rather than the plain one.
        return started(shadowOf(screen).getNextStartedActivityForResult().intent);
    }

    private DeviceSettings stored() throws Exception {
        return DeviceConfigStore.readDevice(new DefaultedPreferences(app), KEY);
    }

    @Test
    public void clientScreenAndItsPagesStoreWhatIsEntered() throws Exception {
        PreferenceActivity screen = open(DataSourceType.TCP_CLIENT);
        enter(screen, "STDIO.DEVICE_NAME", "Till");
        enter(screen, "STDIO.SERVER_ADDRESS", "127.0.0.1");
        enter(screen, "STDIO.SERVER_PORT", "4711");
        // The assertions below expect 4711, so this second entry, 70000, must be refused by the
        // listener and leave the stored port unchanged.
        enter(screen, "STDIO.SERVER_PORT", "70000");
        enter(click(screen, "STDIO.DATA_PAGE"), "STDIO.DATA_DELIMITER", "|");
        enter(click(screen, "STDIO.CONNECT_PAGE"), "STDIO.CONNECT_ATTEMPTS", "7");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Both the device store and the default preferences must hold every entry, including those
        // made on the data and connect pages.
        for (DeviceSettings settings : new DeviceSettings[] {stored(), StdIoPreferences.loadDeviceConfig(prefs)}) {
            ServerEndpointSettings endpoint = (ServerEndpointSettings) settings.getDataSource();
            assertEquals("Till", settings.getDeviceName());
            assertEquals("127.0.0.1", endpoint.getHost());
            assertEquals(4711, endpoint.getPort());
            assertEquals("|", settings.getDataDelimiter());
            assertEquals(7, settings.getConnectAttempts());
        }
    }

    @Test
    public void eachDeviceTypesScreenStoresWhatIsEntered() throws Exception {
        // Each row holds the device type, the sub-page to open first or null, the preference key
        // and the value entered; the Bluetooth client appears twice, once for the device choice
        // and once for the insecure check box.
        Object[][] entries = {
            {DataSourceType.TCP_SERVER, null, "STDIO.SERVER_PORT", "5001"},
            {DataSourceType.UDP_CLIENT, null, "STDIO.SERVER_PORT", "5002"},
            {DataSourceType.UDP_SERVER, null, "STDIO.SERVER_PORT", "5003"},
            {DataSourceType.HTTP_CLIENT, "STDIO.REQUEST_PAGE", "STDIO.REQUEST_METHOD", "POST"},
            {DataSourceType.WEBSOCKET_CLIENT, null, "STDIO.SSL_ENABLED", true},
            {DataSourceType.WEBSOCKET_SERVER, null, "STDIO.SERVER_PORT", "5004"},
            {DataSourceType.BLUETOOTH_SERVER, null, "STDIO.SERVICE_NAME", "StdIO"},
            {DataSourceType.BLUETOOTH_CLIENT, null, "STDIO.BLUETOOTH_DEVICE",
                BluetoothClientSettings.encode("00:11:22:33:44:55", "Scanner", 0x0540)},
            {DataSourceType.BLUETOOTH_CLIENT, null, "STDIO.RFCOMM_INSECURE", true},
        };
        SharedPreferences check = app.getSharedPreferences("check", 0);
        for (Object[] entry : entries) {
            PreferenceActivity screen = open((DataSourceType) entry[0]);
            enter(entry[1] == null ? screen : click(screen, (String) entry[1]), (String) entry[2], entry[3]);

            check.edit().clear().commit();
            // Saving with an empty prefix writes the settings under bare keys into the scratch
            // preferences that were cleared just before.
            stored().save(new PreferencesSettingsStore(check, ""));
            // substring(6) drops the six characters of "STDIO.", so "STDIO.SERVER_PORT" is looked
            // up as "SERVER_PORT"; equals also checks the stored type, a String for text entries
            // and a Boolean for check boxes.
            assertEquals(entry[0] + " " + entry[2], entry[3], check.getAll().get(((String) entry[2]).substring(6)));
        }
        // the check box asks for an insecure connection
        assertFalse(((BluetoothClientSettings) stored().getDataSource()).isSecure());
    }

    @Test
    public void httpClientScreenOpensBeforeAnyResponseFormatIsStored() throws Exception {
        // Only the type is stored, and no device is attached before the screen opens, so the
        // response format entry has no stored value to summarise.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("STDIO.DATASOURCE_TYPE", "HTTP_CLIENT").commit();
        StdIoPreferences.openPreferenceActivity(caller, KEY);
        PreferenceActivity screen = started(shadowOf(caller).getNextStartedActivity());
        assertNull(screen.findPreference("STDIO.RESPONSE_FORMAT").getSummary());
    }

    @Test
    public void webSocketServerScreenStoresPasswordsWithoutShowingThem() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The key password is stored before the screen opens; the store password is entered on the
        // screen.
        prefs.edit().putString("STDIO.SSL_KEY_PASSWORD", "k3y").commit();
        PreferenceActivity screen = open(DataSourceType.WEBSOCKET_SERVER);
        enter(screen, "STDIO.SSL_STORE_PASSWORD", "s3cret");

        assertEquals("s3cret", prefs.getString("STDIO.SSL_STORE_PASSWORD", null));
        for (String key : new String[] {"STDIO.SSL_STORE_PASSWORD", "STDIO.SSL_KEY_PASSWORD"}) {
            String summary = screen.findPreference(key).getSummary().toString();
            // Each summary must show something yet must not contain the stored password, e.g.
            // "s3cret" for the store password.
            assertFalse(key, summary.isEmpty() || summary.contains(prefs.getString(key, null)));
        }
    }
}
