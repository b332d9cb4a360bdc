package com.milerio.android.barcodekbd.datamodifier;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Holds installed applications by package name, plus an array of the same entries sorted by label.
 */
public final class ApplicationList
{
	// Cached hash map
	private HashMap entriesByPackage;
	// Sorted entry list
	private AppEntry[] sortedEntries;

	ApplicationList(HashMap entries)
	{
		// Remember the hash map reference
		this.entriesByPackage = entries;
		
		// Associate a list sorted by name
		this.sortedEntries = new AppEntry[this.entriesByPackage.size()];
		// The sorted array is built once, so later changes to the map are not reflected in it.
		if(this.sortedEntries.length > 0)
		{
			this.entriesByPackage.values().toArray(this.sortedEntries);
			Arrays.sort(this.sortedEntries);
		}
	}
	
	public final AppEntry findByPackage(String packageName)
	{
		// Lookup the entry by package name
		return (AppEntry) entriesByPackage.get(packageName);
	}
	
	public final int size()
	{
		return entriesByPackage.size();
	}

	public final AppEntry[] getSortedEntries()
	{
		return sortedEntries;
	}
}
