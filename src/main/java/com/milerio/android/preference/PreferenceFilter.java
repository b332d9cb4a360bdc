/*
 * Declares a product-specific preference filter: it names its fields, copies them between
 * DefaultedPreferences and a PropertyGroup in both directions, migrates legacy fields and applies
 * resource defaults.
 */
package com.milerio.android.preference;

import android.content.Context;

import com.milerio.android.util.PropertyGroup;

import java.util.Set;

/**
 * This interface provides functionality for preference management that is
 * product specific.
 */

public interface PreferenceFilter {

	public String getName();

	public Set getFieldNames();

	public void fromInternalToFile(DefaultedPreferences cPrefs, PropertyGroup cPrefRootGroup);

	public void fromFileToInternal(PropertyGroup cPrefRootGroup, DefaultedPreferences cPrefs) throws BackupException;

	public void checkAndMigrateLegacyFields(DefaultedPreferences cPrefs);

	public void inflatePreferences(Context cContext);

}
