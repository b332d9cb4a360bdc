package com.milerio.android.componentinfo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/**
 * An activity that answers an intent action. The label is loaded once in the constructor, the icon
 * on each call.
 */
public class ComponentEntry implements LaunchTarget {

	private final PackageManager packageManager;
	private final ResolveInfo info;
	private final String action;
	private final String label;

	/**
	 * @param name
	 *            the intent action that the activity answers
	 */
	public ComponentEntry(PackageManager packageManager, ResolveInfo info, String name) {
		this.packageManager = packageManager;
		this.info = info;
		this.action = name;
		CharSequence text = info.loadLabel(packageManager);
		this.label = text == null ? info.activityInfo.name : text.toString();
	}

	public String getLabel() {
		return label;
	}

	public Drawable getIcon() {
		return info.loadIcon(packageManager);
	}

	public String getPackageName() {
		return info.activityInfo.packageName;
	}

	/**
	 * @return "package/class" of the activity
	 */
	@Override
	public String getUniqueId() {
		ActivityInfo activity = info.activityInfo;
		return activity.packageName + "/" + activity.name;
	}

	@Override
	public Intent createIntent(Context context) {
		Intent intent = new Intent(action);
		intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		return intent;
	}

	@Override
	public String toString() {
		return label + " (" + getUniqueId() + ")";
	}
}
