/*
 * Checks the service client end to end against the real local service, and checks that a read
 * result survives parcelling. Robolectric routes the bind to the service's own binder; a Recorder
 * turns the listener callbacks into strings in events, and await polls that list. A TCP client
 * device is then opened through the client's static calls against a loopback server socket and
 * followed through start, write, read, stop and close, each step matched to its recorded event.
 */
package com.milerio.stdio.android.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Parcel;

import com.milerio.android.barcodekbd.KeyboardHost;
import com.milerio.stdio.StdIoTestDevice;
import com.milerio.stdio.android.ErrorParcel;
import com.milerio.stdio.android.ResultParcel;
import com.milerio.stdio.device.DeviceState;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StdIOServiceClientTest {

    /** The events that reach the client's listener on the main looper. */
    private final List<String> events = new CopyOnWriteArrayList<>();

    private void await(String event) throws InterruptedException {
        // Fails with the whole event list in its message, so a missing event shows which ones did
        // arrive.
        assertTrue(events.toString(), KeyboardHost.await(() -> events.contains(event)));
    }

    /** The client's connection state is static: another test's binding may still stand in this JVM. */
    @Before
    public void forgetEarlierBindings() {
        StdIOServiceClient.service = null;
        StdIOServiceClient.state = ServiceState.DISCONNECTED;
    }

    @Test
    public void boundClientStartsADeviceSendsReceivesAndGetsItsEvents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StdIoTestDevice.installPlatform(app);
        StdIOLocalService service = Robolectric.setupService(StdIOLocalService.class);
        // Binding to this component now hands the client the binder that the set-up service
        // returns from onBind.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, StdIOLocalService.class), service.onBind(null));
        StdIOServiceClient client = new StdIOServiceClient(new Recorder());
        client.bind(app);
        // The Recorder logs "service connected" from launchTextShortcutList, so this waits for
        // that callback.
        await("service connected");

        try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The returned id names the device in every later call and in each recorded event
            // string, e.g. "state 1 STARTED" for id 1.
            int device = StdIOServiceClient.openDevice(StdIoTestDevice.settings(app, Map.of("DATASOURCE_TYPE",
                    "TCP_CLIENT", "SERVER_ADDRESS", "127.0.0.1", "SERVER_PORT", peer.getLocalPort())));
            StdIOServiceClient.startDevice(device);
            // accept waits for the device's connection to the peer socket.
            Socket socket = peer.accept();
            await("connected " + device);
            await("state " + device + " STARTED");

            // 5 is the byte count of "scan\n", and the peer must read exactly those bytes.
            StdIOServiceClient.writeData(device, "scan\n".getBytes(StandardCharsets.UTF_8), 5);
            byte[] sent = new byte[5];
            InputStream in = socket.getInputStream();
            assertEquals(5, in.readNBytes(sent, 0, 5));
            assertArrayEquals("scan\n".getBytes(StandardCharsets.UTF_8), sent);
            await("sent " + device + " 5");

            socket.getOutputStream().write("ok\n".getBytes(StandardCharsets.UTF_8));
            // Three bytes go out, but the event reports 2 and readData returns "ok": the newline
            // ends the message and is not delivered.
            await("received " + device + " 2");
            assertArrayEquals("ok".getBytes(StandardCharsets.UTF_8), StdIOServiceClient.readData(device));

            StdIOServiceClient.stopDevice(device);
            await("state " + device + " STOPPED");
            StdIOServiceClient.closeDevice(device);
            // The device was the only one opened, so closing it brings the count back to 0.
            assertEquals(0, StdIOServiceClient.getOpenCount());
            socket.close();
        }
        client.unbind(app);
    }

    /** The service's local binder hands results over directly; across processes they travel in a Parcel. */
    @Test
    public void aReadResultWithNothingQueuedSurvivesAParcel() {
        Parcel parcel = Parcel.obtain();
        new ResultParcel((byte[]) null).writeToParcel(parcel, 0);
        // Rewinds to the start so that createFromParcel reads what writeToParcel just wrote.
        parcel.setDataPosition(0);
        ResultParcel read = (ResultParcel) ResultParcel.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // A null payload must come back as null, not as an empty array.
        assertNull(read.getBytes());
    }

    /**
     * Records only five callbacks: connected, state change, data received, data sent and the
     * shortcut-list launch, which is logged as "service connected"; the others do nothing.
     */
    private final class Recorder implements ServiceEventListener {
        @Override
        public void notifyConnected(int device) {
            events.add("connected " + device);
        }

        @Override
        public void notifyConnecting(int device, int total) {
        }

        @Override
        public void notifyError(int device, ErrorParcel error) {
        }

        @Override
        public void notifyStateChanged(int device, DeviceState state) {
            events.add("state " + device + " " + state);
        }

        @Override
        public void notifyClientConnected(int device, String name) {
        }

        @Override
        public void notifyDataReceived(int device, int size) {
            events.add("received " + device + " " + size);
        }

        @Override
        public void notifyConnectionFailed(int device, ErrorParcel error) {
        }

        @Override
        public void notifyConnectionLost(int device, ErrorParcel error) {
        }

        @Override
        public void notifyClientDisconnected(int device, String name) {
        }

        @Override
        public void notifyDataSent(int device, int size) {
            events.add("sent " + device + " " + size);
        }

        @Override
        public void launchTextShortcutList() {
            events.add("service connected");
        }

        @Override
        public void notifyServiceDisconnected() {
        }
    }
}
