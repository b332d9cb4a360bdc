/*
 * Answers whether a tag's tech list contains a given class name, by exact string comparison.
 */
package com.milerio.android.nfc;

import android.nfc.Tag;

public final class TagTechLookup {

	private Tag tag;
	@SuppressWarnings("unused")
	private int reserved = 0;

	public TagTechLookup(Tag tag) {
		this.tag = tag;
	}

	/**
	 * Returns false when nothing matches; the tag must not be null.
	 */
	public final boolean hasTechnology(String techClassName) {
		String[] techs = tag.getTechList();

		boolean supported = false;
		for (String providedTechClassName: techs) {
			if (techClassName.equals(providedTechClassName)) {
				supported = true;
				break;
			}
		}

		return supported;
	}
}
