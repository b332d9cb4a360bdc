package com.milerio.stdio.adapter;

/**
 * status codes for Bluetooth and Connectivity "adapter"
 */
public enum AdapterState {

	/**
	 * Adapter not found on device
	 */
	NOT_AVAILABLE,

	/**
	 * unknown Adapter state
	 */
	UNKNOWN,

	/**
	 * adapter exists but is switched off or not connected
	 */
	DISABLED,

	/**
	 * everything is OK, adapter should be useable
	 */
	READY,

	/**
	 * The host device for the connection is not paired
	 * (Bluetooth only)
	 */
	BT_DEVICE_NOT_PAIRED,

	/**
	 * The host device for the connection cannot be found in range (Bluetooth
	 * only)
	 */
	BT_DEVICE_NOT_FOUND;

	/**
	 *
	 * <pre>
	 *     TODO localization
	 * </pre>
	 *
	 * @return a human readable string representation of this state
	 */
	@Override
	public final String toString() {
		// Returns display text, not the constant name, so valueOf(toString()) does not round-trip.
		String s;
		switch (this) {
		case NOT_AVAILABLE:
			s = "Adapter not available.";
			break;
		case UNKNOWN:
			s = "Unknown adapter state.";
			break;
		case DISABLED:
			s = "Adapter disabled.";
			break;
		case READY:
			s = "Adapter ready.";
			break;
		case BT_DEVICE_NOT_FOUND:
			s = "Bluetooth device not found.";
			break;
		case BT_DEVICE_NOT_PAIRED:
			s = "Bluetooth device not paired.";
			break;
		// Keeps s definitely assigned. It is reached only if a constant is added without a case
		// here.
		default:
			s = "Unknown state";
			break;
		}
		return s;
	}

}
