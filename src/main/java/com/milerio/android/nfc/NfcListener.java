/*
 * Callback NfcPoller invokes, without arguments, whenever tracked tag state changes.
 */
package com.milerio.android.nfc;

public interface NfcListener {

	void onTagEvent();
}
