/*
 * Wraps an ApplicationInfo and loads its label once at construction, so sorting compares stored
 * labels alphabetically. The package name is read straight from the info, while the icon is loaded
 * again on every getIcon call through the given context's PackageManager.
 */
package com.milerio.android.barcodekbd.datamodifier;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public final class AppEntry implements AppDescriptor, Comparable
{
	private ApplicationInfo info;
	private String label;
	
	AppEntry(ApplicationInfo ai, PackageManager pm)
	{
		this.info = ai;
		this.label = ai.loadLabel(pm).toString();
	}

	/*
     * (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
	@Override
	public final int compareTo(Object another)
	{
		// Casts the argument to AppEntry, so comparing with any other type throws
		// ClassCastException; ordering is case-sensitive String.compareTo.
		return this.label.compareTo(((AppEntry)another).label);
	}

    /*
     * (non-Javadoc)
     * @see com.milerio.android.barcodekbd.datamodifier.AppDescriptor#getLabel()
     */
	@Override
	public final String getLabel()
	{
		return label;
	}

    /*
     * (non-Javadoc)
     * @see com.milerio.android.barcodekbd.datamodifier.AppDescriptor#getPackageName()
     */
	@Override
	public final String getPackageName()
	{
		return info.packageName;
	}

    /*
     * (non-Javadoc)
     * @see com.milerio.android.barcodekbd.datamodifier.AppDescriptor#getIcon (android.content.Context)
     */
	@Override
	public final Drawable getIcon(Context ctx)
	{
		return info.loadIcon(ctx.getPackageManager());
	}
}
