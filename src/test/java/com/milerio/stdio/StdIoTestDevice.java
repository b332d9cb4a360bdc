package com.milerio.stdio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;

import com.milerio.comm.bluetooth.BluetoothProvider;
import com.milerio.stdio.adapter.Bluetooth;
import com.milerio.stdio.android.AndroidPlatform;
import com.milerio.stdio.android.preference.StdIoPreferences;
import com.milerio.stdio.device.DeviceListener;
import com.milerio.stdio.device.DeviceSettings;
import com.milerio.stdio.device.DeviceState;
import com.milerio.stdio.device.StdIoDevice;
import com.milerio.stdio.error.ServiceException;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.robolectric.util.ReflectionHelpers;

/**
 * Test helper: a StdIoDevice opened from "STDIO." settings as the settings screens store them, on the
 * platform layer that the application installs, with a listener that records its states.
 */
public final class StdIoTestDevice implements DeviceListener {

    public final StdIoDevice device;
    private volatile DeviceState state = DeviceState.STOPPED;
    private volatile CountDownLatch hold;

    /** A bonded device "Scanner" on the enabled default adapter, with the permission to connect to it. */
    public static BluetoothDevice pairedScanner(Application app) {
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice scanner = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(scanner).setName("Scanner");
        shadowOf(scanner).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Set.of(scanner));
        return scanner;
    }

    /** Installs a fresh AndroidPlatform, as the application does once; the static caches are dropped first. */
    public static void installPlatform(Context context) throws Exception {
        ReflectionHelpers.setStaticField(PlatformCharacteristics.class, "instance", null);
        ReflectionHelpers.setStaticField(Bluetooth.class, "service", null);
        ReflectionHelpers.setStaticField(BluetoothProvider.class, "instance", null);
        PlatformCharacteristics.initialize(new AndroidPlatform(context));
    }

    public static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /** Settings read back from the "STDIO." keys of the given preferences, which are first replaced by these. */
    public static DeviceSettings settings(Context context, Map<String, ?> values) {
        SharedPreferences prefs = context.getSharedPreferences("stdio-test", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit().clear();
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            if (entry.getValue() instanceof Boolean) {
                editor.putBoolean("STDIO." + entry.getKey(), (Boolean) entry.getValue());
            } else {
                editor.putString("STDIO." + entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        editor.commit();
        return StdIoPreferences.loadDeviceConfig(prefs);
    }

    public StdIoTestDevice(DeviceSettings settings) {
        device = new StdIoDevice(1, settings, this);
    }

    public StdIoTestDevice start() throws Exception {
        device.start();
        return awaitState(DeviceState.STARTED);
    }

    public StdIoTestDevice awaitState(DeviceState expected) throws InterruptedException {
        for (int i = 0; i < 500 && state != expected; i++) {
            Thread.sleep(10);
        }
        assertEquals(expected, state);
        return this;
    }

    public void send(String text) throws Exception {
        device.write(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Waits for the next packet that the device has received. */
    public String receive() throws Exception {
        for (int i = 0; i < 500; i++) {
            byte[] data = device.read();
            if (data != null) {
                return new String(data, StandardCharsets.UTF_8);
            }
            Thread.sleep(10);
        }
        fail("nothing received");
        return null;
    }

    /** Retries a write until the device accepts it, e.g. until a server has its client. */
    public void sendWhenReady(String text) throws Exception {
        for (int i = 0; i < 500; i++) {
            try {
                send(text);
                return;
            } catch (Exception e) {
                Thread.sleep(10);
            }
        }
        fail("write refused");
    }

    /** The next received message keeps the thread that hands it on, as a slow listener would, until the latch opens. */
    public CountDownLatch holdNextDelivery() {
        hold = new CountDownLatch(1);
        return hold;
    }

    public void stop() throws Exception {
        device.stop();
        awaitState(DeviceState.STOPPED);
    }

    @Override
    public void onStateChanged(int id, DeviceState newState) {
        state = newState;
    }

    @Override
    public void onObjectEvent(int id, Object event) {
    }

    @Override
    public void onErrorStatus(int id, ServiceException error) {
    }

    @Override
    public void onOpenStatus(int id, ServiceException error) {
    }

    @Override
    public void onDataStatus(int id, ServiceException error) {
    }

    @Override
    public void onBufferSizeChanged(int id, int reconnect) {
    }

    @Override
    public void onBytesSent(int id) {
    }

    @Override
    public void onBytesReceived(int id, int data) {
        CountDownLatch latch = hold;
        hold = null;
        try {
            if (latch != null) {
                latch.await();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onBytesDropped(int id, int data) {
    }

    @Override
    public void onData(int id, Object data) {
    }
}
