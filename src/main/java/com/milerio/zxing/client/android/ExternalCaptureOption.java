/*
 * Wraps one component found by the loader as a capture option, with its intent, label and id
 * coming from ComponentEntry. It has no preferences screen, returning null, reports itself as
 * neither built-in nor selectable, and the registry's sort places it after built-in options.
 */
package com.milerio.zxing.client.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.milerio.android.componentinfo.ComponentEntry;

public final class ExternalCaptureOption
extends ComponentEntry
implements CaptureOption
{
  
  protected ExternalCaptureOption(
      PackageManager packageManager, ResolveInfo ri, String name)
  {
    super(packageManager, ri, name);
  }

  @Override
  public final Intent getPreferencesIntent(Context context)
  {
    return null;
  }
  
  @Override
  public final boolean isBuiltIn()
  {
    return false;
  }
  
  @Override
  public final boolean isSelectable()
  {
    return false;
  }
}
