package com.milerio.bluepiano.barcodekbd;

import com.milerio.bluepiano.barcodekbd.billing.BluePianoInAppBillingApplication;

/** The BluePiano flavour with in-app purchase; first clears the singletons that Robolectric keeps between tests. */
public class BluePianoBillingTestApplication extends BluePianoInAppBillingApplication {

	@Override
	public void onCreate() {
		BluePianoTestApplication.resetSingletons();
		super.onCreate();
	}
}
