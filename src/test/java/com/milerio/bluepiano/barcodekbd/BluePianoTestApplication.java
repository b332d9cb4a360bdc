package com.milerio.bluepiano.barcodekbd;

import static org.robolectric.util.ReflectionHelpers.setStaticField;

import com.android.inputmethod.milerio.preferences.KeyboardConfiguration;
import com.milerio.android.CoreTestApplication;
import com.milerio.android.barcodekbd.CameraConfiguration;
import com.milerio.comm.bluetooth.BluetoothProvider;
import com.milerio.stdio.PlatformCharacteristics;
import com.milerio.stdio.adapter.Bluetooth;

/** The BluePiano flavour; first clears the singletons that Robolectric keeps between tests. */
public class BluePianoTestApplication extends BluePianoApplication {

	@Override
	public void onCreate() {
		resetSingletons();
		super.onCreate();
	}

	static void resetSingletons() {
		CoreTestApplication.resetSingletons();
		setStaticField(CameraConfiguration.class, "instance", null);
		setStaticField(BluePianoCameraConfiguration.class, "instance2", null);
		setStaticField(KeyboardConfiguration.class, "s_instance", null);
		setStaticField(PlatformCharacteristics.class, "instance", null);
		setStaticField(Bluetooth.class, "service", null);
		setStaticField(BluetoothProvider.class, "instance", null);
	}
}
