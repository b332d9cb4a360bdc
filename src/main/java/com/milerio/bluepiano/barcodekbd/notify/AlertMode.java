package com.milerio.bluepiano.barcodekbd.notify;

/** Defines the kind of alerting the notification methods */
public enum AlertMode {
	/** Notifications with no sound or vibration. */
	SILENT,
	/** Notifications with only vibration. */
	VIBRATE,
	/** Notifications with only sound. */
	SOUND,
	/** Notifications with vibration and sound. */
	VIBRATE_AND_BEEP
}
