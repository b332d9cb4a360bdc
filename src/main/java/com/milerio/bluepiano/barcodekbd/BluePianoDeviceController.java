/*
 * Links keyboard-style barcode input to a Bluetooth StdIO device: it binds a StdIOServiceClient,
 * opens and starts the device read from the preferences, turns key-script text into bytes to
 * write, and turns service callbacks into user notifications. deviceHandleId and currentDevice
 * hold the device in use. reconnectHandleId and the reconnecting flag, set by startDevice and
 * onStateChanged, choose which texts, counts and delays onConnectionAttempt and onConnectionFailed
 * show. deviceTasks holds removals until onStateChanged reports the state they wait for, and
 * pendingReconnects records the clients connected in server mode, which sendData needs before it
 * writes. startBluetoothService must run before stopBluetoothService or restartService, and
 * registerReceivers hooks the preference changes that stop, remove and restart the device.
 */
package com.milerio.bluepiano.barcodekbd;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.milerio.android.AppInfo;
import com.milerio.android.barcodekbd.CameraKeyboard;
import com.milerio.android.barcodekbd.NotificationDefaults;
import com.milerio.android.barcodekbd.StringRes;
import com.milerio.android.barcodekbd.XmlResourceIds;
import com.milerio.android.barcodekbd.keys.DelayAction;
import com.milerio.android.barcodekbd.keys.KeyAction;
import com.milerio.android.barcodekbd.keys.KeyEventAction;
import com.milerio.android.barcodekbd.keys.KeyNameAction;
import com.milerio.android.barcodekbd.keys.KeyScript;
import com.milerio.android.barcodekbd.keys.TextAction;
import com.milerio.android.barcodekbd.scandata.RawScanData;
import com.milerio.android.util.HexString;
import com.milerio.bluepiano.barcodekbd.activity.CameraKeyboardPreferences;
import com.milerio.bluepiano.barcodekbd.notify.BluePianoNotifier;
import com.milerio.bluepiano.barcodekbd.notify.HandleStatus;
import com.milerio.bluepiano.barcodekbd.notify.LabelCode;
import com.milerio.bluepiano.barcodekbd.notify.MessageType;
import com.milerio.bluepiano.barcodekbd.notify.NotificationIds;
import com.milerio.bluepiano.barcodekbd.notify.StopOrRemove;
import com.milerio.bluepiano.barcodekbd.keys.KeySequenceParser;
import com.milerio.bluepiano.barcodekbd.shortcut.StdIoPreferences;
import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;
import com.milerio.stdio.adapter.AdapterState;
import com.milerio.stdio.adapter.Bluetooth;
import com.milerio.stdio.android.ErrorParcel;
import com.milerio.stdio.android.preference.DeviceConfigStore;
import com.milerio.stdio.android.preference.activity.BluetoothClientPreferences;
import com.milerio.stdio.android.preference.activity.BluetoothServerPreferences;
import com.milerio.stdio.android.service.ServiceEventListener;
import com.milerio.stdio.android.service.StdIOServiceClient;
import com.milerio.stdio.connection.DataSourceType;
import com.milerio.stdio.device.DeviceSettings;
import com.milerio.stdio.device.DeviceState;
import com.milerio.stdio.error.AdapterException;
import com.milerio.stdio.error.ConnectionError;
import com.milerio.stdio.error.ContentException;
import com.milerio.stdio.error.DeviceNotConfiguredException;
import com.milerio.stdio.error.DeviceNotStartedException;
import com.milerio.stdio.error.DeviceNotStoppedException;
import com.milerio.stdio.error.ErrorSource;
import com.milerio.stdio.error.InvalidHandleException;
import com.milerio.stdio.error.KeyNotFoundException;
import com.milerio.stdio.error.NoClientConnectedException;
import com.milerio.stdio.error.ServiceException;
import com.milerio.stdio.error.ServiceNotConnectedException;
import com.milerio.stdio.error.UnexpectedException;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

/**
 Class handles BlueToothService control and status changes via intents
 */
public final class BluePianoDeviceController  implements SharedPreferences.OnSharedPreferenceChangeListener
{
	static Logger logger = LoggerFactory.getLogger("TEC-IT BluePiano");
	/**
	 * Shared by every instance and null until startBluetoothService creates it; sendData,
	 * startConfiguredDevice and onSharedPreferenceChanged return early while it is null, so those
	 * calls do nothing before the service is created.
	 */
	static StdIOServiceClient bluetoothService = null; //bluetooth connection

	/**
	 * Copies of the NotificationDefaults resource ids; onServiceDisconnected passes TITLE_ALERT
	 * and ICON_ALERT to the notifier.
	 */
	public static final int TITLE_DEFAULT = NotificationDefaults.title_default;
	public static final int ICON_DEFAULT = NotificationDefaults.icon_default;
	public static final int TEXT_DEFAULT = NotificationDefaults.text_default;

	public static final int ICON_ALERT = NotificationDefaults.icon_alert;
	public static final int ACTION_DEFAULT = NotificationDefaults.action_default;
	public static final int ACTION_ALERT = NotificationDefaults.action_alert;

	public static final int TEXT_ALERT = NotificationDefaults.text_alert;
	public static final int TITLE_ALERT = NotificationDefaults.title_alert;


	BluePianoNotifier notifier = null;

	/**
	 * -1 means no device is in use; startDevice sets it, removeDevice clears it when it closes
	 * this handle, and restartService resets it. sendData treats any negative value as "not
	 * configured".
	 */
	int deviceHandleId = -1; //current device id (device in use)
	/**
	 * Set by startDevice once a handle and its settings are loaded; onStateChanged,
	 * onConnectionAttempt and onConnectionFailed only treat events for this handle as part of a
	 * reconnect.
	 */
	private int reconnectHandleId = -1; //handle of the device that was last started
	/**
	 * Becomes true when the reconnect handle reports STARTED or RECONNECTING, and false on ERROR
	 * or when the device preference changes. It selects reconnect counts and delays over connect
	 * ones.
	 */
	private boolean reconnecting = false;
	/**
	 * Last attempt number passed to onConnectionAttempt; onConnectionFailed compares it with the
	 * configured attempts to tell whether more attempts follow.
	 */
	private int connectionAttempts = 0;
	private final String appName = AppInfo.getInstance().getAppName();

	private DeviceConfigStore preferenceHelper; //stdIo preference helper
	Context context; //application context
	private DeviceSettings currentDevice; // cached device
	private ServiceEventListener stdioService; //listener interface used by StdIO
	private CameraKeyboard cameraKeyboard; //keyboard

	private SharedPreferences defaultPreferences;
	/**
	 * Created lazily by registerReceivers; unregisterReceivers returns at once while it is still
	 * null.
	 */
	private List receivers; //intent receivers
	/**
	 * HandleStatus entries queued by removeDevice when the device is not yet STOPPED;
	 * onStateChanged runs and drops an entry when the awaited state arrives.
	 */
	private List deviceTasks; // list tasks to stop and remove a device
	/**
	 * One LabelCode(name, handle) per client connected while in server mode; entries are added by
	 * onServerClientConnected and dropped by onServerClientDisconnected.
	 */
	private List pendingReconnects; // connected clients of the bluetooth server

	/**
	 * Reset to 0 by each sendData call and overwritten by every DelayAction in buildKeyBytes, so
	 * the last delay in a script wins. A value above 0 defers the whole write through a timer.
	 */
	private long sendWaitTime; //delay time before writing data

	public BluePianoDeviceController(Context appContext, ServiceEventListener stdioListener, CameraKeyboard keyboard)
	{
		context = appContext;
		stdioService = stdioListener; //interface
		cameraKeyboard = keyboard;
		// initialize must run here because every other method uses the preferences, the notifier
		// and the task lists it creates.
		initialize();
	}

	/**
	 Initialize BluePianoBarcodeKeyboard settings and BluePianoBarcodeKeyboard notifier
	 */
	private void initialize()
	{
		// With readAgain false, Android applies the XML defaults only if they have never been
		// applied, so values the user changed are kept.
		PreferenceManager.setDefaultValues(context, XmlResourceIds.preferences_keyboard, false);
		PreferenceManager.setDefaultValues(context, XmlResourceIds.preferences_device, false);

		defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context); //device settings
		preferenceHelper = new DeviceConfigStore(context); //stdIO device helper

		notifier = new BluePianoNotifier(context, 666666); //notifications manager
		// restartService calls initialize again, which replaces the notifier and both lists, so
		// queued removals and recorded server clients are dropped on a restart.
		deviceTasks = new ArrayList();
		pendingReconnects = new ArrayList();
	}

	/**
	 * Start Blue Tooth service: binds the StdIOServiceClient if the system has a BT adapter.
	 * @return true if BT service is bound, false if it cannot start BT
	 */
	final boolean startBluetoothService()
	{
		// Without an adapter no client is created and bluetoothService keeps its earlier value, so
		// a first call that fails here leaves it null.
		if (Bluetooth.getState() == AdapterState.NOT_AVAILABLE)
		{
			logger.error("No BT Adapter supported by the system!");
			notifier.showNoAdapterNotification();
			return false;
		}
		else
		{
			// The client gets the listener passed to the constructor, so service callbacks reach
			// that listener rather than this class directly.
			bluetoothService = new StdIOServiceClient(stdioService);
			bluetoothService.bind(context);
		}
		return true;
	}

	/**
	 Stop Blue Tooth service
	 */
	final void stopBluetoothService()
	{
		// Requires startBluetoothService to have set bluetoothService first.
		bluetoothService.unbind(context);
	}

	/**
	* Closes a device, or queues the removal until the device is stopped
	* @param deviceHandle
	*/
	private void removeDevice(int deviceHandle)
	{
		try
		{
			// Negative handles and an empty open-device set are only logged; no task is queued in
			// either case.
			if (deviceHandle >= 0)
			{
				if(StdIOServiceClient.getOpenCount() > 0) //size
				{
					// A device that is not open, or is open but not yet STOPPED, is queued as a
					// REMOVE task with its current status. onStateChanged calls removeDevice again
					// when that handle reports STOPPED.
					if (!StdIOServiceClient.isOpen(deviceHandle)
							|| !StdIOServiceClient.getStatus(deviceHandle).equals(DeviceState.STOPPED))
					{
						deviceTasks.add(new HandleStatus(deviceHandle, StdIOServiceClient.getStatus(deviceHandle), StopOrRemove.REMOVE));
						return;
					}
					logger.debug("removeDevice list before=" + StdIOServiceClient.getOpenCount());

					StdIOServiceClient.closeDevice(deviceHandle);
					logger.debug("removeDevice list after=" + StdIOServiceClient.getOpenCount());

					// Only the handle in use clears the cached settings; after this sendData sees
					// deviceHandleId < 0 and asks for configuration.
					if(deviceHandleId == deviceHandle) //now device does not exist anymore so we can nullify
					{
						deviceHandleId = -1;
						currentDevice = null;
					}
				}
				else
				{
					logger.error("RemoveDevice - empty lists!");
				}
			}
			else
			{
				logger.error("deviceHandleID < 0");
			}
		}
		catch (InvalidHandleException | DeviceNotStoppedException deviceEx)
		{
			logger.error(deviceEx.getMessage());
		}
		catch (ServiceNotConnectedException serviceEx)
		{
			logger.error(serviceEx.getMessage());
			notifier.showReconnectNotification(serviceEx.getMessage());
		}
	}

	/**
	 * Stop an open StdIO BT device
	 * @param deviceHandle
	 */
	private void stopDevice(int deviceHandle)
	{
		logger.error("stopStdioDevice, deviceHandle=" + deviceHandle);
		try
		{
			// Negative or unopened handles are ignored. The stop is only requested here; the
			// STOPPED state arrives later through onStateChanged.
			if (deviceHandle >= 0)
			{
				//check if deviceHandle is open
				if (StdIOServiceClient.isOpen(deviceHandle))
				{
					StdIOServiceClient.stopDevice(deviceHandle);
				}
			}
		}
		catch (InvalidHandleException | DeviceNotStartedException startEx)
		{
			logger.error(startEx.getMessage());
		}
		catch (ServiceNotConnectedException serviceEx)
		{
			logger.error(serviceEx.getMessage());
			notifier.showReconnectNotification(serviceEx.getMessage());
		}
	}

	/**
	* Start an StdIO device
	* Check if current device is set, if not, show a notification that opens the settings
	* @param deviceHandle
	*/
	final void startDevice(int deviceHandle)
	{
		logger.error("startStdIODevice, deviceHandleID=" + deviceHandle);
		try
		{
			// First phase: find the handle and settings to use; the second phase below starts the
			// device. The inner catches only log, so the second phase still runs with whatever
			// handle and settings remain.
			try
			{
				//get current open stdIO device
				if(StdIOServiceClient.getOpenCount() <= 0) //size
				{
					currentDevice = preferenceHelper.readSingleDevice(); //get new device from settings
					//only bluetooth devices are supported
					if (currentDevice.getDataSourceType() == DataSourceType.BLUETOOTH_CLIENT || currentDevice.getDataSourceType() == DataSourceType.BLUETOOTH_SERVER)
					{
						deviceHandleId = StdIOServiceClient.openDevice(currentDevice);
					}
					else
					{
						String errorString = context.getResources().getString(StringRes.wrong_datasource,
								currentDevice.getDataSourceType().toString());
						notifier.showSettingsNotification(errorString, StringRes.datasource_wrong_info);
						logger.error("getDevice - no BT settings loaded");
					}
				}
				else
				{
					// An already open handle is reused together with its stored settings instead
					// of reading the preferences again.
					if (StdIOServiceClient.isOpen(deviceHandle)) //open already
					{
						deviceHandleId = deviceHandle;
						currentDevice = StdIOServiceClient.getDeviceSettings(deviceHandle);
						logger.debug("Load device with handleID: " + deviceHandleId);
					}
					//need to load device from settings again and open new deviceHandle ID
					else
					{
						currentDevice = preferenceHelper.readSingleDevice(); //get new device from settings
						deviceHandleId = StdIOServiceClient.openDevice(currentDevice);
						logger.debug("Load new Device from Settings. HandleID: " + deviceHandleId);
					}
				}
			}
			catch (ContentException | KeyNotFoundException | UnexpectedException | InvalidHandleException getEx)
			{
				logger.error(getEx.getMessage());
			}
			catch (ServiceNotConnectedException serviceEx)
			{
				logger.error(serviceEx.getMessage());
				notifier.showReconnectNotification(serviceEx.getMessage());
			}

			// Both are needed to start; if either is missing the user gets the configuration
			// notification.
			if((this.deviceHandleId >= 0) && (currentDevice != null)) //make sure currentDevice is loaded and != -1
			{
				// Marks this handle as the reconnect target that later state and connection
				// callbacks are compared with.
				this.reconnectHandleId = deviceHandleId; //this is the selected device

				if(StdIOServiceClient.isOpen(this.deviceHandleId))
				{
					// A device that is already STARTED is only logged and left running.
					if (StdIOServiceClient.getStatus(deviceHandleId).equals(DeviceState.STARTED))
					{
						logger.error(currentDevice.getDeviceName() + " already running: State=" + DeviceState.STARTED);
					}

					// Only STOPPED or ERROR lead to a start; reopening first hands the current
					// settings to the service before startDevice. Other states leave the device as
					// it is.
					if ((StdIOServiceClient.getStatus(deviceHandleId).equals(DeviceState.STOPPED))
							|| StdIOServiceClient.getStatus(deviceHandleId).equals(DeviceState.ERROR))
					{
						StdIOServiceClient.reopenDevice(deviceHandleId, currentDevice);
						StdIOServiceClient.startDevice(deviceHandleId);
						return;
					}
				}
				else
				{
					logger.error("No device loaded that can be started");
				}
			}
			else
			{
				showConfigNotification();
			}
		}
		catch (DeviceNotConfiguredException configEx)
		{
			showConfigNotification();
			logger.error(configEx.getMessage());
		}
		catch (ServiceNotConnectedException serviceEx)
		{
			logger.error(serviceEx.getMessage());
			notifier.showReconnectNotification(serviceEx.getMessage());
		}
		catch (UnexpectedException | InvalidHandleException getEx)
		{
			logger.error(getEx.getMessage());
		}
		catch (DeviceNotStoppedException startEx)
		{
			logger.error(startEx.getMessage());
		}
	}

	/**
	 * @return name of device - if closed returns: Device Name
	 */
	private String getDeviceName()
	{
		// Used for notification texts; a bad handle or missing service yields the placeholder
		// instead of failing the caller.
		try
		{
			return StdIOServiceClient.getDeviceSettings(deviceHandleId).getDeviceName();
		}
		catch (InvalidHandleException | ServiceNotConnectedException handleEx)
		{
			logger.error(handleEx.getMessage());
			return "[Device Name]";
		}
	}

	/**
	 * Parses data into a KeyScript, runs it through KeySimulator against an empty scan, and
	 * flattens the resulting actions into one byte array. The readable form of each action is
	 * appended to text for notifications.
	 */
	private byte[] buildKeyBytes(String data, StringBuilder text)
	{
		List keyList = new ArrayList();
		// The empty scan means the script text itself is the payload and no barcode content is
		// merged in.
		RawScanData barcodeString = RawScanData.create("", null); //send data as is
		KeySimulator keySimulator = KeySimulator.create(cameraKeyboard);

		List keyEventTextList = new ArrayList(); // new key text list

		KeyScript keyScript = KeySequenceParser.create(data, keyEventTextList);
		logger.debug("rules size:" + keyScript.entryCount() + " keyEventTextList size=" +keyEventTextList.size());

		List dataList = keySimulator.buildKeySequence(keyScript,
				barcodeString, keyEventTextList).getActions();
		logger.debug("dataList size=" +dataList.size());

		for(KeyAction currentAction: (List<KeyAction>) dataList)
		{
			// Starts empty so an action that adds no bytes, such as a delay, contributes nothing
			// to keyList.
			char []keyString= {};

			if(currentAction instanceof TextAction)
			{
				TextAction textAction = (TextAction)currentAction;
				String myString = textAction.getText();
				keyString = myString.toCharArray();  //text, or key name / character
				text.append(myString);
			}
			else if (currentAction instanceof KeyEventAction)
			{
				// A key that types a character (e.g. ${TAB}) goes out as that character.
				String keyText = ((KeyEventAction) currentAction).getText();
				keyString = keyText.toCharArray();
				text.append(keyText);
			}
			else if (currentAction instanceof DelayAction)
			{
				DelayAction message = (DelayAction)currentAction;
				// A delay adds no bytes; it only sets the wait that sendData applies to the whole
				// write.
				sendWaitTime = message.getDelay();
			}
			else if(currentAction instanceof KeyNameAction)
			{
				KeyNameAction keyNameAction = (KeyNameAction)currentAction;
				HexString hexValues = keyNameAction.getKey();
				byte[] bytesToSend = hexValues.toBytes();
				keyString = new char[bytesToSend.length];
				for(int i = 0; i < bytesToSend.length; i++) //add value for each byte
				{
					// Casting a byte to char sign-extends, e.g. 0x80 (-128) becomes U+FF80. The
					// byte cast below keeps the low 8 bits, so it becomes 0x80 again and the key
					// bytes pass through unchanged.
					keyString[i] = (char) bytesToSend[i];
				}
				// The readable text shows key bytes as spaced hex instead of raw characters.
				text.append(hexValues.toSpacedHex());
			}

			//add key Byte values for char Array
			for (int j = 0; j < keyString.length; j++)
			{
				// Keeps only the low 8 bits of each char: 'é' (U+00E9) becomes 0xE9, while U+20AC
				// becomes 0xAC.
				keyList.add((byte)keyString[j]);
			}
		}

		// An empty array means the script produced no bytes; sendData reports that as wrong
		// content.
		byte[]keyBytes = new byte[keyList.size()];
		for(int k = 0; k < keyList.size(); k++)
		{
			keyBytes[k] = (Byte)keyList.get(k);
		}

		return keyBytes;
	}

	/**
	 * Send data through BluetoothService
	 */
	final void sendData(String inData)
	{
		if (bluetoothService == null)
		{
			return;
		}

		//init wait_send time
		sendWaitTime = 0;

		if(inData != null && !inData.isEmpty())
		{
			String message = "";
			String deviceName = getDeviceName();
			StringBuilder text = new StringBuilder();
			boolean sendData = false;
			// Bytes are built before the adapter is checked so the readable text is available for
			// every message below.
			byte[] keyBytes = buildKeyBytes(inData, text); //list used for writing bytes

			try
			{
				String readableText = text.toString(); //separated text
				if(keyBytes.length > 0)
				{
					// Each case decides whether to write (sendData) and, when not, which message
					// the device notification shows.
					switch (Bluetooth.getState())
					{
						case DISABLED:
							notifier.showBluetoothDisabledNotification();
							message = context.getResources().getString(StringRes.bd_app_disabled, readableText);
							break;

						case READY:
							// Also taken when the cached settings report an unusable data source.
							// A handle with null settings passes this check.
							if ((deviceHandleId < 0) || (currentDevice != null && !currentDevice.isDataSourceUsable()))
							{
								showConfigNotification();
								message = context.getResources().getString(StringRes.bd_no_datasource, readableText);
							}
							else
							{
								// In server mode a write needs at least one client recorded by
								// onServerClientConnected; the break leaves the switch with
								// sendData still false.
								if ((currentDevice != null) && (currentDevice.getDataSourceType() == DataSourceType.BLUETOOTH_SERVER))
								{
									if (pendingReconnects.isEmpty())
									{
										message = context.getResources().getString(StringRes.bd_no_client_connected, readableText);
										break;
									}
								}

								//a client device has to be STARTED before data can be written
								else if(StdIOServiceClient.getStatus(deviceHandleId) != DeviceState.STARTED)
								{
									message = context.getResources().getString(StringRes.bd_not_ready, readableText, deviceName);
									break;
								}
								sendData = true;
							}
							break;

						case NOT_AVAILABLE:
							notifier.showNoAdapterNotification();
							message = context.getString(StringRes.bd_no_adapter);
							break;

						default:
							message = "Fatal Error: StdIOBluetoothAdapter State=" + Bluetooth.getState();
							logger.error(message);
							break;
					}

					// Every path above that did not set sendData shows a device notification,
					// including the disabled and no-adapter cases, which also show their own
					// notification.
					if(!sendData)
					{
						notifier.showDeviceNotification(message, deviceName);
					}
				}
				else
				{
					message = context.getResources().getString(StringRes.bd_wrong_content, inData);
					notifier.showConnectionNotification(message);
					logger.error("sendDataToBtDevice not possible: data=" + inData);
					sendData = false;
				}

				//Device ready
				if (sendData)
				{
					logger.info("sendDataToBtDevice: waitTime = " + sendWaitTime);
					// A delay hands the bytes to a SendDataTask on a new daemon Timer, which does
					// not keep the process alive; without a delay the write happens now on this
					// thread.
					if (sendWaitTime > 0)
					{
						 SendDataTask myTask = new SendDataTask(this, keyBytes, text, deviceName);
						 Timer myTimer = new Timer(true); //create when needed
						 myTimer.schedule(myTask, sendWaitTime);
					}
					else
					{
						StdIOServiceClient.writeData(deviceHandleId, keyBytes, keyBytes.length); //write byte string
					}
				}
			}
			catch (InvalidHandleException | DeviceNotStartedException handleEx)
			{
				logger.error(handleEx.getMessage());
				message = context.getResources().getString(StringRes.bd_not_ready, text, deviceName);
				notifier.showDeviceNotification(message, deviceName);
			}
			catch (ServiceNotConnectedException serviceEx)
			{
				logger.error(serviceEx.getMessage());
				notifier.showReconnectNotification(serviceEx.getMessage());
			}
			catch (NoClientConnectedException noclientex)
			{
				logger.error(noclientex.getMessage());
				message = context.getResources().getString(StringRes.bd_no_client_connected, text);
				notifier.showDeviceNotification(message, deviceName);
			}
		}
		else
		{
			// Null and empty input both report wrong content with a fixed text and send nothing.
			String message = context.getResources().getString(StringRes.bd_wrong_content, "Empty String");
			notifier.showConnectionNotification(message);
			logger.error("sendDataToBtDevice: data null or Empty String!");
		}
	}

	final void onServiceConnected()
	{
		logger.info("Bluetooth Service Connected!");
		// A disabled adapter goes through onError with a built error parcel, the same path
		// onBluetoothDisabled uses; READY starts the configured device and any other state is only
		// logged.
		if(Bluetooth.getState() == AdapterState.DISABLED)
		{
			logger.info("Bluetooth disabled, show user notification!");
			onError(-1, new ErrorParcel(new ServiceException(new AdapterException(AdapterState.DISABLED))));
		}
		else
		{
			if(Bluetooth.getState() == AdapterState.READY)
			{
				logger.info("Bluetooth enabled, try starting device!");
				startDevice(-1);
			}
			else
			{
				logger.error("Bluetooth state: " + Bluetooth.getState().toString());
			}
		}
	}

	final void onServiceDisconnected()
	{
		Intent finalIntent = new Intent("RECONNECT_SERVICE_INTENT_ACTION_STRING");
		// FLAG_CANCEL_CURRENT cancels a matching earlier PendingIntent before creating this one.
		// onError and onConnectionLost use request code 666 with a different action, so they do
		// not match and do not replace it.
		PendingIntent finalAlertIntent
				= PendingIntent.getBroadcast(context, 666, finalIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		notifier.showNotification(StringRes.service_disconnected_title, StringRes.service_disconnected_text,
				StringRes.service_disconnected_action, TITLE_ALERT, ICON_ALERT, finalAlertIntent);
		logger.error("Bluetooth Service Disconnected!");
	}

	/**
	 * Check if service is connected and rebind it if disconnected
	 */
	protected final void restartService()
	{
		// getOpenCount serves as a probe: if it returns, the service is connected and nothing else
		// happens.
		try
		{
			//test if connected
			StdIOServiceClient.getOpenCount();
			return;
		}
		catch(ServiceNotConnectedException serviceEx)
		{
			logger.error(serviceEx.getMessage());
			// Cancels all notifications, resets the handle, re-creates notifier and lists, then
			// rebinds with the existing client, so startBluetoothService must have run before.
			onDisconnect();

			//reset handle id
			deviceHandleId = -1;
			//reload defaults
			initialize();

			bluetoothService.bind(context);
		}
	}

	/**
	 Show a notification for an error of the StdIO service
	 @param handleID handle of the device
	 @param errorMessage the error
	 */
	final void onError(int handleID, ErrorParcel errorMessage)
	{
		logger.error("Bluetooth Error: " + errorMessage.getMessage());
		// Three cases: a disabled adapter, too many connection attempts (reconnect prompt), and
		// all other errors, which are split by server mode.
		if(errorMessage.getAdapterState() == AdapterState.DISABLED)
		{
			notifier.showBluetoothDisabledNotification();
		}
		else
		{
			if(errorMessage.getErrorType() == ErrorSource.MAX_CONNECTION_ATTEMPTS)
			{
				logger.error("onError: MAX_CONNECTION_ATTEMPTS: " + errorMessage.getMessage());

				Intent inIntent = new Intent("BLUE_PIANO_RECONNECT_ACTION");
				// The handle goes into the extra so the reconnect broadcast names the device that
				// failed.
				inIntent.putExtra("RECONNECT_INTENT_HANDLE_ID", handleID);
				PendingIntent reconnectIntent
						= PendingIntent.getBroadcast(context, 666, inIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				try
				{
					String deviceName = StdIOServiceClient.getDeviceSettings(handleID).getDeviceName();
					String title = context.getResources().getString(StringRes.notification_title_reconnect, deviceName);
					CharSequence label  = context.getText(StringRes.notification_action_reconnect);
					notifier.showMessageNotification(title, label, reconnectIntent, NotificationIds.ERROR, handleID);
				}
				catch (InvalidHandleException handleEx)
				{
					logger.error(handleEx.getMessage());
				}
				catch (ServiceNotConnectedException serviceEx)
				{
					logger.error(serviceEx.getMessage());
					notifier.showReconnectNotification(serviceEx.getMessage());
				}

			}
			else
			{
				// Server mode shows a settings notification for a known data-source error and then
				// always an error notification that opens the keyboard preferences.
				if(currentDevice != null && currentDevice.getDataSourceType() == DataSourceType.BLUETOOTH_SERVER)
				{
					if(errorMessage.getDataSourceError() != null)
					{
						switch (errorMessage.getDataSourceError())
						{
							case NO_CLIENT_CONNECTED:
								String infoString = context.getResources().getString(StringRes.bd_status_no_client_connected);
								notifier.showSettingsNotification(infoString, StringRes.bd_status_no_client_connected);
								break;
							default:
								String errorString = context.getResources().getString(StringRes.bd_error, errorMessage.getMessage());
								notifier.showSettingsNotification(errorString, StringRes.bd_error_info);
								break;
						}
					}

					Intent preferenceIntent = new Intent(context, CameraKeyboardPreferences.class);
					preferenceIntent.putExtra("CALLED_FROM_NOTIFICATION", true);
					PendingIntent innerBtIntent = PendingIntent.getActivity(context,
							0, preferenceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
					notifier.showErrorNotification(errorMessage.getMessage(),
							"Error number "+errorMessage.getCode(), innerBtIntent, NotificationIds.ERROR, -1);
				}
				else
				{
					logger.error("onError: Default: " + errorMessage.getMessage());
					// This local shadows the field, so the cached currentDevice is not changed
					// here.
					DeviceSettings currentDevice = null;
					try
					{
						currentDevice = StdIOServiceClient.getDeviceSettings(handleID);
					}
					catch (InvalidHandleException handleEx)
					{
						logger.error(handleEx.getMessage());
					}
					catch (ServiceNotConnectedException serviceEx)
					{
						notifier.showReconnectNotification(serviceEx.getMessage());
					}

					Intent preferenceIntent = null;
					// Picks the preference screen: a Bluetooth client opens client settings, any
					// other known type opens server settings, and an unknown handle opens the
					// keyboard preferences.
					if (currentDevice != null)
					{
						if(currentDevice.getDataSourceType() == DataSourceType.BLUETOOTH_CLIENT)
						{
							logger.error("onError: Default: innerIntent=BluetoothClientPreferences");
							preferenceIntent = new Intent(context, BluetoothClientPreferences.class);
						}
						else
						{
							logger.error("onError: Default: innerIntent=BluetoothServerPreferences");
							preferenceIntent = new Intent(context, BluetoothServerPreferences.class);
						}
					}
					else
					{
						logger.error("onError: Default: innerIntent=CameraKeyboardPreferences");
						preferenceIntent = new Intent(context, CameraKeyboardPreferences.class);
					}

					preferenceIntent.putExtra("CALLED_FROM_NOTIFICATION", true);
					PendingIntent innerBtIntent = PendingIntent.getActivity(context,
							0, preferenceIntent, PendingIntent.FLAG_CANCEL_CURRENT);

					notifier.showErrorNotification(errorMessage.getMessage(),
							"Error number "+errorMessage.getCode(), innerBtIntent, NotificationIds.ERROR, -1);
				}
			}
		}
	}

    /**
     Show a notification in the status bar with a pending intent on the device menu.
     **/
    private void showConfigNotification()
    {
		Intent preferenceIntent = new Intent(context, CameraKeyboardPreferences.class);
		preferenceIntent.putExtra("CALLED_FROM_NOTIFICATION", true);
		PendingIntent innerBtIntent = PendingIntent.getActivity(context,
				0, preferenceIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		// The same text serves as both arguments of the status notification.
		String message = context.getResources().getString(StringRes.status_wrong_config);
		notifier.showStatusNotification(message, message, innerBtIntent, NotificationIds.ERROR); // config info
    }

	/**
	 State change of the StdIO DeviceState

	 @param deviceHandle handle of the StdIO device which has changed
	 @param state new state of the StdIO device
	 */
	final void onStateChanged(int deviceHandle, DeviceState state)
	{
		logger.info("onStateChanged, deviceHandle=" + deviceHandle + " DeviceState=" + state);

		//pending tasks for this device?
		if(!deviceTasks.isEmpty())
		{
			for (int i = 0; i < deviceTasks.size(); i++) {
				if (((HandleStatus) deviceTasks.get(i)).getHandleId() == deviceHandle
						&& ((HandleStatus) deviceTasks.get(i)).getState() != state) {
					switch (((HandleStatus) deviceTasks.get(i)).getTask()) {
						case STOP:
							if (state == DeviceState.STARTED) {
								stopDevice(deviceHandle);
								logger.debug("HandleTask: " + ((HandleStatus) deviceTasks.get(i)).toString());
								// Removing at i and returning at once avoids the index shift a
								// continued loop would hit.
								deviceTasks.remove(i);
								return;
							}
							break;
						case REMOVE:
							if (state == DeviceState.STOPPED) {
								// removeDevice can only append to deviceTasks, so index i still
								// names the same entry when it is removed just after.
								removeDevice(deviceHandle);
								logger.debug("HandleTask: " + ((HandleStatus) deviceTasks.get(i)).toString());
								deviceTasks.remove(i);
								return;
							}
							break;
					}
				}
			}
		}


		DataSourceType deviceType = DataSourceType.BLUETOOTH_SERVER;

		logger.debug("deviceID: " + deviceHandle + " State: " + state + " dviceReconID: " + reconnectHandleId + " reconnecting: " + reconnecting);
		// Events for other handles leave reconnecting as it is. Once the target has been STARTED,
		// later connection attempts for it count as reconnects until an ERROR resets the flag.
		if (deviceHandle == this.reconnectHandleId && state == DeviceState.STARTED)
		{
			reconnecting = true;
			logger.debug("Bluetooth state changed: deviceHandleID: " + deviceHandle + " state: " + state.toString() + " reconnecting: " + reconnecting);
		}

		if (deviceHandle == this.reconnectHandleId && state == DeviceState.RECONNECTING)
		{
			reconnecting = true;
			logger.debug("Bluetooth state changed: deviceHandleID: " + deviceHandle + " state: " + state.toString() + " reconnecting: " + reconnecting);
		}

		if (deviceHandle == this.reconnectHandleId && state == DeviceState.ERROR)
		{
			reconnecting = false;
			logger.debug("Bluetooth state changed: deviceHandleID: " + deviceHandle + " state: " + state.toString() + " reconnecting: " + reconnecting);
		}

		logger.debug("Bluetooth state changed: deviceHandleID: " + deviceHandle + " state: " + state.toString());
	}

    /**
     Show a notification of a connection attempt

     @param handleID handle of the device
     @param attempt attempt number
     */
	final void onConnectionAttempt(int handleID, int attempt)
	{
		// Kept for onConnectionFailed, which compares it with the configured attempts.
		connectionAttempts = attempt;

		DeviceSettings currentDevice = null;
		try
		{
			currentDevice = StdIOServiceClient.getDeviceSettings(handleID);
		}
		catch (ServiceNotConnectedException | InvalidHandleException handleEx)
		{
			logger.error(handleEx.getMessage());
		}

		// Here timeout holds the total number of attempts, shown as "attempt of total": attempt 2
		// with getConnectAttempts() of 5 formats the title with (2, 5). -1 marks an unknown
		// handle.
		int timeout = 0;
		String deviceName = "";
		if(currentDevice == null) //something wrong with handleID
		{
			deviceName = "[device name]";
			timeout = -1;
		}
		else
		{
			logger.debug("onConnectionAttempt Reconnecting=" + reconnecting);
			if (reconnecting)
			{
				timeout = currentDevice.getReconnectAttempts();
			}
			else
			{
				timeout = currentDevice.getConnectAttempts();
			}

			deviceName = currentDevice.getDeviceName();
		}

		logger.debug("Bluetooth Connection device: " + handleID + " attempt: " + attempt);

		String title, label, action, message;
		// Reconnect texts apply only to the reconnect target while reconnecting; every other case
		// uses the connecting texts.
		if (handleID == this.reconnectHandleId && reconnecting)
		{
			title = context.getResources().getString(StringRes.notification_title_attempt, attempt, timeout);
			message = context.getResources().getString(StringRes.bluetooth_reconnecting, deviceName);
			action  = context.getResources().getString(StringRes.notification_action_reconnecting, appName);
			label   = context.getResources().getString(StringRes.bd_reconnect);
		}
		else
		{
			title = context.getResources().getString(StringRes.notification_title_attempt, attempt, timeout);
			message = context.getResources().getString(StringRes.bluetooth_connecting, deviceName);
			action  = context.getResources().getString(StringRes.notification_action_connecting, appName);
			label   = context.getResources().getString(StringRes.bd_connect);
		}
		notifier.showInfoNotification(title, message, action, label);
	}

    /**
     Show a notification of a connection failure

     @param handleID handle of the device
     @param error the error
     */
	final void onConnectionFailed(int handleID, ErrorParcel error)
	{
		DeviceSettings currentDevice = null;
		try
		{
			currentDevice = StdIOServiceClient.getDeviceSettings(handleID);
		}
		catch (ServiceNotConnectedException | InvalidHandleException handleEx)
		{
			logger.error(handleEx.getMessage());
		}

		// Unlike onConnectionAttempt, timeout here is the configured delay before the next try,
		// used in the message.
		int timeout = 0;
		String deviceName = "";
		if(currentDevice == null)
		{
			deviceName = "[device name]";
			timeout = -1;
		}
		else
		{
			if (reconnecting)
			{
				timeout = currentDevice.getReconnectDelay();
			}
			else
			{
				timeout = currentDevice.getConnectDelay();
			}
			deviceName = currentDevice.getDeviceName();
		}

		// reconnecting, more attempts follow
		if ((handleID == this.reconnectHandleId && reconnecting) && currentDevice != null && (currentDevice.getReconnectAttempts() > connectionAttempts))
		{
			String action  = context.getResources().getString(StringRes.notification_action_reconnecting, appName);
			String label    = context.getResources().getString(StringRes.bd_reconnect);
			String message = context.getResources().getString(StringRes.notification_message_failed, deviceName, timeout);
			String title = context.getResources().getString(StringRes.bluetooth_reconnecting, deviceName);

			logger.debug("Bluetooth connection failed - RECONNECTING! (device:" + handleID + ": " + error.getMessage());
			notifier.showAlertNotification(message, title, action, label);
		}
		// connecting, more attempts follow
		else if (error.getErrorType() == ErrorSource.DATASOURCE_ERROR && error.getDataSourceError() == ConnectionError.FAILED
				  && currentDevice != null && currentDevice.getConnectAttempts() > connectionAttempts)
		{
			String action = context.getResources().getString(StringRes.notification_action_connecting, appName);
			String label = context.getResources().getString(StringRes.bd_connect);
			String message = context.getResources().getString(StringRes.bluetooth_reconnect, deviceName, timeout);
			String title = context.getResources().getString(StringRes.bluetooth_reconnecting, deviceName);

			logger.debug("Bluetooth connection failed - new Connecting! (device:" + handleID + ": " + error.getMessage());
			notifier.showAlertNotification(message, title, action, label);
		}
		else if ((handleID == this.reconnectHandleId && reconnecting) && currentDevice != null && (currentDevice.getReconnectAttempts() == connectionAttempts)) //end reconnect settings
		{
			// last reconnect attempt: no further notification
		}
		else if ((error.getErrorType() == ErrorSource.DATASOURCE_ERROR && error.getDataSourceError() == ConnectionError.FAILED)
				 && currentDevice != null && (currentDevice.getConnectAttempts() == connectionAttempts))
		{
			// last connect attempt: no further notification
		}
		else
		{
			logger.error("Bluetooth connection failed (device:" + handleID + ": " + error.getMessage());
			logger.debug("Bluetooth connection failed error:" + error.getErrorType().toString() + "_" + error.getDataSourceError());

			// Any other failure prompts the user to reconnect; the settings are read again and
			// each exception is handled separately.
			try
			{
				String deviceLabel = StdIOServiceClient.getDeviceSettings(handleID).getDeviceName();
				String message = context.getResources().getString(StringRes.bd_error_connecting, deviceLabel);
				notifier.showPromptNotification(message, StringRes.notification_action_reconnect);
			}
			catch (InvalidHandleException hEx)
			{
				logger.error(hEx.getMessage());
			}
			catch (ServiceNotConnectedException cEx)
			{
				logger.error(cEx.getMessage());
				notifier.showReconnectNotification(cEx.getMessage());
			}
		}
	}

    /**
     Show a notification, if the connection is lost

     @param handleID handle of the device
     @param error the error
     */
	final void onConnectionLost(int handleID, ErrorParcel error)
	{
		logger.debug("Bluetooth connection lost: " + error.getMessage());

		try
		{
			// Title and message use the same string resource; the message adds the error text. The
			// reconnect broadcast matches the one in onError but shows under the CONNECTION_LOST
			// id.
			String title = context.getResources().getString(StringRes.bd_android_lost, StdIOServiceClient.getDeviceSettings(handleID).getDeviceName());
			String deviceName = StdIOServiceClient.getDeviceSettings(handleID).getDeviceName();
			String message = context.getResources().getString(StringRes.bd_android_lost, deviceName) + " Grund: " + error.getMessage();

			Intent inIntent = new Intent("BLUE_PIANO_RECONNECT_ACTION");
			inIntent.putExtra("RECONNECT_INTENT_HANDLE_ID", handleID);
			PendingIntent reconnectIntent
					= PendingIntent.getBroadcast(context, 666, inIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notifier.showErrorNotification(message, title, reconnectIntent, NotificationIds.CONNECTION_LOST, handleID);
		}
		catch (InvalidHandleException handleEx)
		{
			logger.error(handleEx.getMessage());
		}
		catch (ServiceNotConnectedException serviceEx)
		{
			logger.error(serviceEx.getMessage());
			notifier.showReconnectNotification(serviceEx.getMessage());
		}
	}

	final void onServerClientConnected(int handleID, String name)
	{
		// Reads the currentDevice field without a null check, so startDevice must have loaded
		// settings before a client connects.
		String message = context.getResources().getString(StringRes.bd_server_client_connected, name);
		notifier.alertUser(message, MessageType.INFO);
		// The short alert comes first, then the notifier's standing notification is cancelled.
		notifier.cancel();

		if(currentDevice.getDataSourceType() == DataSourceType.BLUETOOTH_SERVER)
		{
			// Clients are recorded only in server mode; sendData checks this list before writing.
			pendingReconnects.add(new LabelCode(name, handleID));
		}

	}

	final void onServerClientDisconnected(int handleID, String name)
	{
		String message = context.getResources().getString(StringRes.bd_server_client_disconnected, name);
		notifier.alertUser(message, MessageType.WARNING); // shows warning message

		// Iterator.remove lets matching entries go during the loop without a
		// ConcurrentModificationException; all entries matching both name and handle are removed,
		// duplicates included.
		for(Iterator iterator = pendingReconnects.iterator(); iterator.hasNext();)
		{
			LabelCode myPending = (LabelCode) iterator.next();
			if(myPending.getText().equals(name) && (myPending.getCode() == handleID))
			{
				iterator.remove();
			}
		}
	}

	/**
	*	Hide a notification if the connection is established
	*	@param handleID id of the device
	*/
	final void onConnectionEstablished(int handleID)
	{
		logger.debug("Bluetooth connection established (deviceHandle: " + handleID + ")" );
		try
		{
			String deviceLabel = StdIOServiceClient.getDeviceSettings(handleID).getDeviceName();
			String message = context.getResources().getString(StringRes.bd_connection_established, deviceLabel);
			notifier.alertUser(message, MessageType.INFO);
			notifier.cancel();
		}
		catch (InvalidHandleException h)
		{
			logger.error(h.getMessage());
		}
		catch (ServiceNotConnectedException s)
		{
			logger.error(s.getMessage());
			notifier.showReconnectNotification(s.getMessage());
		}
	}

	/**
	 Inform the user about a successful data transfer

	 @param handleID handle of the device
	 @param numBytes number of bytes sent
	 **/
	final void onDataSent(int handleID, int numBytes)
	{
		// On failure the empty label still goes into the data-sent message.
		String deviceLabel = "";
		try
		{
			deviceLabel = StdIOServiceClient.getDeviceSettings(handleID).getDeviceName();
		}
		catch (ServiceNotConnectedException | InvalidHandleException handleEx)
		{
			logger.error(handleEx.getMessage());
		}

		String message = context.getResources().getString(StringRes.bd_data_sent, numBytes, deviceLabel);
		notifier.alertUser(message, MessageType.INFO);
		logger.debug("Bluetooth: data sent to: " + handleID + " Bytes: " + numBytes);
	}

	/**
	 Inform the user about incoming data

	 @param handleID handle of the device
	 @param numBytes number of incoming bytes
	 **/
	final RawScanData onDataReceived(int handleID, int numBytes)
	{
		// Starts empty so a failed read leaves length 0 instead of null.
		byte[] readBytes = new byte[0];
		String inputData = null;
		logger.debug("Bluetooth: data received from: " + handleID + " Bytes: " + numBytes);

		// read data
		try
		{
			readBytes = StdIOServiceClient.readData(handleID);
		}
		catch (DeviceNotStartedException | InvalidHandleException handleEx)
		{
			logger.error(handleEx.getMessage());
		}
		catch (ServiceNotConnectedException serviceEx)
		{
			logger.error(serviceEx.getMessage());
			notifier.showReconnectNotification(serviceEx.getMessage());
		}

		// The text is built only when the full count arrived; otherwise inputData stays null but
		// the bytes read are still passed on. Example: numBytes 5 with 3 bytes read gives a null
		// string and 3 raw bytes; numBytes 0 with a failed read gives an empty string.
		if (readBytes.length == numBytes)
		{
			inputData = new String(readBytes, Charset.defaultCharset());
		}
		else
		{
			logger.error("Input data not correctly read! Numbytes=" + numBytes + " bytesRead=" + readBytes.length);
		}

		//created scanData with byte[] and String data
		return RawScanData.create(inputData, readBytes);
	}

	/**
	 Start the bluetooth device configured in the settings
	 */
	final void startConfiguredDevice()
	{
		if (bluetoothService == null)
		{
			return;
		}
		// -1 makes startDevice use the already open device or read one from the preferences.
		startDevice(-1);
	}

	/**
	 If Bluetooth is disabled during usage
	 Show a notification that Bluetooth is disabled
	 **/
	final void onBluetoothDisabled()
	{
		// Builds the same disabled-adapter error parcel as onServiceConnected, so both paths share
		// the onError handling.
		onError(-1, new ErrorParcel(new ServiceException(new AdapterException(AdapterState.DISABLED))));
	}



	/**
	 Register receiver in the App context

	 @param context the BT application context
	 @param receiver the receiver for the stdio intent
	 @param filters array of intent filter
	 */
	final void registerReceivers(Context context, BroadcastReceiver receiver, IntentFilter[] filters)
	{
		if(this.receivers == null)
		{
			receivers = new ArrayList();
		}

		// The receiver is registered once per filter but recorded once; Context.unregisterReceiver
		// later removes all of its filters in one call.
		for(int i = 0; i < filters.length; i++)
		{
			context.registerReceiver(receiver, filters[i]);
		}
		receivers.add(receiver); //add local receiver
		// The controller listens for preference changes from the first registration on;
		// onSharedPreferenceChanged acts on the device key.
		defaultPreferences.registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 Unregister receiver in the App context

	 @param context the BT application context
	 */
	final void unregisterReceivers(Context context)
	{
		if(receivers == null)
		{
			return;
		}

		// Receivers are collected and removed after the loop because removing from the list during
		// the for-each would break the iteration.
		List deletedReceivers = new ArrayList();
		for(BroadcastReceiver myReceiver: (List<BroadcastReceiver>)receivers)
		{
			context.unregisterReceiver(myReceiver);
			deletedReceivers.add(myReceiver);
			defaultPreferences.unregisterOnSharedPreferenceChangeListener(this);
		}
		receivers.removeAll(deletedReceivers);
	}

	/**
	 * Logs the saved device settings and cancels all notifications
	 */
	final void onDisconnect()
	{
		String toTest;
		// Logs three stored preference values, with a fixed fallback text when a key is missing,
		// before all notifications are cancelled.
		toTest = defaultPreferences.getString("STDIO.DEVICE0", "ich bin nicht existent");
		logger.debug("OnDisconnect saved value STDIO.DEVICE0: " + toTest);

		toTest = defaultPreferences.getString("STDIO.BLUETOOTH_DEVICE", "ich bin nicht existent");
		logger.debug("OnDisconnect saved value STDIO.BLUETOOTH_DEVICE: " + toTest);

		toTest = defaultPreferences.getString(StdIoPreferences.firstDeviceTypeKey, "ich bin nicht existent");
		logger.debug("OnDisconnect saved value KEY_DEVICE_TYPE: " + toTest);

		//stop notifications
		notifier.cancelAll();
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences prefs, String key)
	{
		// Changes made before the service client exists are ignored.
		if (bluetoothService == null)
		{
			return;
		}
		if(key.equals(StdIoPreferences.firstDeviceTypeKey))
		{
			String value = prefs.getString(key, "NotExist");
			logger.debug("BluePiano.KEY_DEVICE_TYPE changed: " + value);
		}

		// A new device selection stops and removes the current device, then starts from the
		// preferences. If the old device has not reached STOPPED yet, removeDevice queues the
		// removal and onStateChanged finishes it later.
		if(key.equals(StdIoPreferences.firstDeviceKey))
		{
			// Cleared so the new device starts with connect counts and delays rather than
			// reconnect ones.
			reconnecting = false;
			stopDevice(this.deviceHandleId); //still stop currently opened device
			removeDevice(this.deviceHandleId);
			startDevice(-1);
			String value = prefs.getString(key, "NotExist");
			logger.debug("BluePiano.KEY_DEVICE0 changed: " + value);
		}
	}
}
