package com.milerio.android.barcodekbd.datamodifier;

import android.content.Context;

import java.util.HashMap;

/**
 * Process-wide cache of installed applications. The list is filled by a background
 * ApplicationLoader.
 */
public final class ApplicationCache
{
	private static ApplicationCache instance;
	
	/**
	 * Singleton instance getter.
	 * @return The singleton instance.
	 */
	public static ApplicationCache getInstance()
	{
		if (instance == null)
			instance = new ApplicationCache();
			
		return instance;
	}

	/**
	 * Triggers the ApplicationList loading.
	 * @param ctx Context used to access PackageManager.
	 */
	public static void load(Context ctx)
	{
		getInstance().startLoading(ctx);
	}

	// Initial (empty) application map
	private HashMap applicationMap;
	
	// Stored installed application list
	ApplicationList cache;
	
	// Last load completion time
	long lastLoadTime;
	
	// Loader Thread
	Thread loaderThread;
	
	/**
	 * Singleton constructor.
	 */
	private ApplicationCache()
	{
		applicationMap = new HashMap();
		// Starts with an empty list, so getCache never returns null before the first load.
		cache = new ApplicationList(applicationMap);
		lastLoadTime = 0;
		loaderThread = null;
	}
	
	/**
	 * Obtains the cached ApplicationList instance.
	 * @return The cached ApplicationList instance.
	 */
	public final ApplicationList getCache()
	{
		return cache;
	}

	/**
	 * Starts the cache loading. If a previous loading is in progress this method
	 * has no effects.
	 * @return <code>true</code> if the loading is started, <code>false</code> when
	 * another loading thread is active.
	 */
	private synchronized boolean startLoading(Context ctx)
	{
		// Only one loader runs at a time. A call made while one is running is ignored, including
		// its context.
		if (loaderThread != null)
			// Only one Thread will run
			return false;
		
		// Create and start a new loading thread
		loaderThread = new Thread(new ApplicationLoader(this, ctx), "Application loader");
		loaderThread.start();
	
		return true;
	}

	/**
	 * Completes a loading run.
	 * @param owner Cache to update.
	 * @param map New application map, or <code>null</code> to keep the current list.
	 */
	static void loadFinished(ApplicationCache owner, HashMap map)
	{
		// A null map means nothing changed. The current list and lastLoadTime are then kept.
		if (map != null)
		{
			// The list is replaced as a whole, so a caller holding the old list keeps a consistent
			// snapshot.
			owner.cache = new ApplicationList(map);
			owner.lastLoadTime = System.currentTimeMillis();
		}
		// Reset the loader Thread
		owner.loaderThread = null;
	}
}
