/*
 * Camera keyboard service that also bridges to a Bluetooth device controller. onCreate gets the
 * scan device, input helper and shared configuration and creates the controller. It registers four
 * broadcast receivers only if the Bluetooth service starts; they trigger reconnects, data sends,
 * and service stop or restart. Stdio service callbacks are forwarded to the controller, except
 * received data, which becomes a scan result and can launch the trial-expired screen. The shortcut
 * button confirms through a dialog, injects text locally or broadcasts it for the Bluetooth
 * device, and opens the shortcut list when nothing is selected.
 */
package com.milerio.bluepiano.barcodekbd;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.milerio.android.barcodekbd.CameraConfiguration;
import com.milerio.android.barcodekbd.CameraKeyboard;
import com.milerio.android.barcodekbd.DataInputSender;
import com.milerio.android.barcodekbd.ScanDataBroadcast;
import com.milerio.android.barcodekbd.ScanDeviceWrapper;
import com.milerio.android.barcodekbd.StringRes;
import com.milerio.android.barcodekbd.scandata.RawScanData;
import com.milerio.android.barcodekbd.dialog.DialogWindowUtils;
import com.milerio.bluepiano.barcodekbd.activity.BluePianoTextShortcutListActivity;
import com.milerio.bluepiano.barcodekbd.activity.DemoJammerActivityBase;
import com.milerio.bluepiano.barcodekbd.activity.SettingsActivityOverride;
import com.milerio.bluepiano.barcodekbd.shortcut.ConnectionMode;
import com.milerio.bluepiano.barcodekbd.shortcut.IntPreference;
import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;
import com.milerio.stdio.android.ErrorParcel;
import com.milerio.stdio.android.service.ServiceEventListener;
import com.milerio.stdio.device.DeviceState;

public class BluePianoCameraKeyboard extends CameraKeyboard implements
	ServiceEventListener {
	Logger log = LoggerFactory.getLogger("Examplesoft BluePianoCameraKeyboard");
	private ScanDeviceWrapper scanDevice;

	BluePianoDeviceController connectionManager;
	private DataInputSender inputDevice;
	
	/**
	 * Overwritten in onCreate. onDestroy reads it to decide whether receivers and the service
	 * binding must be released.
	 */
	private boolean bluetoothEnabled = true;

	CameraConfiguration keyboardSettings;

	@Override
	public void onCreate() {
		super.onCreate();

		// Taken from the base class after super.onCreate, so these are the objects the base setup
		// created.
		scanDevice = super.getScanDevice();
		inputDevice = super.getInputHelper();

		keyboardSettings = BluePianoCameraConfiguration.getInstance();

		// The keyboard is passed for both trailing arguments, and it forwards every
		// ServiceEventListener callback back to this controller.
		connectionManager = new BluePianoDeviceController(
			getApplicationContext(), this, this);

		// If the service cannot start, no receivers are registered, so reconnect, send and service
		// broadcasts are ignored for this keyboard's lifetime.
		bluetoothEnabled = connectionManager.startBluetoothService();
		
		if (bluetoothEnabled) {
			// One receiver handles two actions: the custom reconnect action and the platform
			// Bluetooth state change.
			connectionManager.registerReceivers(this,
				new BluetoothReconnect(this), new IntentFilter[] {
					new IntentFilter("BLUE_PIANO_RECONNECT_ACTION"), new IntentFilter(
					BluetoothAdapter.ACTION_STATE_CHANGED) });
			// Receives the broadcast that onTextShortcutButtonClicked sends in non-local modes and
			// hands its text to the controller.
			connectionManager.registerReceivers(this,
				new OnDataSentBroadcastReceiver(this), new IntentFilter[] {
					new IntentFilter("SEND_DATA_TO_BT_DEVICE") });
			connectionManager.registerReceivers(
				this,
				new StdioServiceReconnect(this),
				new IntentFilter[] { new IntentFilter(
					"RECONNECT_SERVICE_INTENT_ACTION_STRING") });
			connectionManager.registerReceivers(this,
				new StdioServiceDisconnect(this), new IntentFilter[] {
					new IntentFilter("DISCONNECT_SERVICE_INTENT_ACTION_STRING") });
		}
	}

	@Override
	public void onDestroy() {
		// Mirrors onCreate: receivers and the service binding are released only if they were set
		// up. onDisconnect runs in either case, before the base class tears down.
		if (bluetoothEnabled) {
			connectionManager.unregisterReceivers(this);
			BluePianoDeviceController.bluetoothService
				.unbind(getApplicationContext());
		}
		connectionManager.onDisconnect();

		super.onDestroy();
	}

	/**************************************************************************/
	// ConnectionManager Callbacks
	/**************************************************************************/

	@Override
	public final void launchTextShortcutList() {
		// Forwards to the controller's service-connected handler; it does not open the shortcut
		// list.
		connectionManager.onServiceConnected();
	}

	@Override
	public final void notifyServiceDisconnected() {
		connectionManager.onServiceDisconnected();
	}

	@Override
	public final void notifyError(final int handle, final ErrorParcel error) {
		connectionManager.onError(handle, error);
	}

	@Override
	public final void notifyStateChanged(final int handle,
		final DeviceState deviceState) {
		connectionManager.onStateChanged(handle, deviceState);
	}

	@Override
	public final void notifyConnecting(final int handle, final int attempt) {
		connectionManager.onConnectionAttempt(handle, attempt);
	}

	@Override
	public final void notifyConnected(final int handle) {
		connectionManager.onConnectionEstablished(handle);
	}

	@Override
	public final void notifyConnectionFailed(final int handle,
		final ErrorParcel error) {
		connectionManager.onConnectionFailed(
			handle, error);
	}

	@Override
	public final void notifyConnectionLost(final int handle,
		final ErrorParcel error) {
		connectionManager.onConnectionLost(handle, error);
	}

	@Override
	public final void notifyClientConnected(final int handle, final String name) {
		connectionManager.onServerClientConnected(handle, name);
	}

	@Override
	public final void notifyClientDisconnected(final int handle,
		final String name) {
		connectionManager.onServerClientDisconnected(handle, name);
	}

	@Override
	public final void notifyDataReceived(final int hndl, final int size) {
		// Received data is passed on as a scan result
		RawScanData recv = connectionManager.onDataReceived(hndl, size);

		// Data received from the device goes through the same onScanResult path as a camera scan.
		scanDevice.onScanResult(recv);

		// Checked after every received chunk, so once the trial has expired each further chunk
		// starts the jammer activity again, with wait time 5 and progress 0.
		if (scanDevice.isTrialExpired(true)) {
			final Context context = getApplicationContext();

			Intent intent = new Intent(context, DemoJammerActivityBase.class);

			intent.putExtra("PARAM_WAITTIME", 5);
			intent.putExtra("PARAM_PROGRESS", 0);

			// NEW_TASK is required because the activity is started from the application context
			// rather than from an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			context.startActivity(intent);
		}
	}

	@Override
	public final void notifyDataSent(final int handle, final int size) {
		connectionManager.onDataSent(handle, size);
	}

	@Override
	protected Class getSettingsActivityClass() {
		return SettingsActivityOverride.class;
	}

	private void showTextShortcutList() {
		Intent intent = new Intent(getApplicationContext(),
			BluePianoTextShortcutListActivity.class);
		// CLEAR_TASK with NEW_TASK clears any existing task for the list, so repeated opens do not
		// stack list screens.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
			| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	};

	@Override
	public void onTextShortcutButtonLongClicked() {
		showTextShortcutList();
	}

	@Override
	public void onTextShortcutButtonClicked() {
		// keyboardSettings comes from BluePianoCameraConfiguration.getInstance in onCreate, which
		// this cast relies on.
		IntPreference selectedShortcut = ((BluePianoCameraConfiguration) keyboardSettings)
			.getSelectedTextShortcut();

		if (selectedShortcut != null) {
			RawScanData scanData = RawScanData.create("",
				null);

			// With auto-start enabled nothing is sent here. Sending is left to the dialog's
			// positive button, and the method returns right after showing the dialog.
			if (keyboardSettings.isAutoStartEnabled()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				builder.setTitle(StringRes.shortcut_confirm_title);
				builder.setMessage(StringRes.shortcut_confirm_message);

				final LinearLayout checkBoxLayout = new LinearLayout(this);

				// Converts 16dp to pixels for the current density, e.g. 32 px on a screen with
				// density 2.0.
				int padding = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
						.getDisplayMetrics());
				checkBoxLayout.setPadding(padding, 0, padding, 0);

				final CheckBox checkBox = new CheckBox(this);
				checkBox.setText(StringRes.shortcut_confirm_checkbox);
				checkBoxLayout.addView(checkBox);

				builder.setView(checkBoxLayout);

				builder.setPositiveButton(StringRes.button_positive,
					new ShortcutDialogListener(this, checkBox,
						selectedShortcut));
				builder.setNegativeButton(StringRes.button_negative, null);

				final AlertDialog dialog = builder.create();
				// Attaching the keyboard window's token lets a dialog be shown from an input
				// method service, which has no activity window of its own.
				DialogWindowUtils.attachDialogToken(dialog, getWindowToken());
				dialog.show();

				return;
			} else if (selectedShortcut.getValue() == ConnectionMode.LOCAL_INPUT) {
				final String shortCutText = selectedShortcut.getRule();

				scanData = RawScanData.create(shortCutText, null);
				scanData.setCustomField(
					"QUICKTEXT_USE_KEYSTROKES",
					Boolean.valueOf(
						selectedShortcut.isSelected()));

				ScanDataBroadcast.sendScanData(getApplicationContext(),
					scanData);
			} else {
				// Any other mode broadcasts the rule text, restricted to this package, to
				// OnDataSentBroadcastReceiver. If the Bluetooth service did not start, no receiver
				// is registered and the text is dropped.
				Intent intent = new Intent(
					"SEND_DATA_TO_BT_DEVICE");
				intent.setPackage(getPackageName());
				intent.putExtra(
					"SEND_DATA_TO_BT_DEVICE_DATA",
					selectedShortcut.getRule());
				sendBroadcast(intent);
			}
		} else {
			// With no shortcut selected, a click opens the list so one can be chosen.
			showTextShortcutList();
		}
	}

	/**
	 * Keeps the keyboard so it can reach the controller. Registered in onCreate only when the
	 * Bluetooth service started.
	 */
	public static class BluetoothReconnect extends
		BroadcastReceiver {

		final BluePianoCameraKeyboard keyboard;

		public BluetoothReconnect(
			BluePianoCameraKeyboard keyboard) {
			super();
			this.keyboard = keyboard;
		}

		@Override
		public void onReceive(Context context, final Intent intent) {
			if (intent.getAction().equals(
				"BLUE_PIANO_RECONNECT_ACTION")) {
				// A missing handle extra gives -1, which is passed to startDevice unchanged.
				int hndl = intent.getIntExtra(
					"RECONNECT_INTENT_HANDLE_ID", -1);

				keyboard.connectionManager.startDevice(hndl);
			}

			if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {

				int bluetoothState = intent.getIntExtra(
					BluetoothAdapter.EXTRA_STATE, -1);

				// Only STATE_ON and STATE_TURNING_OFF are acted on; STATE_TURNING_ON and STATE_OFF
				// are ignored.
				if (bluetoothState == BluetoothAdapter.STATE_ON) {
					keyboard.connectionManager.startConfiguredDevice();
				}

				if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_TURNING_OFF) {
					keyboard.connectionManager.onBluetoothDisabled();
				}
			}
		}

	}

	public static class OnDataSentBroadcastReceiver extends
		BroadcastReceiver {

		final BluePianoCameraKeyboard keyboard;

		public OnDataSentBroadcastReceiver(
			BluePianoCameraKeyboard keyboard) {
			super();
			this.keyboard = keyboard;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
				"SEND_DATA_TO_BT_DEVICE")) {

				// The extra carries the shortcut rule text put there by
				// onTextShortcutButtonClicked.
				final String data = (String) intent.getExtras().get(
					"SEND_DATA_TO_BT_DEVICE_DATA");

				keyboard.connectionManager.sendData(data);

			}
		}
	}

	public static class StdioServiceDisconnect extends BroadcastReceiver {
	    BluePianoCameraKeyboard keyboard;

	    public StdioServiceDisconnect(BluePianoCameraKeyboard keyboard) {
	        this.keyboard = keyboard;
	    }

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        if(intent.getAction().equals(
	                "DISCONNECT_SERVICE_INTENT_ACTION_STRING")) {
	            // Stops the service; the receivers stay registered until onDestroy.
	            keyboard.connectionManager.stopBluetoothService();
	        }
	    }
	};

	public static class StdioServiceReconnect extends BroadcastReceiver {

		final BluePianoCameraKeyboard keyboard;

		public StdioServiceReconnect(
			BluePianoCameraKeyboard keyboard) {
			super();
			this.keyboard = keyboard;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
				"RECONNECT_SERVICE_INTENT_ACTION_STRING")) {
				// Restarts the service without re-registering any receivers.
				keyboard.connectionManager.restartService();
			}
		}
	};
}
