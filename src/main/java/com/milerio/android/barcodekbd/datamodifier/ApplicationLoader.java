package com.milerio.android.barcodekbd.datamodifier;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.List;

/**
 * Runs on the "Application loader" thread and reports back through ApplicationCache.loadFinished.
 */
final class ApplicationLoader implements Runnable
{
	final ApplicationCache owner;
	final Context context;
	
	ApplicationLoader(ApplicationCache owner, Context ctx)
	{
		this.owner = owner;
		this.context = ctx;
	}
	
	/**
	 * Loads the installed applications.
	 */
	@Override
	public final void run()
	{  
		// Stays true only if every installed package was already cached and the counts agree.
		boolean match = true;
		
		// Temporary map to fill during this run
		HashMap map = new HashMap();
		
		try
		{
			// Application manager
			PackageManager pm = context.getPackageManager();
		
			// Launcher intent (not used by the query below)
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			
			// Get list of installed applications
			List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
			
			// Create immutable AppEntry instances
			for(int i = 0; i < packages.size(); i++)
			{
				// Lookup package name to find an already cached entry
				String key = packages.get(i).packageName;
				// Reusing cached entries avoids loading labels again for known packages.
				AppEntry pi = owner.cache.findByPackage(key);
				
				if (pi == null)
				{
					// New package, create the descriptor instance
					pi = new AppEntry(packages.get(i), pm);
					match = false;
				}				
				// Add entry to map
				map.put(key, pi);
			}
			
			// This catches uninstalled apps. For example, 10 cached and 9 installed, all known,
			// gives match false and a rebuild.
			match &= owner.cache.size() == map.size(); 
		}
		catch(Throwable t)
		{
			// Errors are printed and the partial list is discarded. The finally block still resets
			// the loader so that a later load can start.
			t.printStackTrace();
			match = true;
		}
		finally
		{
			// Update cache only when the application list changed
			ApplicationCache.loadFinished(owner, match ? null : map);
		}
	}
}
