package com.milerio.bluepiano.barcodekbd;

/** The MESHConnect flavour; first clears the singletons that Robolectric keeps between tests. */
public class MESHConnectTestApplication extends MESHConnectApplication {

	@Override
	public void onCreate() {
		BluePianoTestApplication.resetSingletons();
		super.onCreate();
	}
}
