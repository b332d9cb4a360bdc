/*
 * Variant application that reuses the parent's startup and backup setup, reports its own app name
 * and decrypts scan data through a DES decryptor.
 */
package com.milerio.bluepiano.barcodekbd;

import com.milerio.android.barcodekbd.StringRes;
import com.milerio.android.util.DesDecryptor;
import com.milerio.android.util.EncryptionMethod;

import java.security.GeneralSecurityException;

public class MESHConnectApplication extends BluePianoApplication {

	@Override
	public void onCreate() {

		super.onCreate();

		// Replaces the name the parent's onCreate cached, so getAppName returns the variant name
		// from then on.
		fallbackMessage = getString(StringRes.app_name_meshconnect);

	}

	@Override
	public final String getAppName() {
		if (fallbackMessage == null) {
			fallbackMessage = getString(StringRes.app_name_meshconnect);
		}

		return fallbackMessage;
	}

	@Override
	public final String decryptScanData() {
		// Returns the decryptor's output, or an empty string when it raises a
		// GeneralSecurityException.
		try {
			return DesDecryptor
				.create(EncryptionMethod.EM_DES,
					"Scan Data (original)").decrypt("");
		} catch (GeneralSecurityException e) {
		}

		return "";
	}
}
