package com.milerio.android.componentinfo;

import android.content.Context;
import android.content.Intent;

/**
 * Something that can be started through an intent and is known by a unique id.
 */
public interface LaunchTarget {

	public Intent createIntent(Context context);

	public String getUniqueId();
}
