/*
 * Runs a Bluetooth client device and a Bluetooth server device on Robolectric's shadow Bluetooth
 * stack. setUp pairs one shadow device named "Scanner", gives it a device class and installs the
 * platform layer. Each test reaches into the started device by reflection to get the shadow
 * socket, feeds bytes into it as the remote side and reads what the device wrote from its output
 * sink.
 */
package com.milerio.stdio.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Application;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import com.milerio.stdio.StdIoTestDevice;
import com.milerio.stdio.adapter.Bluetooth;
import com.milerio.stdio.adapter.BluetoothDeviceInfo;
import com.milerio.stdio.connection.BluetoothClientSettings;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothDeviceTest {

    private Application app;
    private BluetoothDevice scanner;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        scanner = StdIoTestDevice.pairedScanner(app);
        // Set so the paired-device list can report this class back, as the client test checks.
        shadowOf(scanner).setBluetoothClass(new BluetoothClass(0x0540));
        StdIoTestDevice.installPlatform(app);
    }

    private static String readLine(InputStream in) throws Exception {
        StringBuilder line = new StringBuilder();
        // Reads one byte at a time up to the newline, which is not kept, so "ok\n" gives "ok".
        for (int c = in.read(); c != '\n'; c = in.read()) {
            line.append((char) c);
        }
        return line.toString();
    }

    @Test
    public void clientOfAPairedDeviceExchangesData() throws Exception {
        // The one bonded device is listed, with the name and class set in setUp.
        List<?> paired = Bluetooth.getPairedDevices();
        BluetoothDeviceInfo info = (BluetoothDeviceInfo) paired.get(0);
        assertEquals(1, paired.size());
        assertEquals("Scanner", info.getName());
        assertEquals(0x0540, info.getDeviceClass());

        StdIoTestDevice client = new StdIoTestDevice(StdIoTestDevice.settings(app, Map.of(
                "DATASOURCE_TYPE", "BLUETOOTH_CLIENT", "BLUETOOTH_DEVICE",
                BluetoothClientSettings.encode(info.getAddress(), info.getName(), info.getDeviceClass())))).start();
        // The field path connection, link, socket leads to the socket the client opened; renaming
        // any of these fields breaks this test.
        BluetoothSocket socket = getField(getField(getField(client.device, "connection"), "link"), "socket");

        shadowOf(socket).getInputStreamFeeder().write("scan\n".getBytes(StandardCharsets.UTF_8));
        // The fed newline ends the message and is not part of what the device delivers.
        assertEquals("scan", client.receive());
        client.send("ok\n");
        assertEquals("ok", readLine(shadowOf(socket).getOutputStreamSink()));
        client.stop();
    }

    @Test
    public void serverAcceptsAClientAndExchangesData() throws Exception {
        StdIoTestDevice server = new StdIoTestDevice(StdIoTestDevice.settings(app, Map.of(
                "DATASOURCE_TYPE", "BLUETOOTH_SERVER", "SERVICE_NAME", "StdIO"))).start();
        BluetoothServerSocket listener =
                getField(getField(getField(server.device, "connection"), "server"), "serverSocket");
        // The shadow server socket hands the listening device a connection from the paired
        // scanner.
        BluetoothSocket socket = shadowOf(listener).deviceConnected(scanner);

        shadowOf(socket).getInputStreamFeeder().write("scan\n".getBytes(StandardCharsets.UTF_8));
        assertEquals("scan", server.receive());
        // Retried, as the server may refuse writes until it has taken up the accepted connection.
        server.sendWhenReady("ok\n");
        assertEquals("ok", readLine(shadowOf(socket).getOutputStreamSink()));
        server.stop();
    }
}
