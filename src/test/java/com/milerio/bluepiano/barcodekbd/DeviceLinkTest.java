/*
 * Tests the keyboard against a paired scanner, with the keyboard listening as a Bluetooth server.
 * Before each test a single BLUETOOTH_SERVER device configuration is stored, the stdio service is
 * bound, and the keyboard is started on a text field. deviceConnects waits for the service's
 * server socket, then makes the shadow scanner connect. The resulting socket's input feeder plays
 * what the device sends, and its output sink collects what the keyboard sends. await sleeps and
 * idles the main looper in turns, so background work and the results it posts can both reach the
 * field.
 */
package com.milerio.bluepiano.barcodekbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.milerio.android.barcodekbd.KeyboardHost;
import com.milerio.android.barcodekbd.StringRes;
import com.milerio.bluepiano.barcodekbd.activity.CameraKeyboardPreferences;
import com.milerio.bluepiano.barcodekbd.activity.DemoJammerActivityBase;
import com.milerio.bluepiano.barcodekbd.shortcut.ConnectionMode;
import com.milerio.bluepiano.barcodekbd.shortcut.IntPreference;
import com.milerio.stdio.StdIoTestDevice;
import com.milerio.stdio.android.ErrorParcel;
import com.milerio.stdio.android.preference.DeviceConfigStore;
import com.milerio.stdio.android.service.StdIOServiceClient;
import com.milerio.stdio.device.DeviceState;
import com.milerio.stdio.error.ConnectionError;
import com.milerio.stdio.error.ConnectionException;
import com.milerio.stdio.error.DatasourceOperation;
import com.milerio.stdio.error.ServiceException;
import com.milerio.stdio.error.ServiceNotConnectedException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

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
		scanner = StdIoTestDevice.pairedScanner(app);
		// Written before the stdio service is bound and the keyboard started.
		new DeviceConfigStore(app).writeSingleDevice(StdIoTestDevice.settings(app,
				Map.of("DATASOURCE_TYPE", "BLUETOOTH_SERVER", "SERVICE_NAME", "BluePiano")));
		FlavourHost.serveStdio(app);
		field = KeyboardHost.field(null);
		keyboard = KeyboardHost.start(BluePianoCameraKeyboard.class, field);
	}

	@After
	public void stopKeyboard() {
		KeyboardHost.stop();
	}

	@Test
	public void connectsTypesWhatTheDeviceSendsAndReconnects() throws Exception {
		BluetoothSocket socket = deviceConnects();
		// Exactly one device is open. It is still one after the reconnect below, so reconnecting
		// does not open a second device.
		assertEquals(1, StdIOServiceClient.getOpenCount());
		// The trailing newline does not reach the field, which holds just 4711.
		shadowOf(socket).getInputStreamFeeder().write("4711\n".getBytes(StandardCharsets.UTF_8));
		await(() -> field.getText().length() > 0);
		assertEquals("4711", field.getText().toString());

		// the device stops; the reconnect action (a notification's button) starts it again
		int handle = keyboard.connectionManager.deviceHandleId;
		// The device is stopped and waited on until STOPPED before the broadcast, which names the
		// same handle in its extra.
		StdIOServiceClient.stopDevice(handle);
		await(() -> StdIOServiceClient.getStatus(handle) == DeviceState.STOPPED);
		app.sendBroadcast(new Intent("BLUE_PIANO_RECONNECT_ACTION").putExtra("RECONNECT_INTENT_HANDLE_ID", handle));
		shadowOf(deviceConnects()).getInputStreamFeeder().write("0815\n".getBytes(StandardCharsets.UTF_8));
		await(() -> field.getText().length() > 4);
		// The second scan is appended: 4711 followed by 0815 gives 47110815.
		assertEquals("47110815", field.getText().toString());
		assertEquals(1, StdIOServiceClient.getOpenCount());
	}

	@Test
	public void aBluetoothShortcutGoesToTheDevice() throws Exception {
		// a key that types a character is sent as it, one that types none as its name
		assertEquals("Hi\tx${KEY19}", sendShortcut("Hi${TAB}x${KEY19}", 12));
		// Nothing is typed into the local field, because this shortcut goes to the device.
		assertEquals("", field.getText().toString());
	}

	@Test
	public void aBluetoothShortcutPastesNothingWhileTheClipboardIsEmpty() throws Exception {
		// ${PASTE} adds nothing while the clipboard is empty, so only two bytes arrive.
		assertEquals("ab", sendShortcut("a${PASTE}b", 2));
	}

	/** The text the device receives, once it holds at least the given length, for the only shortcut. */
	private String sendShortcut(String text, int length) throws Exception {
		BluePianoCameraConfiguration settings = (BluePianoCameraConfiguration) keyboard.keyboardSettings;
		IntPreference shortcut = new IntPreference("greeting", text, true, false, ConnectionMode.BLUETOOTH);
		// The saved shortcut list holds only this entry, so the button click below sends it.
		settings.saveTextShortcuts(new ArrayList<>(List.of(shortcut)));
		settings.disableAutoStart();
		BluetoothSocket socket = deviceConnects();
		// the keyboard, a server, sends once it knows its client
		await(() -> ShadowToast.showedToast(app.getString(StringRes.bd_server_client_connected, "Scanner [00:11:22:33:44:55]")));

		keyboard.onTextShortcutButtonClicked();
		// Waits for at least length bytes, then reads everything available. Any extra bytes show
		// up in the returned string and fail the comparison.
		await(() -> shadowOf(socket).getOutputStreamSink().available() >= length);
		byte[] sent = new byte[shadowOf(socket).getOutputStreamSink().available()];
		shadowOf(socket).getOutputStreamSink().read(sent);
		return new String(sent, StandardCharsets.UTF_8);
	}

	@Test
	public void notificationActionsReconnectOpenTheSettingsAndDisconnect() throws Exception {
		deviceConnects();
		int handle = keyboard.connectionManager.deviceHandleId;
		StdIOServiceClient.stopDevice(handle);
		await(() -> StdIOServiceClient.getStatus(handle) == DeviceState.STOPPED);
		// notifyConnectionLost posts the notification whose Reconnect action is taken next.
		// Sending that action restarts the stopped device.
		keyboard.notifyConnectionLost(handle, error(ConnectionError.CONN_CLOSED));
		action("Reconnect").send();
		await(() -> StdIOServiceClient.getStatus(handle) == DeviceState.STARTED);
		assertEquals(DeviceState.STARTED, StdIOServiceClient.getStatus(handle));

		// After an error, the notification offers Settings, and its intent starts the preferences
		// screen.
		keyboard.notifyError(handle, error(ConnectionError.IO_ERROR));
		action("Settings").send();
		assertEquals(CameraKeyboardPreferences.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		keyboard.notifyConnecting(handle, 1);
		// Disconnect ends the service connection, so getOpenCount now throws
		// ServiceNotConnectedException.
		action("Disconnect").send();
		KeyboardHost.idle();
		assertThrows(ServiceNotConnectedException.class, StdIOServiceClient::getOpenCount);
	}

	@Test
	public void unlicensedScansFromTheDeviceEndInTheDemoScreen() throws Exception {
		BluetoothSocket socket = deviceConnects();
		// Five single-digit scans are sent, each followed by a wait until the field has grown by
		// one character. After these five, the demo screen is the next started activity.
		for (int scan = 1; scan <= 5; scan++) {
			shadowOf(socket).getInputStreamFeeder().write((scan + "\n").getBytes(StandardCharsets.UTF_8));
			int typed = scan;
			await(() -> field.getText().length() == typed);
		}
		assertEquals("12345", field.getText().toString());
		assertEquals(DemoJammerActivityBase.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	private static ErrorParcel error(ConnectionError cause) {
		// Wraps the cause as a read failure inside a parcel, the form that the keyboard's notify
		// methods take.
		return new ErrorParcel(new ServiceException(new ConnectionException(cause), DatasourceOperation.DS_READ));
	}

	/** The action of that title on the connection notification (the controller's first id). */
	private PendingIntent action(String title) {
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(666666);
		// Titles are compared with contentEquals because action titles are CharSequences. A title
		// that is absent fails the test.
		for (Notification.Action action : shown.actions) {
			if (title.contentEquals(action.title)) {
				return action.actionIntent;
			}
		}
		throw new AssertionError("no action " + title);
	}

	/** The device connects to the listening keyboard. */
	BluetoothSocket deviceConnects() throws Exception {
		// The server socket appears only once the service is listening, so polling keeps the
		// scanner from connecting too early.
		await(() -> listener() != null);
		return shadowOf(listener()).deviceConnected(scanner);
	}

	private static BluetoothServerSocket listener() {
		// Walks from the stdio service into its first client, down to that client's server socket.
		// field() returns null until every step of the path exists.
		return (BluetoothServerSocket) field(FlavourHost.stdio, "clients", "0", "connection", "server", "serverSocket");
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	/** Runs the main looper until the condition holds, for five seconds at most. */
	static void await(Condition condition) throws Exception {
		// Sleeping gives background threads time to work, and idling runs what they posted. The
		// condition is checked once more after the loop, so a timeout fails the test.
		for (int i = 0; i < 500 && !condition.holds(); i++) {
			Thread.sleep(10);
			KeyboardHost.idle();
		}
		assertTrue("waited in vain", condition.holds());
	}

	/** Follows a path of fields (a number is a list index); null where the path ends early. */
	private static Object field(Object owner, String... path) {
		for (String name : path) {
			if (owner instanceof List) {
				// Under a List, the name is parsed as an index. An index past the end gives null
				// instead of throwing; for example, path "0" on an empty list gives null.
				int index = Integer.parseInt(name);
				owner = ((List<?>) owner).size() > index ? ((List<?>) owner).get(index) : null;
			} else {
				owner = ReflectionHelpers.getField(owner, name);
			}
			// Stops at the first null, so the later names are never looked up on null.
			if (owner == null) {
				return null;
			}
		}
		return owner;
	}
}
