/*
 * Extends the flavour application only to null out static fields through ReflectionHelpers before
 * the normal onCreate runs. resetSingletons is package-visible, so the billing test application
 * can apply the same reset.
 */
package com.milerio.bluepiano.barcodekbd;

import static org.robolectric.util.ReflectionHelpers.setStaticField;

import com.milerio.android.barcodekbd.KeyboardTestApplication;
import com.milerio.comm.bluetooth.BluetoothProvider;
import com.milerio.stdio.PlatformCharacteristics;
import com.milerio.stdio.adapter.Bluetooth;
import com.milerio.stdio.android.service.StdIOServiceClient;

/** The BluePiano flavour; first clears the singletons that Robolectric keeps between tests. */
public class BluePianoTestApplication extends BluePianoApplication {

	@Override
	public void onCreate() {
		// Runs first, so super.onCreate builds new instances instead of finding ones left from an
		// earlier test.
		resetSingletons();
		super.onCreate();
	}

	static void resetSingletons() {
		// The shared keyboard reset comes first, then the flavour's own statics. The field names
		// are given as strings and must match the classes' private fields exactly.
		KeyboardTestApplication.resetSingletons();
		setStaticField(BluePianoCameraConfiguration.class, "bluePianoInstance", null);
		setStaticField(PlatformCharacteristics.class, "instance", null);
		setStaticField(Bluetooth.class, "service", null);
		setStaticField(BluetoothProvider.class, "instance", null);
		setStaticField(StdIOServiceClient.class, "service", null);
		setStaticField(StdIOServiceClient.class, "state", 0); // disconnected
		setStaticField(BluePianoDeviceController.class, "bluetoothService", null);
	}
}
