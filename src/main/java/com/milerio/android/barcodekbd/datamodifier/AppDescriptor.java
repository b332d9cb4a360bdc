/*
 * Describes an application by label and package name, with an icon resolved through a
 * caller-supplied Context.
 */
package com.milerio.android.barcodekbd.datamodifier;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface AppDescriptor
{
	public String getLabel();
	public String getPackageName();
	public Drawable getIcon(Context ctx);
}
