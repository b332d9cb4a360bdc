/*
 * A launchable scanner choice: it builds the Intent that starts it and an optional preferences
 * Intent, and reports a display label, a unique id and built-in and selectable flags.
 */
package com.milerio.zxing.client.android;

import android.content.Context;
import android.content.Intent;

import com.milerio.android.componentinfo.LaunchTarget;

public interface CaptureOption extends LaunchTarget
{
  @Override
  public Intent createIntent(Context context);
  public Intent getPreferencesIntent(Context context);
  
  public String getLabel();
  @Override
  public String getUniqueId();
  
  public boolean isBuiltIn();
  public boolean isSelectable();
}
