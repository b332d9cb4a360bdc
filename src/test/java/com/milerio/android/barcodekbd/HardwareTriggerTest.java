/*
 * Replaces the "scan_serial" and "gpio" system services with stubs, and checks that the trigger
 * key starts a scan on the GPIO port and that the line read back over serial is typed into the
 * field. The serial stub keeps the Messenger that the keyboard registers, so the test can later
 * post a message to it as the device would. The GPIO stub's port only records that startScan was
 * called.
 */
package com.milerio.android.barcodekbd;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.ScanSerialManager;
import android.hardware.GpioManager;
import android.hardware.GpioPort;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.EditText;

import com.milerio.android.barcodekbd.preference.BarcodeKbdPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = KeyboardTestApplication.class)
public class HardwareTriggerTest {

    /** The scanner device: its serial line and its trigger port. */
    private Messenger serialReceiver;
    /**
     * Set by the stub port's startScan.
     */
    private boolean triggered;

    @Test
    public void triggerKeyFiresTheArborGladiusScannerAndItsLineIsTyped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowContextImpl services = Shadow.extract(app.getBaseContext());
        // The stubs are installed before the keyboard starts, so the keyboard finds them when it
        // binds the services.
        services.setSystemService("scan_serial", new ScanSerialManager() {
            @Override
            public void registerForReadSerialData(IBinder binder, int what) {
                serialReceiver = new Messenger(binder);
            }
        });
        services.setSystemService("gpio", new GpioManager() {
            @Override
            public GpioPort openGpioPort(String path) {
                return new GpioPort() {
                    @Override
                    public void startScan() {
                        triggered = true;
                    }
                };
            }
        });
        // Selects the hardware scanner by the name stored under this key.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(BarcodeKbdPreferences.hardscannerName, "ARBOR GLADIUS").commit();
        EditText field = KeyboardHost.field("code");
        CameraKeyboard keyboard = KeyboardHost.start(field);

        // Key code 220 is consumed when that scanner is set.
        assertTrue(keyboard.onKeyDown(220, new KeyEvent(KeyEvent.ACTION_DOWN, 220)));
        // Advances main looper time by 600 ms so that delayed work can reach the port before the
        // flag is checked.
        ShadowLooper.idleMainLooper(600, MILLISECONDS);
        assertTrue(triggered);
        // A message with what 3 and the text under "read_text", sent to the registered Messenger;
        // the trailing CR LF does not reach the field, which shows "4711".
        Message line = Message.obtain(null, 3);
        Bundle data = new Bundle();
        data.putString("read_text", "4711\r\n");
        line.setData(data);
        serialReceiver.send(line);
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        assertEquals("4711", field.getText().toString());
    }
}
