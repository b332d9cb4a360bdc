package com.milerio.bluepiano.barcodekbd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.EditText;

import com.milerio.bluepiano.barcodekbd.shortcut.ConnectionMode;
import com.milerio.bluepiano.barcodekbd.shortcut.IntPreference;
import com.milerio.stdio.StdIoTestDevice;
import com.milerio.stdio.android.preference.DeviceConfigStore;
import com.milerio.stdio.android.service.StdIOServiceClient;
import com.milerio.stdio.device.DeviceState;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The keyboard's link to a Bluetooth device, configured as a server that the device connects to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BluePianoTestApplication.class)
public class DeviceLinkTest {

	private Application app;
	private BluetoothDevice scanner;
	private EditText field;
	private BluePianoCameraKeyboard keyboard;

	@Before
	public void startKeyboardWithDevice() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT");
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		scanner = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(scanner).setName("Scanner");
		shadowOf(scanner).setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(adapter).setBondedDevices(Set.of(scanner));
		new DeviceConfigStore(app).writeSingleDevice(StdIoTestDevice.settings(app,
				Map.of("DATASOURCE_TYPE", "BLUETOOTH_SERVER", "SERVICE_NAME", "BluePiano")));
		FlavourHost.serveStdio(app);
		field = FlavourHost.textField();
		keyboard = FlavourHost.startKeyboard(field);
	}

	@Test
	public void connectsTypesWhatTheDeviceSendsAndReconnects() throws Exception {
		BluetoothSocket socket = deviceConnects();
		assertEquals(1, StdIOServiceClient.getOpenCount());
		shadowOf(socket).getInputStreamFeeder().write("4711\n".getBytes(StandardCharsets.UTF_8));
		await(() -> field.getText().length() > 0);
		assertEquals("4711", field.getText().toString());

		// the device stops; the reconnect action (a notification's button) starts it again
		int handle = keyboard.connectionManager.deviceHandleId;
		StdIOServiceClient.stopDevice(handle);
		await(() -> StdIOServiceClient.getStatus(handle) == DeviceState.STOPPED);
		app.sendBroadcast(new Intent("BLUE_PIANO_RECONNECT_ACTION").putExtra("RECONNECT_INTENT_HANDLE_ID", handle));
		shadowOf(deviceConnects()).getInputStreamFeeder().write("0815\n".getBytes(StandardCharsets.UTF_8));
		await(() -> field.getText().length() > 4);
		assertEquals("47110815", field.getText().toString());
		assertEquals(1, StdIOServiceClient.getOpenCount());
	}

	@Test
	public void aBluetoothShortcutGoesToTheDevice() throws Exception {
		BluePianoCameraConfiguration settings = (BluePianoCameraConfiguration) keyboard.keyboardSettings;
		IntPreference shortcut = new IntPreference("greeting", "Hello", true, false, ConnectionMode.BLUETOOTH);
		settings.saveShortcuts2(new ArrayList<>(List.of(shortcut)));
		settings.disableAutoStart();
		BluetoothSocket socket = deviceConnects();
		FlavourHost.idle();

		keyboard.onTextShortcutButtonClicked();
		await(() -> shadowOf(socket).getOutputStreamSink().available() >= 5);
		byte[] sent = new byte[5];
		assertEquals(5, shadowOf(socket).getOutputStreamSink().readNBytes(sent, 0, 5));
		assertEquals("Hello", new String(sent, StandardCharsets.UTF_8));
		assertEquals("", field.getText().toString());
	}

	/** The device connects to the listening keyboard. */
	BluetoothSocket deviceConnects() throws Exception {
		await(() -> listener() != null);
		return shadowOf(listener()).deviceConnected(scanner);
	}

	private static BluetoothServerSocket listener() {
		return (BluetoothServerSocket) field(FlavourHost.stdio, "clients", "0", "connection", "server", "serverSocket");
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	/** Runs the main looper until the condition holds, for five seconds at most. */
	static void await(Condition condition) throws Exception {
		for (int i = 0; i < 500 && !condition.holds(); i++) {
			Thread.sleep(10);
			FlavourHost.idle();
		}
	}

	/** Follows a path of fields (a number is a list index); null where the path ends early. */
	private static Object field(Object owner, String... path) {
		try {
			for (String name : path) {
				if (owner instanceof List) {
					int index = Integer.parseInt(name);
					owner = ((List<?>) owner).size() > index ? ((List<?>) owner).get(index) : null;
				} else {
					Class<?> type = owner.getClass();
					while (Arrays.stream(type.getDeclaredFields()).noneMatch(f -> f.getName().equals(name))) {
						type = type.getSuperclass();
					}
					Field field = type.getDeclaredField(name);
					field.setAccessible(true);
					owner = field.get(owner);
				}
				if (owner == null) {
					return null;
				}
			}
			return owner;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
