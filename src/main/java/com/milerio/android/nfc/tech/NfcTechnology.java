package com.milerio.android.nfc.tech;

import android.nfc.tech.TagTechnology;

/**
 * Basic NFC technology interface abstraction.
 */
public interface NfcTechnology extends TagTechnology {
	/**
	 * Get the technology name.
	 * @return the technology name
	 */
	String getTechName();
}
