/*
 * Pairs a result type with either a Purchase or a LicenseResult; each public constructor fills
 * exactly one of them and leaves the other null.
 */
package com.milerio.android.vending.billing;

public final class ItemResult {

	private int type;

	// the selected Purchase or null
	Purchase item;

	// the current LicenseResult
	private LicenseResult license;

	private ItemResult() {
		this.type = ResultType.NONE;
		this.item = null;
		this.license = null;
	}

	public ItemResult(Purchase item) {
		type = ResultType.ITEM;
		this.item = item;
		license = null;
	}

	public ItemResult(LicenseResult license) {
		type = ResultType.LICENSE;
		item = null;
		this.license = license;
	}

	public final int getType() {
		return type;
	}

	public final Purchase getItem() {
		return item;
	}

	public final LicenseResult getLicense() {
		return license;
	}
}
